package com.timehut.th_video_new.controller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.timehut.th_video_new.view.BigPhotoVodControlView;
import com.timehut.th_video_new.view.TimehutPrepareView;

/**
 * The controller of the full-screen photo and video pages. Screens add the components they need; the
 * default set is the cover (its thumbnail is returned for the screen to load) and a control bar at
 * the bottom that shows and hides with the controller.
 */
public class TimeHutVideoController extends BaseVideoController {
    private FrameLayout mBottomBar;

    public TimeHutVideoController(Context context) {
        super(context);
    }

    public TimeHutVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the cover and the bottom control bar; returns the cover's thumbnail view. */
    public ImageView addDefaultControlComponent() {
        TimehutPrepareView prepareView = new TimehutPrepareView(getContext());
        addControlComponent(prepareView);

        mBottomBar = new FrameLayout(getContext());
        mBottomBar.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        mBottomBar.setVisibility(GONE);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        addControlComponent(new BigPhotoVodControlView(getContext(), mBottomBar));
        return prepareView.getThumb();
    }

    @Override
    public void show() {
        super.show();
        if (mBottomBar != null) {
            mBottomBar.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (mBottomBar != null) {
            mBottomBar.setVisibility(GONE);
        }
    }
}
