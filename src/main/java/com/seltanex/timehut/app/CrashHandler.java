package com.seltanex.timehut.app;

import android.content.Context;
import android.util.Log;

/**
 * Reports an uncaught exception to the server log, then hands it to the handler that was in
 * place before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;
    private boolean mInitialised;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Once: a second Application in the process must not chain this handler to itself.
        if (mInitialised)
            return;
        mInitialised = true;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            LogForServer.e("CRASH", thread.getName() + " " + mContext.getPackageName() + "\n" + Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
            // reporting must never hide the original crash
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
