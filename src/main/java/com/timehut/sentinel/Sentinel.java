package com.timehut.sentinel;

import okhttp3.OkHttpClient;

/**
 * Entry point of the statistics library. The app tells it where its statistics server is (one or
 * more base URLs, tried in order) and which HTTP client to use (the app's own, so requests carry
 * its headers). Records made before init wait and are sent once it has run; init may run again
 * when the app learns new URLs.
 */
public class Sentinel {
    private static volatile OkHttpClient sClient;
    private static volatile String[] sStatsUrls;

    public static void init(OkHttpClient client, String... statsUrls) {
        sClient = client != null ? client : new OkHttpClient();
        sStatsUrls = statsUrls;
        StatisticsProcesser.getInstance().flushPending();
    }

    public static boolean isInited() {
        return sStatsUrls != null && sStatsUrls.length > 0;
    }

    static OkHttpClient getClient() {
        return sClient;
    }

    static String[] getStatsUrls() {
        return sStatsUrls;
    }
}
