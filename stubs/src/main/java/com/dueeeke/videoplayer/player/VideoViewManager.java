// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. Holds the app-wide player settings.
package com.dueeeke.videoplayer.player;

import com.dueeeke.videoplayer.util.L;

public class VideoViewManager {
    private static VideoViewConfig sConfig;

    private VideoViewManager() {
    }

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
        L.setDebug(config.mLogEnabled);
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) {
            setConfig(VideoViewConfig.newBuilder().build());
        }
        return sConfig;
    }
}
