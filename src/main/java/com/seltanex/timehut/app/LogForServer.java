/*
 * Writes an error to the local log under "TH_SERVER_LOG". For a non-empty message it also posts a
 * JSON record through StatisticsProcesser, holding the tag, user id, API server URL, thread name
 * and message.
 */
package com.seltanex.timehut.app;

import android.text.TextUtils;

import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.timehut.sentinel.Sentinel;
import com.timehut.sentinel.StatisticsProcesser;

import velvenor.freedom.tools.LogHelper;

import org.json.JSONObject;

public class LogForServer {
    public static void e(String LogTag, String msg) {
        LogHelper.e("TH_SERVER_LOG", LogTag + "=" + msg);
        // The local log line is written even for an empty message; only the upload is skipped.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("LogTag", LogTag);
            object.put("user_id", String.valueOf(UserProvider.getUserId()));
            object.put("api", THNetworkHelper.getAPIServerUrl(false));
            object.put("current_thread", Thread.currentThread().getName());
            object.put("LogContent", msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        StatisticsProcesser.getInstance().postServerLog(object);
    }

    public static boolean isInit() {
        return Sentinel.isInited();
    }
}
