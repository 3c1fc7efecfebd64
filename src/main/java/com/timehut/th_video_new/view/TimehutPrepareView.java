/*
 * A cover laid over a video player: a full-size thumbnail, with a play icon and a spinner in the
 * same centred spot. The player reports each play state to onPlayStateChanged, which picks one of
 * three looks: the whole cover hidden, the thumbnail with the play icon, or the thumbnail with the
 * spinner. attach must run before a tap can start anything, because the click listener checks for
 * the wrapper first. Callers fill the thumbnail through getThumb.
 */
package com.timehut.th_video_new.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.ControlWrapper;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The cover of a video before it plays: the thumbnail with a play button, or a spinner while the
 * video prepares. A tap starts the video. It hides once the video is prepared, and comes back when
 * the player is released or fails.
 */
public class TimehutPrepareView extends FrameLayout implements IControlComponent {
    /**
     * Fills the whole view; FIT_CENTER keeps the picture's proportions and leaves empty bands
     * where its shape differs from the view's.
     */
    private final ImageView mThumb;
    private final ImageView mStartPlay;
    private final ProgressBar mLoading;
    private ControlWrapper mControlWrapper;

    public TimehutPrepareView(Context context) {
        this(context, null);
    }

    public TimehutPrepareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimehutPrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mThumb = new ImageView(context);
        mThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 56 dp in pixels: at density 2.0 the icon and spinner are 112 px square, at 2.75 they are
        // 154 px; the cast drops any fraction.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        mStartPlay = new ImageView(context);
        mStartPlay.setImageResource(android.R.drawable.ic_media_play);
        mStartPlay.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(mStartPlay, new LayoutParams(size, size, Gravity.CENTER));

        mLoading = new ProgressBar(context);
        // Starts hidden, so a new cover shows the play icon until a preparing state arrives.
        mLoading.setVisibility(GONE);
        addView(mLoading, new LayoutParams(size, size, Gravity.CENTER));

        // The whole cover takes the tap, not just the icon; before attach the wrapper is null and
        // the tap does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControlWrapper != null) {
                    mControlWrapper.start();
                }
            }
        });
    }

    public ImageView getThumb() {
        return mThumb;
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
        // the cover follows the play state, not the controls
    }

    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_ERROR:
                setVisibility(VISIBLE);
                // Only these states raise the cover above its sibling components, so after an
                // error or a release it sits over whatever the player showed last.
                bringToFront();
                mStartPlay.setVisibility(VISIBLE);
                mLoading.setVisibility(GONE);
                break;
            // The cover stays up with its thumbnail, but the spinner replaces the play icon; the
            // cover keeps its place in the stack.
            case VideoView.STATE_PREPARING:
                setVisibility(VISIBLE);
                mStartPlay.setVisibility(GONE);
                mLoading.setVisibility(VISIBLE);
                break;
            // Every other state, including prepared and playing, hides the whole cover but leaves
            // its children as they were; the cases above reset them when the cover shows again.
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }
}
