/*
 * Lists the members in the order given; the selection is kept in its own list and matched by
 * non-null getMId, not by object identity. A tap toggles the member, redraws only its row and then
 * tells the listener. When folded, the list shows at most FOLDED_COUNT members until expandList
 * unfolds it for good.
 */
package com.seltanex.timehut.views.ImageTag.upload.adapter;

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
 * The members photos can be uploaded to, each with a check box; a tap adds or removes the member.
 * A folded list shows its first three members until it is expanded.
 */
public class AddTagUploaderAdapter extends RecyclerView.Adapter<AddTagUploaderAdapter.MemberVH> {
    /**
     * Rows shown while folded.
     */
    private static final int FOLDED_COUNT = 3;

    private final List<IMember> mMembers;
    /**
     * The adapter's own list; getSelectedMember hands out this live list.
     */
    private final List<IMember> mSelected = new ArrayList<>();
    private boolean mFolded;
    private OnMemberChangeListener mChangeListener;

    public interface OnMemberChangeListener {
        void onChanged(int position, IMember member);
    }

    public AddTagUploaderAdapter(List<IMember> members, boolean folded) {
        // The given list is kept as it is, and a null list becomes an empty one.
        mMembers = members != null ? members : new ArrayList<>();
        mFolded = folded;
    }

    public void setSelectedMember(List<IMember> members) {
        // Replaces the selection with a copy; duplicates in the input are kept.
        mSelected.clear();
        if (members != null) {
            mSelected.addAll(members);
        }
        notifyDataSetChanged();
    }

    /**
     * Callers that keep this list see later toggles.
     */
    public List<IMember> getSelectedMember() {
        return mSelected;
    }

    public void setChangeListener(OnMemberChangeListener listener) {
        mChangeListener = listener;
    }

    public void expandList() {
        mFolded = false;
        notifyDataSetChanged();
    }

    /**
     * A selected entry with a null id never matches.
     */
    private boolean isSelected(IMember member) {
        for (IMember m : mSelected) {
            if (m.getMId() != null && m.getMId().equals(member.getMId()))
                return true;
        }
        return false;
    }

    private void toggle(IMember member) {
        if (isSelected(member)) {
            // Walks backwards so removing an entry does not skip the next one, and removes every
            // entry with that id, duplicates included.
            for (int i = mSelected.size() - 1; i >= 0; i--) {
                if (mSelected.get(i).getMId() != null && mSelected.get(i).getMId().equals(member.getMId()))
                    mSelected.remove(i);
            }
        } else {
            mSelected.add(member);
        }
    }

    @Override
    public MemberVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_tag_uploader_item, parent, false);
        return new MemberVH(view);
    }

    @Override
    public void onBindViewHolder(MemberVH holder, int position) {
        // position is below getItemCount, which never exceeds the list's size.
        IMember member = mMembers.get(position);
        member.showMemberAvatar(holder.avatarIV);
        holder.nameTV.setText(member.getMDisplayName(true));
        holder.checkIV.setImageResource(isSelected(member) ? R.drawable.chk_selected : R.drawable.chk_unselect);
        // Each bind replaces the listener, so a recycled row toggles the member it now shows.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION)
                return;
            toggle(member);
            // The row is redrawn before the listener runs, so the listener already sees the new
            // selection.
            notifyItemChanged(pos);
            if (mChangeListener != null) {
                mChangeListener.onChanged(pos, member);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Folded with five members shows 3; with two it shows 2.
        return mFolded ? Math.min(FOLDED_COUNT, mMembers.size()) : mMembers.size();
    }

    static class MemberVH extends RecyclerView.ViewHolder {
        final ImageView avatarIV;
        final TextView nameTV;
        final ImageView checkIV;

        MemberVH(View itemView) {
            super(itemView);
            avatarIV = itemView.findViewById(R.id.add_tag_uploader_item_avatar);
            nameTV = itemView.findViewById(R.id.add_tag_uploader_item_name);
            checkIV = itemView.findViewById(R.id.add_tag_uploader_item_cb);
        }
    }
}
