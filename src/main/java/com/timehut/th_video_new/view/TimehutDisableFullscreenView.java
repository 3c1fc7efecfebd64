package com.timehut.th_video_new.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The end-of-video view for screens that never go full screen: a dimmed layer with a replay button
 * and no full-screen button. It shows when the video has played to its end.
 */
public class TimehutDisableFullscreenView extends FrameLayout implements IControlComponent {
    private ControlWrapper mControlWrapper;

    public TimehutDisableFullscreenView(Context context) {
        super(context);
        setVisibility(GONE);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        ImageView replay = new ImageView(context);
        replay.setImageResource(android.R.drawable.ic_menu_rotate);
        replay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(replay, new LayoutParams(size, size, Gravity.CENTER));
        replay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.replay(true);
                }
            }
        });
        // the layer takes the taps that would otherwise reach the video below it
        setClickable(true);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // shown by the play state only
    }

    @Override
    public void onPlayStateChanged(int playState) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
            bringToFront();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
