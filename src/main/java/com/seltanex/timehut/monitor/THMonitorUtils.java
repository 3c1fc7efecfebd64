package com.seltanex.timehut.monitor;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.timehut.thcommon.SharedPreferenceProvider;

/**
 * Counts how the app is used (launches, days since install, moments uploaded) and reports the
 * counts to our statistics server, at most once a day.
 */
public class THMonitorUtils {
    private static final String LAUNCH_TIMES = "MONITOR_LAUNCH_TIMES";
    private static final String INSTALL_TIME = "MONITOR_INSTALL_TIME";
    private static final String UPLOAD_COUNT = "MONITOR_UPLOAD_COUNT";
    private static final String LAST_REPORT_TIME = "MONITOR_LAST_REPORT_TIME";
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SharedPreferenceProvider sp = SharedPreferenceProvider.getInstance();

    public THMonitorUtils recordLaunchTimes() {
        sp.putAppSPInt(LAUNCH_TIMES, sp.getAppSPInt(LAUNCH_TIMES, 0) + 1);
        return this;
    }

    /** The first launch counts as the install time. */
    public THMonitorUtils recordAppInstallTime() {
        if (sp.getAppSPLong(INSTALL_TIME, 0) == 0)
            sp.putAppSPLong(INSTALL_TIME, System.currentTimeMillis());
        return this;
    }

    public THMonitorUtils reportUserUpload(int count) {
        sp.putAppSPInt(UPLOAD_COUNT, sp.getAppSPInt(UPLOAD_COUNT, 0) + count);
        return this;
    }

    /** Sends the counts when a day has passed since the last report. */
    public void autoReport() {
        long now = System.currentTimeMillis();
        if (now - sp.getAppSPLong(LAST_REPORT_TIME, 0) < DAY)
            return;
        sp.putAppSPLong(LAST_REPORT_TIME, now);
        long days = (now - sp.getAppSPLong(INSTALL_TIME, now)) / DAY;
        THStatisticsUtils.recordEventOnlyToOurServer("app_monitor",
                "launches:" + sp.getAppSPInt(LAUNCH_TIMES, 0) + ",uploads:" + sp.getAppSPInt(UPLOAD_COUNT, 0),
                "days:" + days + ",version:" + DeviceUtils.getAppVersionCode());
    }
}
