/*
 * A list of the current user's relations, fetched through FamilyServerFactory. onCreateView sets
 * up the list, registers for events and starts the first load. A successful load replaces mData,
 * refreshes the adapter and shows the empty text when there is nothing to show. Four event types
 * each trigger a new load. Tapping a row opens FamilyDetailActivity with the user's own member and
 * the tapped relation.
 */
package com.seltanex.timehut.views.familytree.followlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.followlist.event.FreshFollowRelationEvent;
import com.seltanex.timehut.views.familytree.followlist.event.NewFollowEvent;
import com.seltanex.timehut.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.timehut.views.familytree.model.UserRelation;
import com.seltanex.timehut.views.familytree.model.UserRelationsServerModel;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Those the user is linked with who are not family. A row opens the relation's detail; any change
 * of the relations loads the list again.
 */
public class FollowListFragment extends Fragment {
    /**
     * Shared by load and the adapter. It is cleared and refilled in place, so the adapter always
     * reads the same list object.
     */
    private final List<IMember> mData = new ArrayList<>();
    private RecyclerView mRV;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_follow_list, container, false);
        mEmptyView = root.findViewById(R.id.follow_list_empty_tv);
        mRV = root.findViewById(R.id.follow_list_rv);
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mRV.setAdapter(new FollowAdapter());
        // Paired with the unregister in onDestroyView. EventBus throws if an object is registered
        // twice, so the two calls must stay balanced across view re-creation.
        EventBus.getDefault().register(this);
        load();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void load() {
        FamilyServerFactory.getRelativeListById(UserProvider.getUserId(), new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int code, UserRelationsServerModel model) {
                // A success fully replaces the list. A null model or a null list leaves it empty,
                // which shows the empty text.
                mData.clear();
                if (model != null && model.list != null) {
                    // Each UserRelation is stored as an IMember, which is the type the adapter
                    // binds.
                    for (UserRelation relation : model.list)
                        mData.add(relation);
                }
                // mRV is null only if no view was ever created.
                if (mRV != null) {
                    mRV.getAdapter().notifyDataSetChanged();
                    mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // On failure the old rows are kept; the empty text shows only when nothing has
                // loaded before.
                THToast.show(R.string.load_failed);
                if (mRV != null) {
                    mEmptyView.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewFollowEvent event) {
        // Each event starts a full reload. If loads overlap, each one clears and refills the list,
        // so the answer that arrives last decides the rows.
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FreshFollowRelationEvent event) {
        load();
    }

    private class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.VH> {
        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.family_member_management_normal_item, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            IMember member = mData.get(position);
            member.showMemberAvatar(holder.avatar);
            holder.name.setText(member.getMDisplayName());
            holder.relation.setText(member.getDisplayRelation(true));
            // The lambda keeps this row's member. The user's own member is looked up by the user
            // id turned into a string, and true is passed as the last argument.
            holder.itemView.setOnClickListener(v -> FamilyDetailActivity.launchActivity(v.getContext(),
                    MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + ""), member, true));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        class VH extends RecyclerView.ViewHolder {
            final ImageView avatar;
            final TextView name;
            final TextView relation;

            /**
             * The shared management row layout has more parts than this list needs. Five are
             * hidden, leaving the avatar, the single-line name and the relation text.
             */
            VH(View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.family_management_normal_avatar_iv);
                name = itemView.findViewById(R.id.family_management_normal_name_single_tv);
                relation = itemView.findViewById(R.id.family_management_normal_detail_tv);
                itemView.findViewById(R.id.family_management_normal_name_tv).setVisibility(View.GONE);
                itemView.findViewById(R.id.family_management_normal_title_root).setVisibility(View.GONE);
                itemView.findViewById(R.id.topDivideView).setVisibility(View.GONE);
                itemView.findViewById(R.id.family_management_normal_bottom_white).setVisibility(View.GONE);
                itemView.findViewById(R.id.tvRightDesc).setVisibility(View.GONE);
            }
        }
    }
}
