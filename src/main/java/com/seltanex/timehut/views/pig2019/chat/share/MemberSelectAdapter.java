/*
 * Lists the family members a share can go to, followed by an invite row and a share-to-other-apps
 * row, all built from one layout. Tapping a member row toggles its id in a set of ticked ids and
 * rebinds that row, so the tick image follows the set. The listener hears of every tap, and
 * callers read the result through hasMemberSelected and getSelectUserid. Row type depends on
 * position alone: members fill 0 to size-1, the invite row sits at size and the share-out row at
 * size+1.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.models.IMember;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The family members a share can go to, each ticked or not by a tap, followed by an "invite" cell
 * and a "share to other apps" cell.
 */
public class MemberSelectAdapter extends RecyclerView.Adapter<MemberSelectAdapter.VH> {

    /**
     * Callers implement this to react to taps; each callback is optional, since the adapter checks
     * for a null listener before calling it.
     */
    public interface OnItemClickListener {
        /** A member was ticked or unticked. */
        void onMemberClick();

        void onInviteClick();

        void onShareOutClick();
    }

    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_INVITE = 1;
    private static final int TYPE_SHARE_OUT = 2;

    /**
     * Kept by reference, not copied, so changes made to it from outside show only after a notify
     * call.
     */
    private final List<IMember> members;
    /**
     * Member ids as strings. The LinkedHashSet keeps first-tick order and drops duplicates, so
     * unticking and reticking an id moves it to the end.
     */
    private final Set<String> selectedIds = new LinkedHashSet<>();
    private OnItemClickListener onItemClickListener;

    public MemberSelectAdapter(List<IMember> members) {
        this.members = members;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public boolean hasMemberSelected() {
        return !selectedIds.isEmpty();
    }

    /** The user ids of the ticked members, in the order they were ticked. */
    public List<Long> getSelectUserid() {
        List<Long> ids = new ArrayList<>();
        for (String id : selectedIds) {
            // Long.parseLong throws NumberFormatException for an id that is not a plain decimal
            // number, so member ids must be numeric here.
            ids.add(Long.parseLong(id));
        }
        return ids;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < members.size()) {
            return TYPE_MEMBER;
        }
        // With 3 members, positions 0-2 are members, 3 is the invite row and 4 is the share-out
        // row.
        return position == members.size() ? TYPE_INVITE : TYPE_SHARE_OUT;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All three row types share one layout; binding decides what each view shows.
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_MEMBER:
                IMember member = members.get(position);
                member.showMemberAvatar(holder.ivAvatar);
                holder.tvName.setText(member.getMDisplayName());
                // Set visible again because a recycled holder may last have shown an invite or
                // share-out row with the check hidden.
                holder.ivCheck.setVisibility(View.VISIBLE);
                holder.ivCheck.setImageResource(selectedIds.contains(member.getMId()) ? R.drawable.chk_selected : R.drawable.chk_unselect);
                holder.itemView.setOnClickListener(v -> {
                    // remove returns false when the id was not ticked, and the id is then added,
                    // so each tap flips the state.
                    if (!selectedIds.remove(member.getMId())) {
                        selectedIds.add(member.getMId());
                    }
                    // The position is read at tap time, not captured at bind, because the row may
                    // have moved since it was bound.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (onItemClickListener != null) {
                        onItemClickListener.onMemberClick();
                    }
                });
                break;
            case TYPE_INVITE:
                holder.ivAvatar.setImageResource(R.drawable.ic_add_circle_outline);
                holder.tvName.setText(R.string.share_member_invite);
                holder.ivCheck.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onInviteClick();
                    }
                });
                break;
            default:
                holder.ivAvatar.setImageResource(R.drawable.icon_share_arrow);
                holder.tvName.setText(R.string.share_member_other_apps);
                holder.ivCheck.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onShareOutClick();
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The two fixed rows come after the members; with no members the list still shows invite
        // and share-out.
        return members.size() + 2;
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvName;
        final ImageView ivCheck;

        VH(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.share_member_avatar_iv);
            tvName = itemView.findViewById(R.id.share_member_name_tv);
            ivCheck = itemView.findViewById(R.id.share_member_check_iv);
        }
    }
}
