/*
 * Lets an image view be dragged by changing its translation, clamped so it stays inside its
 * parent. On release it slides horizontally to the nearer parent edge. onTouchEvent records the
 * raw touch point and the starting translation on down. It turns the touch into a drag once the
 * finger moves farther than the system touch slop, and on up it either snaps the view or performs
 * a click. Only translation moves the view; its layout position stays as it is.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Floating shop button the user can drag anywhere within its parent. When let go it moves to the
 * nearer side edge; a touch that does not move is a click.
 */
public class ShopEnterDragView extends AppCompatImageView {
    private final int mTouchSlop;
    /**
     * Raw screen coordinates are kept because the view moves under the finger, which would shift
     * coordinates taken relative to it.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mDownTranslationX;
    private float mDownTranslationY;
    private boolean isDragging;

    public ShopEnterDragView(Context context) {
        this(context, null);
    }

    public ShopEnterDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownTranslationX = getTranslationX();
                mDownTranslationY = getTranslationY();
                isDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Past the slop the pressed state is dropped, so a drag does not look like a
                // pressed button. For example, with a 16px slop a move of (10,12) has length 15.6
                // and is still a tap.
                if (!isDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    isDragging = true;
                    setPressed(false);
                }
                if (isDragging) {
                    moveInsideParent(mDownTranslationX + dx, mDownTranslationY + dy);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (isDragging) {
                    stickToEdge();
                } else {
                    performClick();
                }
                return true;
            // A cancelled touch still snaps a dragged view but never clicks.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (isDragging) {
                    stickToEdge();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveInsideParent(float translationX, float translationY) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // The bounds are in translation terms: -getLeft() puts the left edge at the parent's left,
        // and the parent's width minus getRight() puts the right edge at its right.
        float minX = -getLeft();
        float maxX = parent.getWidth() - getRight();
        float minY = -getTop();
        float maxY = parent.getHeight() - getBottom();
        setTranslationX(Math.max(minX, Math.min(maxX, translationX)));
        setTranslationY(Math.max(minY, Math.min(maxY, translationY)));
    }

    private void stickToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float centerX = getLeft() + getTranslationX() + getWidth() / 2f;
        // Only X animates; Y stays where it was dropped. For example, with a parent 1080 wide, a
        // view with left 900 and width 100, and translation -500, the center is at 450. That is
        // left of 540, so the view moves to -900.
        float target = centerX < parent.getWidth() / 2f ? -getLeft() : parent.getWidth() - getRight();
        animate().translationX(target).setDuration(200).start();
    }
}
