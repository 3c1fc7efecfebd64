package com.seltanex.timehut.views.milestone.base;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes an adapter's change notices on to another observer with positions moved by offset, for
 * an adapter whose rows sit after offset fixed rows (a header) of the list.
 */
public class NotifyObserver extends RecyclerView.AdapterDataObserver {
    private final RecyclerView.AdapterDataObserver mObserver;
    private final int mOffset;

    public NotifyObserver(RecyclerView.AdapterDataObserver observer, int offset) {
        mObserver = observer;
        mOffset = offset;
    }

    @Override
    public void onChanged() {
        mObserver.onChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        mObserver.onItemRangeChanged(positionStart + mOffset, itemCount);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        mObserver.onItemRangeChanged(positionStart + mOffset, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        mObserver.onItemRangeInserted(positionStart + mOffset, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        mObserver.onItemRangeRemoved(positionStart + mOffset, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        mObserver.onItemRangeMoved(fromPosition + mOffset, toPosition + mOffset, itemCount);
    }
}
