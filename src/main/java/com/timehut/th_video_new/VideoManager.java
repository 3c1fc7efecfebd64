package com.timehut.th_video_new;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;

/**
 * App-wide setup of the video player, run at start in every process.
 */
public final class VideoManager {
    public static final VideoManager INSTANCE = new VideoManager();

    private VideoManager() {
    }

    public void init() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setLogEnabled(false)
                .setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT)
                .build());
    }
}
