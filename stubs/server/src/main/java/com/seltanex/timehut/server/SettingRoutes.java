/*
 * Part of the stand-in server (see StandInServer): each user's notification switches. GET setting
 * answers them all; PUT setting changes the "setting[<switch>]" fields sent and answers them all.
 */
package com.seltanex.timehut.server;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SettingRoutes {
    /** The switches a user has; every one starts on. */
    public static final List<String> SWITCHES = Arrays.asList("mail_upload", "push_upload", "push_new_caption",
            "push_comment_like", "push_buddy_request", "push_buddy_update", "push_yesteryear_moment");

    private static SettingRoutes instance;

    private final Map<Long, Map<String, Boolean>> settings = new HashMap<>();

    public static synchronized SettingRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        SettingRoutes r = new SettingRoutes();
        instance = r;
        s.route("GET", "setting", call -> r.json(Accounts.user(call)));
        s.route("PUT", "setting", r::update);
    }

    /** The user's switches, made with every switch on at the first use. */
    public synchronized Map<String, Boolean> of(Accounts.User u) {
        Map<String, Boolean> m = settings.get(u.id);
        if (m == null) {
            m = new LinkedHashMap<>();
            for (String key : SWITCHES) {
                m.put(key, true);
            }
            settings.put(u.id, m);
        }
        return m;
    }

    private synchronized Object update(Call call) {
        Accounts.User u = Accounts.user(call);
        Map<String, Boolean> m = of(u);
        for (String key : SWITCHES) {
            String value = call.param("setting[" + key + "]");
            if (value != null) {
                if (!"true".equals(value) && !"false".equals(value)) {
                    throw new StandInServer.Fail(422, Accounts.INVALID, "A switch is either true or false");
                }
                m.put(key, Boolean.parseBoolean(value));
            }
        }
        return json(u);
    }

    private synchronized Map<String, Object> json(Accounts.User u) {
        return new LinkedHashMap<>(of(u));
    }
}
