/*
 * Fetches the four lists shown on the family management page through callbacks supplied by the
 * view, and sends the user's answers to invitations and recommendations to the server. The
 * constructor registers the presenter with the event bus, which ties it to its view until destory
 * is called. Each subscribed event arrives on the main thread and asks the view to load everything
 * again, as long as the view is still set. Successful answers post one of those events, so the
 * page reloads itself through the bus rather than editing its rows.
 */
package com.seltanex.timehut.views.familytree.management.presenters;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.circle.event.NodeRefreshEvent;
import com.seltanex.timehut.views.familytree.events.ChatMemberResortEvent;
import com.seltanex.timehut.views.familytree.events.FamilyMemberManageRefreshEvent;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberInviteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollow;
import com.seltanex.timehut.views.familytree.followlist.model.UserFollowServerModel;
import com.seltanex.timehut.views.familytree.invite.InviteRedPointHelper;
import com.seltanex.timehut.views.familytree.management.contract.FamilyMemberManagementContract;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.views.invite.event.InvitationDealEvent;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Loads what the family management page lists and answers invitations and recommendations. Any
 * change to the family makes the page load again.
 */
public class FamilyMemberManagementPresenter {
    /**
     * Null after destory, which is why reload checks it.
     */
    private FamilyMemberManagementContract.View mView;

    /**
     * Hands itself to the view before registering, so the view's presenter is set before any event
     * can arrive.
     */
    public FamilyMemberManagementPresenter(FamilyMemberManagementContract.View view) {
        mView = view;
        view.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Must be called when the page goes away. Otherwise the bus keeps this presenter and its view
     * reachable, and events keep reloading the page.
     */
    public void destory() {
        EventBus.getDefault().unregister(this);
        mView = null;
    }

    /**
     * Passes the server result or error straight through, dropping the response code.
     */
    public void getRecommendMembers(DataCallback<UserRelationsServerModel> callback) {
        FamilyServerFactory.getRecommends(new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, UserRelationsServerModel model) {
                callback.dataLoadSuccess(model);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(error);
            }
        });
    }

    public void getInviteMembers(DataCallback<InvitationForFamiHouse> callback) {
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse invitations) {
                callback.dataLoadSuccess(invitations);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(error);
            }
        });
    }

    /**
     * The user's followers: those the user is linked with who are not family.
     */
    public void getFans(DataCallback<UserFollowServerModel> callback) {
        // Each relation becomes a follow of its withUser under the relation's id. A missing model
        // or list yields an empty result, not a failure.
        FamilyServerFactory.getRelativeListById(UserProvider.getUserId(), new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, UserRelationsServerModel model) {
                List<UserFollow> fans = new ArrayList<>();
                if (model != null && model.list != null) {
                    for (UserRelation relation : model.list)
                        fans.add(new UserFollow(relation.id, relation.withUser));
                }
                callback.dataLoadSuccess(new UserFollowServerModel(fans));
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                callback.dataLoadFail(error);
            }
        });
    }

    /**
     * Answers at once from the members MemberProvider already holds, with no server call.
     */
    public void getAllFamilyMembers(DataCallback<Collection<IMember>> callback) {
        callback.dataLoadSuccess(MemberProvider.getInstance().getMyDirectLineFamily());
    }

    public void getAllFamilyMembersFromServer(DataCallback<Collection<IMember>> callback) {
        // Refreshes the shared member store first, then reads it through getAllFamilyMembers, so
        // both paths return the same data. A failed refresh reports the failure without reading
        // the store.
        MemberProvider.getInstance().refreshFromServer("family_manage", new DataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(UserRelationsServerModel model, Object... others) {
                getAllFamilyMembers(callback);
            }

            @Override
            public void dataLoadFail(Object... others) {
                callback.dataLoadFail(others);
            }
        });
    }

    /**
     * Accepts an invitation. For a request to join, peerRelation is what the one asking is to the
     * child and peerPermission what they may do with its album; both are null otherwise.
     */
    public void acceptInvitation(InvitationForFamiHouse.Invitation invitation, String peerRelation, String peerPermission) {
        // Sends the status "accepted". peerRelation and peerPermission go as given, and both are
        // null for a plain invitation.
        FamilyServerFactory.replyFollowRequestNew(invitation.id, peerRelation, peerPermission, "accepted", new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                // One answered invitation takes one off the invitation red point.
                InviteRedPointHelper.getInstance().reduce();
                // The member store is refreshed before the event is posted, so the reload it
                // triggers sees the new member. The event is posted on failure too, so the page
                // still reloads.
                MemberProvider.getInstance().refreshFromServer("invitation_accepted", new DataCallback<UserRelationsServerModel>() {
                    @Override
                    public void dataLoadSuccess(UserRelationsServerModel model, Object... others) {
                        EventBus.getDefault().post(new InvitationDealEvent());
                    }

                    @Override
                    public void dataLoadFail(Object... others) {
                        EventBus.getDefault().post(new InvitationDealEvent());
                    }
                });
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the page reloads directly, so the invitation is shown again as the
                // server has it.
                THToast.show(R.string.apply_request_failed);
                reload();
            }
        });
    }

    public void refuseInvitation(InvitationForFamiHouse.Invitation invitation) {
        // The id is sent as a string here, unlike in acceptInvitation.
        FamilyServerFactory.deleteInvitation(String.valueOf(invitation.id), new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                InviteRedPointHelper.getInstance().reduce();
                EventBus.getDefault().post(new InvitationDealEvent());
            }

            // A failed refusal posts nothing, so the row stays until the next reload.
            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    /**
     * Adds a recommended person to the family as relation (accept) or drops the recommendation.
     */
    public void answerRecommend(UserRelation recommend, String relation, boolean accept) {
        // Sends "accepted" with the chosen relation, or "ignored" with a null relation. It passes
        // the recommended person's id and the current user's id as a string.
        FamilyServerFactory.replyFamilyRecommend(recommend.getMId(), UserProvider.getUserId() + "", accept ? "accepted" : "ignored", relation, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                InviteRedPointHelper.getInstance().reduce();
                if (accept) {
                    THToast.show(R.string.family_member_added);
                    // Only an accepted recommendation changes the family, so only then is the
                    // member store refreshed.
                    MemberProvider.getInstance().refreshFromServerImmediately("recommend_accepted");
                }
                // Posted in both cases. This presenter receives it and reloads the page.
                EventBus.getDefault().post(new FamilyMemberManageRefreshEvent());
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    private void reload() {
        if (mView != null)
            mView.loadData();
    }

    /**
     * Every subscriber here does the same thing. Each event type that can change the family or its
     * invitations has one, so the page reloads on any of them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvitationDealEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberInviteEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NodeRefreshEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatMemberResortEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyMemberManageRefreshEvent event) {
        reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        reload();
    }
}
