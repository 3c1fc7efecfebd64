// Stand-in for the Huawei LoadedApk verifier (com.llew.huawei.verifier), which is not served by any
// registry. The real library patches a Huawei-only receiver whitelist through hidden APIs; there is
// nothing to patch on other devices, and this stand-in applies no patch on Huawei ones either.
package com.llew.huawei.verifier;

import android.app.Application;
import android.os.Build;
import android.util.Log;

public class LoadedApkHuaWei {
    private static final String TAG = "LoadedApkHuaWei";

    public static void hookHuaWeiVerifier(Application application) {
        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            Log.w(TAG, "receiver whitelist patch not applied on this Huawei device");
        }
    }
}
