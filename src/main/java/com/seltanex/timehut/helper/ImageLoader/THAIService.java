package com.seltanex.timehut.helper.ImageLoader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.belvitro.THAI;
import com.seltanex.timehut.helper.DeviceUtils;

/**
 * Starts the on-device face scan of the gallery in the background. The scan itself checks the
 * storage permission and the user's AI switch, and runs once at a time.
 */
public class THAIService {

    public static void launch() {
        // The scan reads the gallery through a CursorLoader, which needs a thread with a Looper.
        HandlerThread thread = new HandlerThread("th-ai-scan", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        new Handler(thread.getLooper()).post(() -> {
            THAI.Companion.scan(DeviceUtils.getAIScanType());
            thread.quitSafely();
        });
    }
}
