package com.seltanex.timehut.views.im.chat;

import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.MyLocationUpdateEvent;
import com.seltanex.timehut.views.im.model.CustomLocation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The locations known in this process: the device's own and the last one each member shared
 * through the chat service, by chat account.
 */
public class THLocation {
    /** The device's last location; null until one is known. */
    public static CustomLocation curLocation;
    /**
     * Set by LockPositionActivity to stand in for the device's position (a testing aid that lasts
     * until the process ends).
     */
    public static CustomLocation fakeLocation;

    private static final Map<String, CustomLocation> locations = new HashMap<>();

    /** The last location the member with this chat account shared, or null. */
    public static synchronized CustomLocation getMap(String sessionId) {
        return locations.get(sessionId);
    }

    /** Keeps a location a member shared and tells the map screens. */
    public static void update(String sessionId, CustomLocation cl) {
        synchronized (THLocation.class) {
            locations.put(sessionId, cl);
        }
        EventBus.getDefault().post(new CustomLocationUpdateEvent(sessionId, cl));
    }

    /**
     * Takes the device's new location; while a fake location is set, its point replaces the
     * device's.
     */
    public static void updateMyLocation(CustomLocation cl) {
        if (fakeLocation != null) {
            cl.lat = fakeLocation.lat;
            cl.lng = fakeLocation.lng;
            cl.coordinate_type = fakeLocation.coordinate_type;
        }
        curLocation = cl;
        EventBus.getDefault().post(new MyLocationUpdateEvent());
    }
}
