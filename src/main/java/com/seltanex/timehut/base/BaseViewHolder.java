/*
 * Base RecyclerView holder that binds ButterKnife views in its constructor and keeps the last
 * bound item and position for subclasses.
 */
package com.seltanex.timehut.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected T mData;
    protected int mPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    public void setPosition(int position){
        mPosition = position;
    }

    public void bindData(T data){
        mData = data;
    }
}
