/*
 * Lets a long press on a RecyclerView item start a drag selection, but only if the listener
 * agrees. While the finger moves, the listener is told which range to select and which to
 * unselect, and it is told the final position when the finger lifts. A GestureDetector fed from
 * onInterceptTouchEvent detects the long press. startDrag then sets mActive. Intercept returns
 * true while active, so the move events reach onTouchEvent, which calls moveTo. Up or cancel calls
 * finishDrag.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget.photo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import velvenor.freedom.tools.LogHelper;

/**
 * Drag selection in a grid: a long press on an item starts it (if the listener agrees), and the
 * finger then selects every item from that one to the one under it, unselecting those it left
 * again, until it is lifted.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    /**
     * All positions passed are adapter positions and ranges are inclusive at both ends.
     */
    public interface OnAdvancedDragSelectListener {
        /** Whether a drag may start at the long-pressed item. */
        Boolean onSelectionStarted(int start);

        void onSelectChange(int start, int end, boolean isSelected);

        void onSelectionFinished(int end);
    }

    private OnAdvancedDragSelectListener mListener;
    private boolean mDebug;
    private GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;
    private boolean mActive;
    /**
     * mStart and mEnd hold NO_POSITION whenever no drag is active.
     */
    private int mStart = RecyclerView.NO_POSITION;
    private int mEnd = RecyclerView.NO_POSITION;

    public DragSelectTouchListener withSelectListener(OnAdvancedDragSelectListener listener) {
        mListener = listener;
        return this;
    }

    public DragSelectTouchListener withDebug(boolean debug) {
        mDebug = debug;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built lazily and rebuilt if this listener starts receiving events from
        // another RecyclerView.
        if (mGestureDetector == null || mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent event) {
                    startDrag(positionAt(event));
                }
            });
        }
        // Every event goes to the detector, otherwise it could not time the long press.
        mGestureDetector.onTouchEvent(e);
        if (mActive) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                finishDrag();
                return true;
            }
        }
        // Returning true while active makes RecyclerView send the rest of the gesture to
        // onTouchEvent instead of scrolling.
        return mActive;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (!mActive)
            return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(e);
                // A finger over a gap between cells yields NO_POSITION, and the current range
                // stays as it is. The same position again is skipped to avoid repeated callbacks.
                if (position != RecyclerView.NO_POSITION && position != mEnd) {
                    moveTo(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishDrag();
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private int positionAt(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        // Uses the adapter position, so it may be NO_POSITION for a view being removed.
        return child == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(child);
    }

    private void startDrag(int position) {
        if (position == RecyclerView.NO_POSITION || mListener == null)
            return;
        // A null answer counts as no.
        Boolean start = mListener.onSelectionStarted(position);
        if (start == null || !start)
            return;
        mActive = true;
        mStart = position;
        mEnd = position;
        // The list must not scroll while the finger selects.
        mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        log("start " + position);
    }

    /**
     * Selects what lies between the start and the new end; what the old range had beyond it is
     * unselected.
     */
    private void moveTo(int end) {
        // For example, with start 5, old end 8 and new end 6, the old range is 5–8 and the new one
        // 5–6. The code selects 5–6 and unselects 7–8. With new end 3 instead, it selects 3–5 and
        // unselects 6–8.
        int oldMin = Math.min(mStart, mEnd);
        int oldMax = Math.max(mStart, mEnd);
        int newMin = Math.min(mStart, end);
        int newMax = Math.max(mStart, end);
        // The whole new range is reported each time, not just the newly added items, so the
        // listener must handle repeated selects.
        mListener.onSelectChange(newMin, newMax, true);
        if (oldMin < newMin) {
            mListener.onSelectChange(oldMin, newMin - 1, false);
        }
        if (oldMax > newMax) {
            mListener.onSelectChange(newMax + 1, oldMax, false);
        }
        mEnd = end;
        log("range " + newMin + "-" + newMax);
    }

    private void finishDrag() {
        mActive = false;
        if (mListener != null) {
            // The listener gets the last end before both positions are cleared below.
            mListener.onSelectionFinished(mEnd);
        }
        log("finish " + mEnd);
        mStart = RecyclerView.NO_POSITION;
        mEnd = RecyclerView.NO_POSITION;
    }

    private void log(String msg) {
        if (mDebug) {
            LogHelper.e("DragSelectTouchListener", msg);
        }
    }
}
