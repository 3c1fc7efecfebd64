/*
 * Shows the search results as rows with avatar, name, age and a check icon. The selected entities
 * are kept in selectedBabies in the order they were tapped. Each tap toggles the entity in the
 * selection, redraws that row and tells the listener, so the page can read the selection through
 * the getters. setData replaces the rows and empties the selection but does not refresh the list
 * itself.
 */
package com.seltanex.timehut.views.familytree.management.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.familytree.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The children and pets found by an ID search. Tapping a row selects or unselects it.
 */
public class FindChildrenAdapter extends RecyclerView.Adapter<FindChildrenAdapter.VH> {
    public interface ClickListener {
        void onItemClick();
    }

    /**
     * Membership is decided by the entities' equals, through contains and remove.
     */
    public final List<UserEntity> selectedBabies = new ArrayList<>();
    private List<UserEntity> mData = new ArrayList<>();
    private ClickListener mListener;

    public FindChildrenAdapter(ClickListener listener) {
        mListener = listener;
    }

    /** A new search result drops the earlier selection. */
    public void setData(List<UserEntity> data) {
        mData = data != null ? data : new ArrayList<>();
        selectedBabies.clear();
    }

    /**
     * Ids come in the order the rows were selected; the list is empty when nothing is selected.
     */
    public List<String> getSelectMId() {
        List<String> ids = new ArrayList<>();
        for (UserEntity baby : selectedBabies) {
            ids.add(baby.getMId());
        }
        return ids;
    }

    /** The selected names, joined by ", ". */
    public String getSelectBabyName() {
        StringBuilder sb = new StringBuilder();
        for (UserEntity baby : selectedBabies) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(baby.getMDisplayName());
        }
        return sb.toString();
    }

    /**
     * Returns a copy, so changing the returned list leaves the selection alone.
     */
    public List<UserEntity> getSelectedBabies() {
        return new ArrayList<>(selectedBabies);
    }

    /**
     * After this, taps still toggle the selection but no longer call back.
     */
    public void recycle() {
        mListener = null;
        selectedBabies.clear();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.find_children_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        UserEntity baby = mData.get(position);
        baby.showMemberAvatar(holder.avatar);
        holder.name.setText(baby.getMDisplayName());
        holder.age.setText(baby.getMDisplayBirthdayAge());
        // The check image is set on every bind because holders are reused, so a recycled row never
        // shows an earlier row's state.
        holder.check.setImageResource(selectedBabies.contains(baby) ? R.drawable.icon_cartoon_avatar_saved : R.drawable.hollow_gray);
        holder.itemView.setOnClickListener(v -> {
            // remove returns false when the entity wasn't selected, so one call either drops it or
            // falls through to add it.
            if (!selectedBabies.remove(baby))
                selectedBabies.add(baby);
            // The position is read at tap time, not captured at bind, so it stays right after rows
            // move.
            notifyItemChanged(holder.getAdapterPosition());
            if (mListener != null)
                mListener.onItemClick();
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView age;
        final ImageView check;

        VH(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.find_children_item_avatar_iv);
            name = itemView.findViewById(R.id.find_children_item_name_tv);
            age = itemView.findViewById(R.id.find_children_item_age_tv);
            check = itemView.findViewById(R.id.find_children_item_cb);
        }
    }
}
