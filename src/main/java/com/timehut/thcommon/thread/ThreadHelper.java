package com.timehut.thcommon.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Where app work runs: the UI thread, the prime pool (work the user waits for; grows as needed)
 * and the minor pool (two low-priority threads for background chores).
 */
public class ThreadHelper {
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sPrimeExecutor = Executors.newCachedThreadPool(newThreadFactory("th-prime", Thread.NORM_PRIORITY));
    private static final ExecutorService sMinorExecutor = Executors.newFixedThreadPool(2, newThreadFactory("th-minor", Thread.MIN_PRIORITY));

    private static ThreadFactory newThreadFactory(final String name, final int priority) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setPriority(priority);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /**
     * Runs at once when called on the UI thread, otherwise posts it there.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sUIHandler.post(runnable);
        }
    }

    public static void postUIThreadDelayed(Runnable runnable, long delayMillis) {
        sUIHandler.postDelayed(runnable, delayMillis);
    }

    public static void postUIThreadDelayed(Runnable runnable, long delay, TimeUnit unit) {
        sUIHandler.postDelayed(runnable, unit.toMillis(delay));
    }

    public static void runOnPrimeThread(Runnable runnable) {
        sPrimeExecutor.execute(runnable);
    }

    public static void runOnMinorThread(Runnable runnable) {
        sMinorExecutor.execute(runnable);
    }
}
