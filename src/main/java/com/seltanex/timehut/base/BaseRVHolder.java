package com.seltanex.timehut.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

/**
 * RecyclerView holder that binds its annotated views to the item view on construction.
 */
public class BaseRVHolder extends RecyclerView.ViewHolder {

    public BaseRVHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
