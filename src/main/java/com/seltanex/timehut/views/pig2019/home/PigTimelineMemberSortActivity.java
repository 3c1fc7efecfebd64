/*
 * Lets the user drag the timeline members into a new order and save it. The member list is filled
 * from MemberProvider on load, and drag moves change it in place and show through notifyItemMoved.
 * save sends the ids to the server in their current order. Only after the server accepts does it
 * store the order locally, post TimelineMemberResortEvent and close the screen; on failure it
 * shows a toast and keeps the dragged order on screen.
 */
package com.seltanex.timehut.views.pig2019.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Puts the members of the timeline tab in the order the user drags them to; saving keeps the
 * order on the server and on the device.
 */
public class PigTimelineMemberSortActivity extends BaseActivityV2 {
    /**
     * The single order the screen both shows and saves; the adapter and moveMember both work on
     * this list.
     */
    private final List<IMember> members = new ArrayList<>();
    /**
     * Built in initActivityBaseView; loadDataOnCreate notifies it, so it must exist before
     * loading.
     */
    private RecyclerView.Adapter<MemberVH> adapter;

    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, PigTimelineMemberSortActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.member_sort_title);
        RecyclerView rv = findViewById(R.id.member_sort_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<MemberVH>() {
            @Override
            public MemberVH onCreateViewHolder(ViewGroup parent, int viewType) {
                return new MemberVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_sort_item, parent, false));
            }

            @Override
            public void onBindViewHolder(MemberVH holder, int position) {
                IMember member = members.get(position);
                member.showMemberAvatar(holder.avatarIV);
                holder.nameTV.setText(member.getMDisplayName());
            }

            @Override
            public int getItemCount() {
                return members.size();
            }
        };
        rv.setAdapter(adapter);
        // Drags work up and down only; the swipe flags are 0, so rows cannot be swiped away.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                moveMember(from.getAdapterPosition(), to.getAdapterPosition());
                // Returning true tells ItemTouchHelper the move took place, so the drag continues
                // from the new position.
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(rv);
        findViewById(R.id.member_sort_save_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void loadDataOnCreate() {
        // Cleared first so that a repeated load replaces the list instead of appending to it.
        members.clear();
        members.addAll(MemberProvider.getInstance().getTimelineMemberWithUnchecked());
        adapter.notifyDataSetChanged();
    }

    /** Moves the member at from to the place to. */
    void moveMember(int from, int to) {
        // getAdapterPosition can return NO_POSITION (-1) while a layout is pending; out-of-range
        // positions are ignored instead of throwing.
        if (from < 0 || to < 0 || from >= members.size() || to >= members.size())
            return;
        // For adjacent steps a swap matches a move: dragging A in [A, B, C] down calls (0,1) then
        // (1,2), which leaves [B, C, A].
        Collections.swap(members, from, to);
        adapter.notifyItemMoved(from, to);
    }

    private void save() {
        // The ids follow the list order, and this order is what the server and MemberProvider
        // store.
        List<String> ids = new ArrayList<>();
        for (IMember member : members)
            ids.add(member.getMId());
        showDataLoadProgressDialog();
        UserServerFactory.updateTimelineMemberSort(ids, new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int code, User data) {
                hideProgressDialog();
                // The device copy changes only after the server accepts, so a failed request
                // leaves both unchanged.
                MemberProvider.getInstance().saveServerTimelineSort(ids);
                EventBus.getDefault().post(new TimelineMemberResortEvent());
                finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
                // The screen stays open with the dragged order so the user can try saving again.
                THToast.show(R.string.apply_request_failed);
            }
        });
    }

    @Override
    public int onCreateBase() {
        return R.layout.member_sort_activity;
    }

    static class MemberVH extends RecyclerView.ViewHolder {
        final ImageView avatarIV;
        final TextView nameTV;

        MemberVH(View itemView) {
            super(itemView);
            avatarIV = itemView.findViewById(R.id.member_sort_item_avatar_iv);
            nameTV = itemView.findViewById(R.id.member_sort_item_name_tv);
        }
    }
}
