/*
 * A horizontal strip of members, with an "all" entry first and an "add" entry last. Tapping a
 * member stores it in the shared selected field. Tapping "all" clears the selection. Either tap
 * triggers a full rebind, and only the holder whose member matches the selection shows the
 * spinning ring. setData replaces the member list and the adapter maps list positions onto it with
 * an offset of one.
 */
package com.seltanex.timehut.views.im.map.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.models.IMember;

import java.util.ArrayList;
import java.util.List;

public class MapMemberListView extends FrameLayout {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Adapter positions are shifted by one against this list because of the leading "all" entry.
     */
    private List<IMember> members;
    private MapMemberAdapter adapter;

    /**
     * null means "all" is chosen. It is matched by reference in bindData.
     */
    private IMember selected;

    public MapMemberListView(Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.layout_map_members, this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.bottom_bar_shadow_white);


        members = new ArrayList<>();
        adapter = new MapMemberAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Copies the items into the view's own list, so later changes to the caller's list do not show
     * up here. The selection is kept, and if that member is no longer in the list, no ring spins.
     */
    public void setData(List<IMember> data) {
        members.clear();
        members.addAll(data);
        adapter.notifyDataSetChanged();
    }

    private class MapMemberVH extends BaseViewHolder<IMember> {

        ObjectAnimator animator;

        ImageView ivAvatar;
        TextView tvName;
        View vRotate;

        MapMemberVH(View itemView) {
            super(itemView);
            View root = itemView.findViewById(R.id.layoutRoot);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores this holder's current member as the selection, then rebinds every row
                    // so the old ring stops and the new one starts.
                    selected = mData;
                    adapter.notifyDataSetChanged();
                }
            });

            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            vRotate = itemView.findViewById(R.id.vRotate);

            vRotate.setVisibility(GONE);
            // One full turn per second, repeating forever. The linear interpolator keeps the speed
            // even so the loop has no visible seam.
            animator = ObjectAnimator.ofFloat(vRotate, "rotation", 0, 360).setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }

        @Override
        public void bindData(IMember data) {
            super.bindData(data);
            data.showMemberAvatar(ivAvatar);
            tvName.setText(data.getMDisplayName());

            // Reference comparison: a different object for the same member does not count as
            // selected.
            if (selected == mData) {
                vRotate.setVisibility(VISIBLE);
                animator.start();
            } else {
                vRotate.setVisibility(GONE);
                // Cancelling matters because holders are recycled; without it, a reused holder
                // could keep spinning for an unselected member.
                animator.cancel();
            }
        }
    }

    private class MapMemberAllVH extends BaseViewHolder<IMember> {

        MapMemberAllVH(View itemView) {
            super(itemView);
            View root = itemView.findViewById(R.id.layoutRoot);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selected = null;
                    adapter.notifyDataSetChanged();
                }
            });

        }
    }

    private class MapMemberAddVH extends BaseViewHolder<IMember> {

        MapMemberAddVH(View itemView) {
            super(itemView);
            View root = itemView.findViewById(R.id.layoutRoot);
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        }
    }

    private class MapMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ALL = 0x01;
        private static final int TYPE_MEMBER = 0x02;
        private static final int TYPE_ADD = 0x03;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case TYPE_ALL:
                    View vT = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_member_all, parent, false);
                    return new MapMemberAllVH(vT);
                case TYPE_ADD:
                    vT = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_member_add, parent, false);
                    return new MapMemberAddVH(vT);
                default:
                    vT = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_member, parent, false);
                    return new MapMemberVH(vT);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The first and last positions are fixed entries with no member to bind. For example,
            // with 3 members the count is 5 and positions 1 to 3 map to members 0 to 2.
            if (position == 0 || position == getItemCount() - 1) return;

            IMember member = members.get(position - 1);
            MapMemberVH mvh = (MapMemberVH) holder;
            mvh.bindData(member);
        }

        @Override
        public int getItemViewType(int position) {
            // Even with no members the count is 2, so position 0 is "all" and position 1 is "add".
            if (position == 0) return TYPE_ALL;
            if (position == getItemCount() - 1) return TYPE_ADD;

            return TYPE_MEMBER;
        }

        @Override
        public int getItemCount() {
            return members.size() + 2;
        }
    }
}
