/*
 * Mutable static debug settings; the web token server defaults to THNetworkHelper.TMP_LOCAL_URL
 * and the forced web value to null.
 */
package com.seltanex.timehut.base;

import com.seltanex.timehut.network.THNetworkHelper;

public class DebugUtils {
    public static String DEBUG_TOKEN;
    public static String DEBUG_WEB_TOKEN_SERVER = THNetworkHelper.TMP_LOCAL_URL;
    public static String DEBUG_FORCED_WEB = null;
    public static boolean SUPER_ADMIN_MODE = false;
}
