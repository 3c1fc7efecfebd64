/*
 * Shows a list of members in a RecyclerView, one row each with avatar, display name and birthday
 * age. setData swaps the backing list, then RecyclerView sizes the list with getItemCount, builds
 * rows through the holder and binds each position from that list.
 */
package com.seltanex.timehut.views.familytree.views.helper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.IMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The children and pets of a member, each as avatar, name and age.
 */
public class MemberDetailBabiesAdapter extends RecyclerView.Adapter<MemberDetailBabiesAdapter.VH> {
    private List<IMember> mData = new ArrayList<>();

    public void setData(List<IMember> data) {
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null. A
        // non-null list is kept as passed, not copied.
        mData = data != null ? data : new ArrayList<>();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row itself.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.member_detail_baby_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        IMember member = mData.get(position);
        // The member loads its own avatar into the row's image view.
        member.showMemberAvatar(holder.avatar);
        holder.name.setText(member.getMDisplayName());
        holder.age.setText(member.getMDisplayBirthdayAge());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView age;

        /**
         * Looks up the three child views once per row, so binding never has to search the layout
         * again.
         */
        VH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.member_detail_baby_avatar_iv);
            name = itemView.findViewById(R.id.member_detail_baby_name_tv);
            age = itemView.findViewById(R.id.member_detail_baby_age_tv);
        }
    }
}
