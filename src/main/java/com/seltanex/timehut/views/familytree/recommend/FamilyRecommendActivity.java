/*
 * Lists pending family invitations, lets the user accept or ignore each one, and leaves for the
 * main screen through the enter button or back. launchActivity posts an EnterBean as a sticky
 * event before starting the activity, and getIntentDataInActivityBase removes it, so each bean is
 * read once. Invitations carried in the bean are shown directly; otherwise they are fetched from
 * the server and wrapped in RecommendModel. On success, accepting or ignoring lowers the invite
 * red point count and drops the row, and accepting also asks MemberProvider to refresh.
 */
package com.seltanex.timehut.views.familytree.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.timehut.views.familytree.invite.InviteRedPointHelper;
import com.seltanex.timehut.views.familytree.model.UserEntity;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * Right after sign-up: the families that invited the new user, to join with one tap each. The
 * invitations come along (from) or are loaded here; enter goes home.
 */
public class FamilyRecommendActivity extends BaseActivityV2 {
    /** Carries the entrance and the invitations through a sticky event. */
    public static class EnterBean {
        public String from;
        public List<RecommendModel> data;

        public EnterBean(String from) {
            this.from = from;
        }
    }

    private EnterBean enterBean;
    private final RecommendAdapter mAdapter = new RecommendAdapter();

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent returns the posted bean and clears it, so a recreated activity finds
        // none. It then falls back to an empty bean with no data, which leads to a server fetch.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (enterBean == null)
            enterBean = new EnterBean(null);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_family_recommend;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        RecyclerView rv = findViewById(R.id.family_recommend_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(mAdapter);
        findViewById(R.id.family_recommend_enter_btn).setOnClickListener(v -> toHome());
        // from is null when the activity was opened without a bean.
        THStatisticsUtils.recordEventOnlyToOurServer("family_recommend_page", enterBean.from);
    }

    @Override
    protected void loadDataOnCreate() {
        // Preloaded invitations skip the network call. An empty list is treated like no list and
        // is fetched.
        if (enterBean.data != null && !enterBean.data.isEmpty()) {
            mAdapter.setData(enterBean.data);
            return;
        }
        showDataLoadProgressDialog();
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int code, InvitationForFamiHouse invitations) {
                hideProgressDialog();
                List<RecommendModel> list = new ArrayList<>();
                // A null response or a null invitation list ends in an empty adapter and the empty
                // note, not a crash.
                if (invitations != null && invitations.family_invitations != null) {
                    for (InvitationForFamiHouse.Invitation invitation : invitations.family_invitations)
                        list.add(new RecommendModel(invitation));
                }
                mAdapter.setData(list);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure only the dialog is closed; the adapter keeps its rows.
                hideProgressDialog();
            }
        });
    }

    private void accept(RecommendModel model) {
        // The dialog cannot be cancelled, which keeps the user from acting again until the reply
        // comes back.
        showWaitingUncancelDialog();
        FamilyServerFactory.replyFollowRequestNew(model.invitation.id, null, null, "accepted", new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                hideProgressDialog();
                InviteRedPointHelper.getInstance().reduce();
                // Asks MemberProvider to reload from the server, tagged family_recommend.
                MemberProvider.getInstance().refreshFromServerImmediately("family_recommend");
                // Removal relies on RecommendModel equality; a model that is not found leaves the
                // list unchanged.
                mAdapter.remove(model);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void ignore(RecommendModel model) {
        // No dialog is shown here, and a failure is ignored silently, leaving the row in place.
        FamilyServerFactory.deleteInvitation(String.valueOf(model.invitation.id), new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody body) {
                InviteRedPointHelper.getInstance().reduce();
                mAdapter.remove(model);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    private void toHome() {
        // Finishing after the launch means back from the main screen does not return here.
        Global.fastLaunchPigMainActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never just closes the page; it goes home, as the enter button does.
        toHome();
    }

    private class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.VH> {
        private List<RecommendModel> data = new ArrayList<>();

        void setData(List<RecommendModel> list) {
            // Copies the input, so the caller's list, such as EnterBean.data, is not changed by
            // later removals.
            data = new ArrayList<>(list);
            notifyDataSetChanged();
            // The empty note is updated on every setData, including after the last row is removed.
            findViewById(R.id.family_recommend_empty_tv).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }

        void remove(RecommendModel model) {
            data.remove(model);
            // Goes through setData, which redraws the whole list and updates the empty note,
            // instead of notifying one row.
            setData(data);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_invite_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            RecommendModel model = data.get(position);
            InvitationForFamiHouse.Invitation invitation = model.invitation;
            invitation.user.showMemberAvatar(holder.avatar);
            holder.name.setText(invitation.user.getMName());
            // Joins the baby names with a comma and a space, giving A, B for two babies and an
            // empty string for none.
            StringBuilder names = new StringBuilder();
            if (invitation.babies != null) {
                for (UserEntity baby : invitation.babies) {
                    if (names.length() > 0)
                        names.append(", ");
                    names.append(baby.getMName());
                }
            }
            // apply picks the apply text over the invite text, and the joined names fill the
            // string's format argument.
            holder.desc.setText(Global.getString(invitation.apply ? R.string.family_manage_apply_desc : R.string.family_manage_invite_desc, names));
            holder.acceptBtn.setOnClickListener(v -> {
                // Accept taps pass through AntiShakeUtils so rapid repeats are dropped; ignore has
                // no such check.
                if (!AntiShakeUtils.isInvalidClick(v))
                    accept(model);
            });
            holder.ignoreBtn.setOnClickListener(v -> ignore(model));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;
            final TextView desc;
            final View acceptBtn;
            final View ignoreBtn;

            VH(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.family_manage_invite_avatar_iv);
                name = itemView.findViewById(R.id.family_manage_invite_name_tv);
                desc = itemView.findViewById(R.id.family_manage_invite_desc_tv);
                acceptBtn = itemView.findViewById(R.id.family_manage_invite_accept_btn);
                ignoreBtn = itemView.findViewById(R.id.family_manage_invite_ignore_btn);
            }
        }
    }

    public static void launchActivity(Context context, EnterBean bean) {
        // Posted before the start so the bean is already waiting when getIntentDataInActivityBase
        // runs.
        EventBus.getDefault().postSticky(bean);
        context.startActivity(new Intent(context, FamilyRecommendActivity.class));
    }
}
