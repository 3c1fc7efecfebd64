package com.seltanex.timehut.views.milestone.adapter.listener;

/**
 * A view inside a list row was tapped: the row's position and the tapped view's id.
 */
public interface OnChildClickListener {
    void onChildClick(int position, int viewId);
}
