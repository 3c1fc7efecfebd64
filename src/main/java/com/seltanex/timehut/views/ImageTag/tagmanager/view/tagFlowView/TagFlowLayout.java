/*
 * Rebuilds one child view per adapter item each time the adapter reports a data change, and
 * forwards a click on a tag to the listener along with the tag's position. The layout starts
 * limited to COLLAPSED_LINES rows. setUnlimite switches between that limit and no limit, and
 * hasCollapse reports whether the last measure left tags out.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view.tagFlowView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.seltanex.timehut.views.ImageTag.tagmanager.adapter.SimpleTagAdapter;

/**
 * A FlowLayout filled from a SimpleTagAdapter. Unless unlimited, it shows at most COLLAPSED_LINES
 * lines of tags.
 */
public class TagFlowLayout extends FlowLayout {
    public static final int COLLAPSED_LINES = 3;

    private SimpleTagAdapter mAdapter;
    private OnTagClickListener mListener;

    public TagFlowLayout(Context context) {
        super(context);
        setMaxLines(COLLAPSED_LINES);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    public void setAdapter(SimpleTagAdapter adapter) {
        mAdapter = adapter;
        // adapter must not be null, since a listener is set on it here. refresh is registered so
        // later changes to the data rebuild the children.
        mAdapter.setOnDataChangedListener(this::refresh);
        refresh();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    /**
     * Passing true lifts the limit; passing false restores COLLAPSED_LINES. Either way a new
     * layout is requested.
     */
    public void setUnlimite(boolean unlimited) {
        setMaxLines(unlimited ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }

    /**
     * True while some tags are left out by the line limit.
     */
    public boolean hasCollapse() {
        // Holds only after a measure pass has run with the current children and limit.
        return hasHiddenChildren();
    }

    /**
     * A full rebuild: all old children are removed, so any state they held is lost. mAdapter must
     * be set first.
     */
    private void refresh() {
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // The position is captured per item for the click lambda. mListener is read at click
            // time, so a listener set after setAdapter still receives clicks.
            final int position = i;
            View view = mAdapter.getView(this, position);
            view.setOnClickListener(v -> {
                if (mListener != null)
                    mListener.onTagClick(v, position, TagFlowLayout.this);
            });
            addView(view);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
