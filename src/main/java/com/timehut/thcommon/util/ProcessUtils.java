/*
 * Decides whether the current process is the app's main one by finding its pid among the running
 * app processes and comparing that process's name with the package name; the answer is computed
 * once and cached.
 */
package com.timehut.thcommon.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.List;

public class ProcessUtils {
    /**
     * Boxed so that null means not yet computed.
     */
    private static Boolean sIsMainProcess;

    /**
     * The main process is the one named like the package (other processes are "package:name").
     */
    public static boolean isMainProcess() {
        if (sIsMainProcess == null) {
            Context context = SharedPreferenceProvider.getInstance().getContext();
            String name = getCurrentProcessName(context);
            // An unknown process name counts as the main process.
            sIsMainProcess = name == null || name.equals(context.getPackageName());
        }
        return sIsMainProcess;
    }

    private static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No ActivityManager or no process list leads to a null name.
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
