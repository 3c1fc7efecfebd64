package com.seltanex.timehut.base.listener;

import android.animation.Animator;

/**
 * Animator listener with empty callbacks, so callers override only what they need.
 */
public class THAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
