package com.seltanex.timehut.app;

import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

/**
 * The application the tests run (Robolectric picks "Test" + the manifest's application class on
 * its own). The test phone has no Google Play services: binding their advertising-id service fails,
 * as on such a phone. Robolectric would otherwise "connect" it without a binder, and the Facebook
 * SDK's install ping (started in onCreate on AsyncTask's shared pool) would wait for that binder
 * forever; test after test those threads fill the pool, and the gallery loaders never get to run.
 * The fragments of screens that earlier tests left open leave the event bus, as they would have
 * gone with the app's process (an old map tab would set the map's filter for its own user), and
 * what they left running on the app's threads (the welcome screen's session renewal, which signs
 * its own user in again) ends first. Posts to the main thread that the bus had queued went with
 * their test's looper, so its main-thread poster waits for none of them.
 */
public class TestTimeHutApplication extends TimeHutApplication {
    @Override
    public void onCreate() {
        for (String name : new String[]{"sPrimeExecutor", "sMinorExecutor"}) {
            ThreadPoolExecutor e = ReflectionHelpers.getStaticField(ThreadHelper.class, name);
            for (int i = 0; i < 2000 && (e.getActiveCount() > 0 || !e.getQueue().isEmpty()); i++)
                LockSupport.parkNanos(5000000);
        }
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object s : new ArrayList<>(subscribers.keySet())) {
            if (s instanceof Fragment)
                EventBus.getDefault().unregister(s);
        }
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
