package com.seltanex.timehut.views.shop.bookshelf;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within visibleThreshold items of its end.
 * onLoadMore says whether a load started; no other is asked for until the list has grown.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    private final int visibleThreshold;
    private boolean loading;
    private int previousTotal;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        mLayoutManager = layoutManager;
        this.visibleThreshold = visibleThreshold;
    }

    /**
     * Starts loading the next page; false when there was nothing to load.
     */
    public abstract boolean onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int total = mLayoutManager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
        }
        // Only scrolling towards the end asks for more.
        if (loading || dy <= 0 && dx <= 0)
            return;
        int lastVisible = mLayoutManager.findLastVisibleItemPosition();
        if (lastVisible + visibleThreshold >= total - 1) {
            previousTotal = total;
            loading = onLoadMore();
        }
    }
}
