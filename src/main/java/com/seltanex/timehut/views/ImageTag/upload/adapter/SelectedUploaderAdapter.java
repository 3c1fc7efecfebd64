/*
 * Binds each member of the caller's list to an inflated item with an avatar image and a name
 * label. setExpand switches every name label between shown and gone and rebinds all items. The
 * list is held by reference and not copied, so after changing it the caller must call one of the
 * notify methods.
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

import java.util.List;

/**
 * The members a photo goes to, as a row of avatars; expanded, each avatar has the member's name
 * under it. The list is the caller's and is shown as it changes.
 */
public class SelectedUploaderAdapter extends RecyclerView.Adapter<SelectedUploaderAdapter.AvatarVH> {
    private final List<IMember> mMembers;
    /**
     * Starts true, so names show until setExpand(false) is called.
     */
    private boolean mExpand = true;

    public SelectedUploaderAdapter(List<IMember> members) {
        mMembers = members;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
        // Rebinds every item so the new visibility reaches views that are already bound; without
        // it only newly bound items would change.
        notifyDataSetChanged();
    }

    @Override
    public AvatarVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_uploader_item, parent, false);
        return new AvatarVH(view);
    }

    @Override
    public void onBindViewHolder(AvatarVH holder, int position) {
        IMember member = mMembers.get(position);
        member.showMemberAvatar(holder.avatarIV);
        holder.nameTV.setText(member.getMDisplayName(true));
        // GONE rather than INVISIBLE, so a collapsed item keeps no room for the name.
        holder.nameTV.setVisibility(mExpand ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound and get is never called on it.
        return mMembers != null ? mMembers.size() : 0;
    }

    static class AvatarVH extends RecyclerView.ViewHolder {
        final ImageView avatarIV;
        final TextView nameTV;

        AvatarVH(View itemView) {
            super(itemView);
            avatarIV = itemView.findViewById(R.id.selected_uploader_item_avatar);
            nameTV = itemView.findViewById(R.id.selected_uploader_item_name);
        }
    }
}
