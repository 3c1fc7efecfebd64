package com.seltanex.timehut.helper.ImageLoader;

import com.belvitro.THAI;
import com.seltanex.timehut.helper.DeviceUtils;
import com.timehut.thcommon.thread.ThreadHelper;

/**
 * Starts the on-device face scan of the gallery in the background. The scan itself checks the
 * storage permission and the user's AI switch, and runs once at a time.
 */
public class THAIService {

    public static void launch() {
        ThreadHelper.runOnMinorThread(() -> THAI.Companion.scan(DeviceUtils.getAIScanType()));
    }
}
