/*
 * Shows a list of members as round avatars in square cells of a fixed size. Each cell's size is
 * taken from iconSize in dp when its holder is created, and each member draws its own avatar into
 * the cell. setData only stores the list, so the caller decides when to notify the RecyclerView.
 */
package com.seltanex.timehut.views.letter.mailbox.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;

import java.util.List;

/**
 * Round avatars of a letter's members, each iconSize dp wide; the list decides how they overlap.
 */
public class MemberStackAdapter extends RecyclerView.Adapter<MemberStackAdapter.VH> {
    /**
     * Given in dp and converted to pixels once for each holder created, not on each bind.
     */
    private final int iconSize;
    private List<IMember> mData;

    public MemberStackAdapter(int iconSize) {
        this.iconSize = iconSize;
    }

    /**
     * The list is kept, not copied: changes to it show after notifyDataSetChanged.
     */
    public void setData(List<IMember> data) {
        // Nothing is notified here; until the caller calls notifyDataSetChanged, the list keeps
        // showing the old count and rows.
        mData = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.letter_member_stack_item, parent, false);
        // Inflating against the parent without attaching gives the item layout params, which are
        // then resized. Width and height are set to the same value so the cell is square.
        int px = DeviceUtils.dpToPx(iconSize);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = px;
        lp.height = px;
        v.setLayoutParams(lp);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        IMember member = mData.get(position);
        // A null member clears the image, so a recycled holder does not keep showing the previous
        // member's avatar.
        if (member != null)
            member.showMemberAvatar(holder.ivAvatar);
        else
            holder.ivAvatar.setImageDrawable(null);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView ivAvatar;

        VH(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivAvatar);
        }
    }
}
