package com.seltanex.timehut.views.upload.LocalGallery.widget.drag_close;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drag a full-screen picture up or down to close it: the picture follows the finger and shrinks
 * while the background fades; let go beyond a sixth of the screen closes, otherwise it springs
 * back. The listener can keep the gesture for the picture (e.g. while zoomed).
 */
public class DragCloseHelper {

    public interface DragCloseListener {
        /** True while the picture needs the touches itself. */
        boolean intercept();

        void dragStart();

        /** percent goes from 1 (not moved) down to 0 (far off). */
        void dragging(float percent);

        void dragCancel();

        void dragClose(boolean dragDown);
    }

    private static final float MIN_SCALE = 0.4f;
    private static final long RESET_DURATION = 200;

    private final int mTouchSlop;
    private View mParentView;
    private View mChildView;
    private DragCloseListener mListener;
    private boolean mShareElementMode;

    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mAnimating;
    private int mPointerId = -1;

    public DragCloseHelper(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * In share element mode closing only calls dragClose, and the activity's return transition
     * takes the picture back; otherwise the picture first slides off.
     */
    public void setShareElementMode(boolean shareElementMode) {
        mShareElementMode = shareElementMode;
    }

    /** parent fades with the drag, child is the part that moves. */
    public void setDragCloseViews(View parent, View child) {
        mParentView = parent;
        mChildView = child;
    }

    public void setDragCloseListener(DragCloseListener listener) {
        mListener = listener;
    }

    /** Returns true when the event was used by the drag. */
    public boolean handleEvent(MotionEvent event) {
        if (mParentView == null || mChildView == null || mAnimating) {
            return false;
        }
        if (mListener != null && mListener.intercept() && !mDragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPointerId = event.getPointerId(0);
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger is a zoom, not a drag.
                if (mDragging) {
                    reset();
                }
                mDragging = false;
                mPointerId = -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mPointerId != event.getPointerId(0)) {
                    return mDragging;
                }
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (!mDragging) {
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        mDragging = true;
                        if (mListener != null) {
                            mListener.dragStart();
                        }
                    } else {
                        return false;
                    }
                }
                move(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                float upDy = event.getRawY() - mDownY;
                if (Math.abs(upDy) > mParentView.getHeight() / 6f) {
                    close(upDy > 0);
                } else {
                    reset();
                }
                return true;
        }
        return false;
    }

    private float percentOf(float dy) {
        float height = Math.max(1, mParentView.getHeight());
        return Math.max(0, 1 - Math.abs(dy) / height);
    }

    private void move(float dx, float dy) {
        float percent = percentOf(dy);
        float scale = Math.max(MIN_SCALE, percent);
        mChildView.setTranslationX(dx);
        mChildView.setTranslationY(dy);
        mChildView.setScaleX(scale);
        mChildView.setScaleY(scale);
        if (mParentView.getBackground() != null) {
            mParentView.getBackground().mutate().setAlpha((int) (percent * 255));
        }
        if (mListener != null) {
            mListener.dragging(percent);
        }
    }

    private void reset() {
        final float startX = mChildView.getTranslationX();
        final float startY = mChildView.getTranslationY();
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0).setDuration(RESET_DURATION);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            move(startX * f, startY * f);
            if (f == 0) {
                mAnimating = false;
                if (mListener != null) {
                    mListener.dragCancel();
                }
            }
        });
        mAnimating = true;
        animator.start();
    }

    private void close(final boolean dragDown) {
        if (mShareElementMode) {
            if (mListener != null) {
                mListener.dragClose(dragDown);
            }
            return;
        }
        final float startY = mChildView.getTranslationY();
        float endY = dragDown ? mParentView.getHeight() : -mParentView.getHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY).setDuration(RESET_DURATION);
        animator.addUpdateListener(a -> {
            mChildView.setTranslationY((float) a.getAnimatedValue());
            if (a.getAnimatedFraction() >= 1f) {
                mAnimating = false;
                if (mListener != null) {
                    mListener.dragClose(dragDown);
                }
            }
        });
        mAnimating = true;
        animator.start();
    }
}
