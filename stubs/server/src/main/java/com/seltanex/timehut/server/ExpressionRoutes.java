/*
 * Part of the stand-in server (see StandInServer): the chat's sticker groups (GET emojis), a fixed
 * catalogue with a version the app keeps to tell whether it holds the latest.
 */
package com.seltanex.timehut.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ExpressionRoutes {
    public static final String VERSION = "1";

    /** Group id, group name, then its stickers' names. */
    private static final String[][] GROUPS = {
            {"piggy", "Piggy", "hello", "love", "haha", "sleepy", "cry", "thanks"},
            {"family", "Family", "hug", "kiss", "miss_you", "good_night"},
    };

    private ExpressionRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("GET", "emojis", call -> {
            Accounts.user(call);
            String base = call.server.url() + "emojis/";
            List<Object> groups = new ArrayList<>();
            for (String[] g : GROUPS) {
                List<Object> stickers = new ArrayList<>();
                for (int i = 2; i < g.length; i++) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("id", g[0] + "_" + g[i]);
                    e.put("name", g[i]);
                    e.put("url", base + g[0] + "/" + g[i] + ".png");
                    stickers.add(e);
                }
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("id", g[0]);
                j.put("name", g[1]);
                j.put("icon", base + g[0] + "/" + g[2] + ".png");
                j.put("expressions", stickers);
                groups.add(j);
            }
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("version", VERSION);
            j.put("list", groups);
            return j;
        });
    }
}
