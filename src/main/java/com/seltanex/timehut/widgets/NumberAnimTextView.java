/*
 * Parses two whole numbers and runs a ValueAnimator from 0 to 1, turning each frame's fraction
 * into a number between them plus the postfix. Duration and start delay are taken when
 * setNumberString starts, while the postfix is read at every frame. Only one count runs at a time:
 * a new call cancels the last one, and detaching from the window jumps the count to its end.
 */
package com.seltanex.timehut.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text that counts from one whole number to another, followed by an optional unit.
 */
public class NumberAnimTextView extends AppCompatTextView {
    private String mPostfix = "";
    private long mDuration = 1000;
    private long mStartDelay;
    private ValueAnimator mAnimator;

    public NumberAnimTextView(Context context) {
        super(context);
    }

    public NumberAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPostfixString(String postfix) {
        mPostfix = postfix == null ? "" : postfix;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setStartDelay(long startDelay) {
        mStartDelay = startDelay;
    }

    /**
     * Shows from at once and counts up or down to to. Text that is not a whole number is shown
     * as it is, without counting.
     */
    public void setNumberString(String from, String to) {
        if (mAnimator != null) {
            // Cancelling leaves the old text where it stopped; the new call overwrites it right
            // after.
            mAnimator.cancel();
        }
        long start;
        long end;
        try {
            start = Long.parseLong(from);
            end = Long.parseLong(to);
        } catch (NumberFormatException e) {
            setText(to + mPostfix);
            return;
        }
        setText(start + mPostfix);
        // When both ends are equal, or the duration is zero or less, the end value is shown at
        // once and no animator is created.
        if (start == end || mDuration <= 0) {
            setText(end + mPostfix);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setStartDelay(mStartDelay);
        mAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The interpolated offset is rounded: counting from 0 to 10, a fraction of 0.46 gives
            // 0 + round(4.6) = 5. At fraction 1 the end value is used directly, so the last text
            // is exact.
            setText((fraction >= 1f ? end : start + Math.round((end - start) * (double) fraction)) + mPostfix);
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            // end, unlike cancel, jumps the animator to its final value and sends a last update,
            // so the text settles on the target.
            mAnimator.end();
        }
    }
}
