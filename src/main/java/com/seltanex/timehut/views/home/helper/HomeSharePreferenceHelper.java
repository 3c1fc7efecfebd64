package com.seltanex.timehut.views.home.helper;

import com.seltanex.timehut.helper.UpdateChecker;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Preferences of the home screen.
 */
public class HomeSharePreferenceHelper {
    private static final String UPDATE_VERSION_TIME = "HOME_UPDATE_VERSION_TIME";

    /** A newer version than this one is already known, so the server needn't be asked again. */
    public static boolean checkAvailableUpdate() {
        return new UpdateChecker(null, null, false).updateVersion();
    }

    /** When the server was last asked for a newer version. */
    public static void setUpdateVersion(long time) {
        SharedPreferenceProvider.getInstance().putAppSPLong(UPDATE_VERSION_TIME, time);
    }
}
