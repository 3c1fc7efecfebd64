/*
 * Thin wrappers over android.util.Log at error and verbose level; String.valueOf turns a null
 * message into the text "null".
 */
package velvenor.freedom.tools;

import android.util.Log;

/**
 * Logcat output for the app's debug messages.
 */
public class LogHelper {
    private static final String DEFAULT_TAG = "velvenor";

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
