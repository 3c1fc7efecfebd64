package com.seltanex.timehut.app;

import android.app.Application;

/**
 * The application: keeps itself reachable for code without a context and runs the app's setup.
 */
public class TimeHutApplication extends Application {

    private static TimeHutApplication sInstance;

    public static TimeHutApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        TimeHutAppHelper.initApplication();
    }
}
