/*
 * Flips a view around its centre in two 3D rotation halves and swaps its content at the edge-on
 * midpoint. The constructor records the view's centre once. start() runs the first quarter turn,
 * and when that ends it calls the listener so the caller can change the view, then plays the
 * second quarter from the hidden angle back to face-on. The boolean picks the direction: true goes
 * 0→90 then 270→360, false goes 360→270 then 90→0. The view and listener are cleared after the
 * hand-off, so each instance drives one flip only.
 */
package com.seltanex.timehut.views.auth.loading.dlg.anim;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class SwitchZoneAnimation {

    private Rotate3dAnimation mAnim;

    private int centerX;
    private int centerY;

    private int depthZ = 400;
    private int duration = 200;

    private float fromDegrees;
    private float toDegrees;

    private float fromDegress2;
    private float toDegrees2;

    private View mView;
    private SwitchZoneAnimListener mListener;

    public SwitchZoneAnimation(View view) {
        if(view == null) {
            return;
        }

        mView = view;
        // The pivot is taken at construction, so the view must already be laid out; an unmeasured
        // view reports width and height 0 and would rotate about its top-left corner.
        centerX = mView.getWidth() / 2;
        centerY  = mView.getHeight() / 2;
    }

    public void start(boolean first) {

        if(mView == null) {
            return;
        }

        // A start call that arrives while the first half is still running is ignored, so an
        // in-flight flip is not restarted.
        if(mAnim != null && mAnim.hasStarted() && !mAnim.hasEnded()) {
            return;
        }

        if(first) {
            fromDegrees = 0f;
            toDegrees = 90f;

            fromDegress2 = 270f;
            toDegrees2 = 360f;
        } else {
            fromDegrees = 360f;
            toDegrees = 270f;

            fromDegress2 = 90f;
            toDegrees2 = 0f;
        }

        mAnim = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, true);
        mAnim.setDuration(duration);
        mAnim.setFillAfter(true);
        // The first half accelerates into the edge-on angle and the second half decelerates out of
        // it, so the two halves read as one continuous turn.
        mAnim.setInterpolator(new AccelerateInterpolator());

        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The listener fires exactly at 90 or 270 degrees, when the view is edge-on, so
                // the content swap is not visible.
                if(mListener != null) {
                    mListener.onViewNeedChange();
                }

                Rotate3dAnimation a2 = new Rotate3dAnimation(fromDegress2, toDegrees2, centerX, centerY, depthZ, false);
                a2.setDuration(duration);
                a2.setFillAfter(true);
                a2.setInterpolator(new DecelerateInterpolator());

                mView.startAnimation(a2);

                // Clearing mView makes any later start() return early at its null check; the
                // second half keeps its own reference through startAnimation.
                mListener = null;
                mView = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mView.startAnimation(mAnim);

    }

    public SwitchZoneAnimation setListener(SwitchZoneAnimListener listener) {
        mListener = listener;
        return this;
    }

    public interface SwitchZoneAnimListener {
        void onViewNeedChange();
    }

}
