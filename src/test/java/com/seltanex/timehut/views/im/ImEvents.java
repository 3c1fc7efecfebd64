/*
 * Collects the map-related events posted on the default EventBus so that tests can assert on them.
 * A test calls listen() to register a collector, runs map code, reads results with last(), then
 * calls close(), which also suits try-with-resources. Handlers append under the object's lock and
 * last() takes the same lock.
 */
package com.seltanex.timehut.views.im;

import com.seltanex.timehut.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.timehut.views.im.event.MapMomentsUpdateEvent;
import com.seltanex.timehut.views.im.event.MyLocationUpdateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens on the app's event bus, as a screen would, and keeps what the map parts posted.
 */
public class ImEvents implements AutoCloseable {
    public final List<Object> received = new ArrayList<>();

    public static ImEvents listen() {
        ImEvents e = new ImEvents();
        EventBus.getDefault().register(e);
        return e;
    }

    @Subscribe
    public void onEvent(MyLocationUpdateEvent event) {
        add(event);
    }

    @Subscribe
    public void onEvent(CustomLocationUpdateEvent event) {
        add(event);
    }

    @Subscribe
    public void onEvent(MapMomentsUpdateEvent event) {
        add(event);
    }

    private synchronized void add(Object event) {
        received.add(event);
    }

    /** The last event of this type received, or null. */
    public synchronized <T> T last(Class<T> type) {
        // The scan runs backwards so the newest match wins; an empty list or no match gives null.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i)))
                return type.cast(received.get(i));
        }
        return null;
    }

    @Override
    public void close() {
        // Without unregistering, this collector would keep receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
    }
}
