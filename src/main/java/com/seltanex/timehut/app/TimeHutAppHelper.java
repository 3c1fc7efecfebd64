/*
 * Runs application start-up in three stages. Setup needed in every process runs synchronously,
 * followed by extra synchronous setup only in the main process. A background thread then
 * initializes networking, the global context, time data, notifications, sharing, statistics and
 * the crash handler. ProcessUtils.isMainProcess picks the main-process work both on the calling
 * thread and again inside the background thread.
 */
package com.seltanex.timehut.app;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.seltanex.timehut.R;
import com.seltanex.timehut.client.PushUtils;
import com.seltanex.timehut.helper.ImageLoader.THAIService;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.llew.huawei.verifier.LoadedApkHuaWei;
import com.belvitro.THAI;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.th_video_new.VideoManager;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.notification.NotificationHelper;
import com.timehut.thcommon.util.ProcessUtils;

public class TimeHutAppHelper {

    public static void initApplication() {
        // A failure here is printed and start-up goes on, so the main-process and background
        // stages still run.
        try {
            initOnMultiProcess();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        if (ProcessUtils.isMainProcess()) {
            initOnMainProcess();
        }

        // The thread runs concurrently with whatever follows initApplication, so nothing it
        // initializes is guaranteed ready when this method returns.
        new Thread(() -> initOnMultiProcessAsync()).start();
    }

    private static void initOnMultiProcess() {
        // Preferences are set up first because later stages, such as initOnMainProcessAsync, read
        // them.
        SharedPreferenceProvider.getInstance().init(TimeHutApplication.getInstance());
        THAI.Companion.init(TimeHutApplication.getInstance());
        THIMClient.initOnMultiProcess(TimeHutApplication.getInstance());
        VideoManager.INSTANCE.init();
    }

    private static void initOnMainProcess() {
        THAIService.launch();
        THIMClient.initOnMainProcess(TimeHutApplication.getInstance());
        StatisticsProcesser.getInstance().preSetContext(TimeHutApplication.getInstance());

        VideoManager.INSTANCE.init();
    }

    private static void initOnMultiProcessAsync() {
        THNetworkHelper.init(ProcessUtils.isMainProcess());
        Global.initializeContext(TimeHutApplication.getInstance(), true);
        AndroidThreeTen.init(TimeHutApplication.getInstance());
        NotificationHelper.init(TimeHutApplication.getInstance(), R.drawable.notification_icon);
        LoadedApkHuaWei.hookHuaWeiVerifier(TimeHutApplication.getInstance());
        SNSShareHelper.initSNSShareHelper();
        THStatisticsUtils.initFBUserInfo();
        THNetworkHelper.initStatisticsService();

        CrashHandler.getInstance().init(TimeHutApplication.getInstance());
        if (ProcessUtils.isMainProcess()) {
            initOnMainProcessAsync();
        }
    }

    private static void initOnMainProcessAsync() {
        PushUtils.initPushService();

        // The install time is written only when the key is missing, so it keeps the first launch
        // time in milliseconds and this code never overwrites it.
        if (!SharedPreferenceProvider.getInstance().getBoostSP().contains("APP_INSTALL_TIME")) {
            SharedPreferenceProvider.getInstance().getBoostSP().putLong("APP_INSTALL_TIME", System.currentTimeMillis());
        }
    }
}
