package com.seltanex.timehut.app;

import static org.robolectric.Shadows.shadowOf;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

/**
 * The application the tests run (Robolectric picks "Test" + the manifest's application class on
 * its own). The test phone has no Google Play services: binding their advertising-id service fails,
 * as on such a phone. Robolectric would otherwise "connect" it without a binder, and the Facebook
 * SDK's install ping (started in onCreate on AsyncTask's shared pool) would wait for that binder
 * forever; test after test those threads fill the pool, and the gallery loaders never get to run.
 * Each test also starts with a new default event bus: screens that earlier tests left open stay
 * subscribed to the old one, as they would have been destroyed with the app's process.
 */
public class TestTimeHutApplication extends TimeHutApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
