package com.seltanex.timehut.views.milestone.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mDatas. Subclasses create and bind rows through onCreate and onBind; a tap
 * on a row reports its position and item to the listener set with setOnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> mDatas = new ArrayList<>();
    private OnItemClickListener<T> mListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    /**
     * The list is copied, so later changes to the caller's list are not shown until set again.
     */
    public void setData(List<T> datas) {
        mDatas.clear();
        if (datas != null)
            mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int position, T data);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final T data = mDatas.get(position);
        onBind(holder, position, data);
        if (mListener != null) {
            holder.itemView.setOnClickListener(v -> mListener.onItemClick(holder.getAdapterPosition(), data));
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
