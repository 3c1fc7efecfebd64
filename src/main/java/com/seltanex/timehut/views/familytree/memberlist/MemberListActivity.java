/*
 * Shows a family member list, either for a member passed in by the caller or, when none is passed,
 * for the current user. The caller's member travels as a sticky EventBus event that geLaunchIntent
 * posts and getIntentDataInActivityBase consumes once, so it must be posted before the activity is
 * created. Server results go through showData, which drops the "self" entry, moves members outside
 * our family to the end and refreshes the adapter that was given mData. EventBus events keep the
 * adapter in step with deletions, updates and invite-state changes for the activity's lifetime,
 * and a member click event opens FamilyDetailActivity.
 */
package com.seltanex.timehut.views.familytree.memberlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.base.Role;
import com.seltanex.timehut.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberListClickEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberListAdapter;
import com.seltanex.timehut.views.familytree.model.FamilyRelation;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MemberListActivity extends BaseActivityV2 {
    @BindView(R.id.member_list_empty)
    ViewGroup mEmptyView;
    @BindView(R.id.RVMemberList)
    RecyclerView mRV;

    MemberListAdapter mAdapter;
    /**
     * The adapter is given this list object in initActivityBaseView; showData and
     * sortRelativeToLast change it in place instead of replacing it.
     */
    List<IMember> mData = new ArrayList<>();

    /**
     * True between onPause and onResume; used to ignore member click events while another screen
     * is in front.
     */
    private boolean isActivityPause;
    /**
     * Null means the list is the current user's own family; it is set only from the sticky launch
     * event.
     */
    private IMember mDefaultMember;

    @Override
    public int onCreateBase() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        MemberListEnterBean enterBean = EventBus.getDefault().getStickyEvent(MemberListEnterBean.class);
        if (enterBean != null) {
            mDefaultMember = enterBean.member;
            // Removing the sticky event after reading it stops a later launch without a member
            // from picking up this stale one.
            EventBus.getDefault().removeStickyEvent(MemberListEnterBean.class);
        }
    }

    @Override
    protected void initActivityBaseView() {
        // isOtherFamilyMember already checks mDefaultMember for null, so the title branch that
        // dereferences it runs only when a member is set.
        if (isOtherFamilyMember())
            setTitle(Global.getString(R.string.her_family_member_list, mDefaultMember.getMDisplayName()));
        else
            setTitle(R.string.my_family_member_list);
        // Registered here and unregistered only in onDestroy, so events keep arriving while the
        // activity is paused.
        EventBus.getDefault().register(this);
        mRV.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MemberListAdapter();
        mRV.setAdapter(mAdapter);
        mAdapter.setData(mDefaultMember, mData);
    }

    private boolean isOtherFamilyMember() {
        // Appending "" turns the numeric user id into text for the comparison, so a user id of 42
        // matches a member id of "42"; any other id means the list belongs to someone else.
        return mDefaultMember != null && !mDefaultMember.getMId().equals(UserProvider.getUserId() + "");
    }

    private boolean canEditPermission() {
        // Editing is allowed only when Role.isManager accepts the member's getPermissionTo value;
        // with no member it is always false.
        return mDefaultMember != null && Role.isManager(mDefaultMember.getPermissionTo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
        if(mAdapter != null) {
            // Re-sorting before notifying keeps non-family members at the end even if member
            // objects changed while the activity was paused.
            sortRelativeToLast();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        // Deletions and updates are applied straight to the adapter; mData is not filtered or
        // re-sorted here.
        if(mAdapter != null)
            mAdapter.removeMemberById(event.id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        if(mAdapter != null)
            mAdapter.updateMember(event.member);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberListClickEvent event) {
        // Because registration lasts until onDestroy, a paused instance still receives click
        // events; skipping them keeps it from launching a detail screen that the visible screen
        // did not ask for.
        if(isActivityPause)
            return;

        // mDefaultMember may be null here, which stands for the current user's own family.
        FamilyDetailActivity.launchActivity(MemberListActivity.this, mDefaultMember, event.clickMember, event.ownerAdmin);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        // Reloads without a progress dialog, so an invite-state change refreshes the list without
        // blocking the screen.
        loadData(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1901 with RESULT_OK and a known member triggers a reload of that
        // member's family list; every other result is ignored.
        if(requestCode == 1901 && resultCode == Activity.RESULT_OK && mDefaultMember != null) {
            FamilyServerFactory.getFamilyListById(mDefaultMember.getMId(), null, false, new THDataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(int state, UserRelationsServerModel model) {
                    // The list is copied before showData because showData removes "self" entries
                    // from the list it is given.
                    showData(model != null && model.list != null ? new ArrayList<>(model.list) : null);
                    if(model != null && model.list != null) {
                        // 存放更新的FamilyRelation.families属性
                        Single.just(model.list).map(userRelations -> {
                            List<UserEntity> result = new ArrayList<>();
                            for(UserRelation relation : userRelations)
                                result.add(relation.withUser);
                            return result;
                        }).subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseRxSubscriber<List<UserEntity>>() {
                                    @Override
                                    public void onNext(List<UserEntity> users) {
                                        if(mDefaultMember instanceof FamilyRelation) {
                                            ((FamilyRelation) mDefaultMember).families = users;
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError serverError) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void loadDataOnCreate() {
        loadData(true);
    }

    /**
     * With a member, fetches that member's list and shows a progress dialog if asked. Without one,
     * first shows MemberProvider's direct-line family at once and then replaces it with the server
     * list for the current user's id. In every branch a failed request finishes the activity, and
     * the progress dialog is hidden only on success.
     */
    private void loadData(final boolean showProgress) {
        if(mDefaultMember != null) {
            if(showProgress)
                showDataLoadProgressDialog();
            FamilyServerFactory.getFamilyListById(mDefaultMember.getMId(), null, false, new THDataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(int state, UserRelationsServerModel model) {
                    showData(model != null && model.list != null ? new ArrayList<>(model.list) : null);
                    if(showProgress)
                        hideProgressDialog();
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError serverError) {
                    finish();
                }
            });
        } else {
            showData(new ArrayList<>(MemberProvider.getInstance().getMyDirectLineFamily()));
            FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, false, new THDataCallback<UserRelationsServerModel>() {
                @Override
                public void dataLoadSuccess(int state, UserRelationsServerModel model) {
                    showData(model != null && model.list != null ? new ArrayList<>(model.list) : null);
                }

                @Override
                public void dataLoadFail(int errorCode, ServerError serverError) {
                    finish();
                }
            });
        }
    }

    /**
     * Stable partition: members whose isOurFamily() is false move to the end and each group keeps
     * its order, so [A ours, B not, C ours] becomes [A, C, B].
     */
    private void sortRelativeToLast() {
        List<IMember> tmpList = new ArrayList<>();
        for(int i = 0; i < mData.size(); i++) {
            IMember member = mData.get(i);
            if(!member.isOurFamily()) {
                tmpList.add(member);
                mData.remove(i);
                // Stepping i back after a removal makes the next pass check the element that slid
                // into position i; without it, the second of two adjacent non-family members would
                // stay in place.
                i--;
            }
        }
        mData.addAll(tmpList);
    }

    private void showData(List<IMember> data) {
        // A null list still clears mData and refreshes, so the empty view ends up visible.
        mData.clear();
        if(data != null) {
            for(int i = 0; i < data.size(); i++) {
                //去掉自己，关系为self的成员
                if("self".equals(data.get(i).getMRelationship())) {
                    // The same i-- step as in sortRelativeToLast keeps consecutive "self" entries
                    // from being skipped.
                    data.remove(i);
                    i--;
                }
            }
            mData.addAll(data);
        }
        sortRelativeToLast();
        // The manager flag is set before refresh so that the refresh uses the current value.
        mAdapter.isManager(canEditPermission());
        mAdapter.refresh();
        // Emptiness is judged by the adapter's item count, not by the size of mData.
        if(mAdapter.getItemCount() < 1)
            mEmptyView.setVisibility(View.VISIBLE);
        else
            mEmptyView.setVisibility(View.GONE);
    }

    public static void launchActivity(Context context, @Nullable IMember member) {
        context.startActivity(geLaunchIntent(context, member));
    }

    /**
     * The member is not put in the Intent; it is posted as a sticky event that the new activity
     * removes on creation, and a null member posts nothing, so the screen shows the current user's
     * family.
     */
    public static Intent geLaunchIntent(Context context, @Nullable IMember member) {
        Intent intent = new Intent(context, MemberListActivity.class);
        if(member != null)
            EventBus.getDefault().postSticky(new MemberListEnterBean(member));
        return intent;
    }

    /**
     * EventBus keeps one sticky event per class, so a newer launch replaces an older bean that has
     * not yet been read.
     */
    public static class MemberListEnterBean {
        public IMember member;

        public MemberListEnterBean(IMember iMember) {
            member = iMember;
        }
    }
}
