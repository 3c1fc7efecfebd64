package com.timehut.th_video_new.videoview.cache;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The caching player of the big-photo and local-gallery screens. Without accurate seek a seek lands
 * on the whole second at or before the asked position, as a keyframe seek does.
 */
public class CacheIjkVideoView extends CacheVideoView {
    private boolean mEnableAccurateSeek;

    public CacheIjkVideoView(Context context) {
        super(context);
    }

    public CacheIjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheIjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableAccurateSeek(boolean enable) {
        mEnableAccurateSeek = enable;
    }

    @Override
    public void seekTo(long pos) {
        super.seekTo(mEnableAccurateSeek ? pos : pos / 1000 * 1000);
    }
}
