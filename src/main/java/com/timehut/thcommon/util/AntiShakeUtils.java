package com.timehut.thcommon.util;

import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Drops repeated taps: a click on the same view within MIN_CLICK_INTERVAL of the one before is
 * invalid.
 */
public class AntiShakeUtils {
    private static final long MIN_CLICK_INTERVAL = 500;

    private static WeakReference<View> sLastView;
    private static long sLastClickTime;

    public static boolean isInvalidClick(View view) {
        long now = SystemClock.elapsedRealtime();
        View last = sLastView != null ? sLastView.get() : null;
        if (last == view && now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastView = new WeakReference<>(view);
        sLastClickTime = now;
        return false;
    }
}
