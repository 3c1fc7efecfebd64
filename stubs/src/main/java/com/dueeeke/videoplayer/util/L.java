// Stand-in for the dueeeke video player (com.dueeeke.videoplayer), which is not served by any
// registry. Player log, written to the Android log while enabled (VideoViewConfig).
package com.dueeeke.videoplayer.util;

import android.util.Log;

public class L {
    private static final String TAG = "VideoPlayer";
    private static boolean sEnabled = true;

    private L() {
    }

    public static void setDebug(boolean enabled) {
        sEnabled = enabled;
    }

    public static void d(String msg) {
        if (sEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sEnabled) {
            Log.e(TAG, msg);
        }
    }
}
