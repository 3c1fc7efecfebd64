/*
 * Adapts a list to RecyclerView. onCreateViewHolder inflates the subclass's layout id into the
 * parent without attaching it and hands the row to createNewViewHolder. onBindViewHolder forwards
 * each position to onBaseBindViewHolder, and the row count follows mData.
 */
package com.seltanex.timehut.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter over mData: subclasses give the row layout, make the holder from the inflated row
 * and bind it.
 */
public abstract class BaseRecycleViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Assigned directly rather than copied, so changes the caller makes to the list show here; a
     * null list counts as zero rows.
     */
    protected List<T> mData;

    public BaseRecycleViewAdapter() {
    }

    public BaseRecycleViewAdapter(List<T> data) {
        mData = data;
    }

    public abstract int setLayoutContent();

    public abstract VH createNewViewHolder(View view);

    public abstract void onBaseBindViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(setLayoutContent(), parent, false);
        return createNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBaseBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<T> data) {
        mData = data;
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    public T getDataWithPosition(int position) {
        return mData.get(position);
    }

    public void removeData(T data) {
        // List.remove(Object) drops only the first equal element. No notify is sent here, so the
        // caller refreshes the adapter.
        if (mData != null)
            mData.remove(data);
    }
}
