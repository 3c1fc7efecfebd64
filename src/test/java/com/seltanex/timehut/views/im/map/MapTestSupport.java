package com.seltanex.timehut.views.im.map;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.util.function.Consumer;

/**
 * Plays the map SDK's part for the map screens: the Google map itself does not run under
 * Robolectric (no Play services, so getMapAsync never delivers a map), so a test reports the
 * camera's stops to the member map view the way GoogleMemberMapView's idle listener does.
 */
public final class MapTestSupport {
    private MapTestSupport() {
    }

    /**
     * Runs a screen's launch method from another screen (the map screens are always opened from
     * one) and creates the screen it started, up to resumed.
     */
    public static <T extends Activity> T openedFrom(Consumer<Activity> launch, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the app started " + type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The member map view the screen put on itself. */
    public static THMemberMapView mapOf(Activity activity) {
        THMemberMapView map = find(activity.getWindow().getDecorView());
        assertNotNull("the screen's map", map);
        return map;
    }

    private static THMemberMapView find(View v) {
        if (v instanceof THMemberMapView)
            return (THMemberMapView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                THMemberMapView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The camera stopped at center with this zoom. */
    public static void cameraIdle(THMemberMapView map, THLatLng center, float zoom) {
        for (IMap.OnCameraIdleListener l : map.onCameraIdleListeners) {
            l.onCameraIdle(center, zoom);
        }
    }
}
