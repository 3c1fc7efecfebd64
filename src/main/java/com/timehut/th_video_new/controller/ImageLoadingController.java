package com.timehut.th_video_new.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * The controller of the muted videos that play inside timeline tiles: no controls, only the
 * video's first frame, shown until the video plays and again when it stops.
 */
public class ImageLoadingController extends BaseVideoController {
    private final ImageView mLoadingImageView;

    public ImageLoadingController(Context context) {
        this(context, null);
    }

    public ImageLoadingController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingImageView = new ImageView(context);
        mLoadingImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mLoadingImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Where the screen loads the video's first frame. */
    public ImageView getLoadingImageView() {
        return mLoadingImageView;
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERED:
                mLoadingImageView.setVisibility(GONE);
                break;
            default:
                mLoadingImageView.setVisibility(VISIBLE);
                break;
        }
    }
}
