/*
 * Part of the stand-in server (see StandInServer): the statistics endpoint. The app's statistics
 * library posts one JSON record per event ("event" names it: launch, app_active, upload, payment,
 * payment_buy, payment_show, server_log) to "statistics" under the stats URL that hello hands
 * out; every record received is kept, in order, for the tests to read.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsRoutes {
    private static final List<JsonObject> received = new ArrayList<>();

    private StatisticsRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("POST", "statistics", call -> {
            JsonObject record = call.json();
            if (record == null || !record.has("event")) {
                throw new StandInServer.Fail(422, 422, "a statistics record needs an event");
            }
            synchronized (received) {
                received.add(record);
            }
            return null;
        });
    }

    /** A copy of the records received so far. */
    public static List<JsonObject> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The records received so far with this event name. */
    public static List<JsonObject> received(String event) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : received()) {
            if (event.equals(record.get("event").getAsString())) {
                list.add(record);
            }
        }
        return list;
    }
}
