/*
 * Loading indicator that inflates its own layout and spins an image endlessly, one full turn per
 * second at constant speed. show starts the rotation and makes the view visible. hide ends the
 * rotation and removes the view from layout.
 */
package com.seltanex.timehut.views.pig2019.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.timehut.R;

public class MapLoadingView extends LinearLayout {

    @BindView(R.id.iv_map_loading)
    ImageView ivLoading;
    @BindView(R.id.map_loading_root)
    ViewGroup vRoot;

    private ObjectAnimator rotate;

    public MapLoadingView(Context context) {
        super(context);
        init(context);
    }

    public MapLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_map_loading, this, true);
        // Binding must come before initAnim, because the animator targets ivLoading.
        ButterKnife.bind(this);

        initAnim();
    }

    private void initAnim() {
        rotate = ObjectAnimator.ofFloat(ivLoading, "rotation", 0, 360).setDuration(1000);
        rotate.setInterpolator(new LinearInterpolator());
        // Repeats until hide ends it; RESTART jumps from 360 back to 0 degrees, which looks the
        // same on screen.
        rotate.setRepeatCount(ObjectAnimator.INFINITE);
        rotate.setRepeatMode(ObjectAnimator.RESTART);
    }

    public void show() {
        if(rotate != null) {
            rotate.start();
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if(rotate != null) {
            // end() jumps to the final value of 360 degrees, the same pose as the start.
            rotate.end();
            setVisibility(View.GONE);
        }
    }

    private boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }
}
