package com.seltanex.timehut.views.album.big;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo viewer's pager. Dragging on past its first or last page pulls the pager aside; let go
 * far enough, it asks its listener for the album of the next or previous day and stays pulled aside
 * (loading) until resetLoadingState.
 */
public class AlbumBigPhotoViewPager extends ViewPager {
    /** How far the pager moves aside at most, in pixels. */
    public static final int MAX_DRAG_LENGTH = (int) (80 * Resources.getSystem().getDisplayMetrics().density);

    public interface THScrollListener {
        void onTHScrollTo(float offset);

        /** Let go past the last page. */
        void onTHScrollToNextPage();

        /** Let go before the first page. */
        void onTHScrollToPreviousPage();
    }

    private THScrollListener mListener;
    private boolean mCanScrollToChangeable = true;
    private boolean mLoading;
    private boolean mEdgeDragging;
    private float mDownX;

    public AlbumBigPhotoViewPager(Context context) {
        super(context);
    }

    public AlbumBigPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTHScrollListener(THScrollListener listener) {
        mListener = listener;
    }

    public void setCanScrollToChangeable(boolean canScrollToChangeable) {
        mCanScrollToChangeable = canScrollToChangeable;
    }

    /** Ends the loading state and lets the pager slide back into place. */
    public void resetLoadingState() {
        mLoading = false;
        mEdgeDragging = false;
        animate().translationX(0).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mEdgeDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && edgeOffset(ev.getX() - mDownX) != 0) {
            return true;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mEdgeDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float offset = edgeOffset(ev.getX() - mDownX);
                if (offset != 0 || mEdgeDragging) {
                    mEdgeDragging = true;
                    setTranslationX(offset);
                    if (mListener != null)
                        mListener.onTHScrollTo(offset);
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mEdgeDragging) {
                    mEdgeDragging = false;
                    float offset = getTranslationX();
                    // Pulled far enough: stay aside while the other album loads.
                    if (mListener != null && Math.abs(offset) >= MAX_DRAG_LENGTH * 0.8f) {
                        mLoading = true;
                        setTranslationX(offset > 0 ? MAX_DRAG_LENGTH : -MAX_DRAG_LENGTH);
                        if (offset > 0)
                            mListener.onTHScrollToPreviousPage();
                        else
                            mListener.onTHScrollToNextPage();
                    } else {
                        resetLoadingState();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The pull aside for a drag of dx, half the finger's way up to MAX_DRAG_LENGTH; 0 off the edges. */
    private float edgeOffset(float dx) {
        if (!mCanScrollToChangeable || mLoading || getAdapter() == null || getAdapter().getCount() == 0)
            return 0;
        boolean first = getCurrentItem() == 0;
        boolean last = getCurrentItem() == getAdapter().getCount() - 1;
        if ((first && dx > 0) || (last && dx < 0))
            return Math.max(-MAX_DRAG_LENGTH, Math.min(MAX_DRAG_LENGTH, dx / 2));
        return 0;
    }
}
