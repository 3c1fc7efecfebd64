package com.seltanex.timehut.views.notification;

import com.seltanex.timehut.views.pig2019.widgets.THHintManager;

/**
 * The notices the app holds for the signed-in user.
 */
public class NotificationManager {

    private static final class HolderClass {
        private static final NotificationManager INSTANCE = new NotificationManager();
    }

    public static NotificationManager getInstance() {
        return HolderClass.INSTANCE;
    }

    /** Forgets the notices of the user who signs out. */
    public void clearAllData() {
        THHintManager.getInstance().clearCache();
    }
}
