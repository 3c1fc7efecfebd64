/*
 * Part of the stand-in server (see StandInServer): the user's own timeline settings and marks.
 * Keeps whether the user rated the app (user/marked), when the sign-up was finished, the order of
 * the timeline's members, the feedbacks sent, the share texts and the newest app version, and
 * serves those routes; user/upload_actions tells, from the moments MomentRoutes holds, what the
 * family lately added to each member's album.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TimelineRoutes {
    /** Feedbacks a page. */
    private static final int PAGE = 20;
    /** How far back user/upload_actions looks. */
    private static final long RECENT = 7L * 24 * 3600 * 1000;

    public static final class Feedback {
        public final long id;
        public final long userId;
        public final String content;
        public final String category;
        public String replyTo;
        public final Date createdAt = new Date();

        Feedback(long id, long userId, String content, String category) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.category = category;
        }
    }

    private static TimelineRoutes instance;

    /** "true" when the user rated the app, "false" when they skipped; absent when never asked. */
    public final Map<Long, String> marked = new HashMap<>();
    public final Map<Long, Date> registerDone = new HashMap<>();
    public final Map<Long, List<String>> timelineOrder = new HashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    /** The share texts the app shows, by key. */
    public final Map<String, String> copywritings = new LinkedHashMap<>();
    /** The newest version the server offers (version_code 0: none newer than any app). */
    public final Map<String, Object> latestVersion = new LinkedHashMap<>();
    private long nextFeedbackId = 1;

    public static synchronized TimelineRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        TimelineRoutes r = new TimelineRoutes();
        instance = r;
        r.copywritings.put("baby.none", "Add your child to start the family album");
        r.latestVersion.put("version_code", 0);
        r.latestVersion.put("version_name", "");
        s.route("POST", "user/marked", r::mark);
        s.route("GET", "user/upload_actions", r::uploadActions);
        s.route("PUT", "user/register_done", r::registerDone);
        s.route("PUT", "user", r::updateUser);
        s.route("POST", "feedbacks", r::feedback);
        s.route("GET", "feedbacks", r::feedbacks);
        s.route("GET", "copywritings", call -> {
            Accounts.user(call);
            synchronized (r) {
                return new LinkedHashMap<>(r.copywritings);
            }
        });
        s.route("GET", "app_versions/latest", call -> {
            synchronized (r) {
                return new LinkedHashMap<>(r.latestVersion);
            }
        });
    }

    /** POST user/marked?result=true|false */
    private synchronized Object mark(Call call) {
        Accounts.User u = Accounts.user(call);
        String result = call.param("result");
        if (!"true".equals(result) && !"false".equals(result)) {
            throw new StandInServer.Fail(422, Accounts.INVALID, "result is true or false");
        }
        marked.put(u.id, result);
        return null;
    }

    /**
     * GET user/upload_actions: by member id, the moments other family members added to that
     * member's album in the last week which the user may see: how many, by whom last, when.
     */
    private synchronized Object uploadActions(Call call) {
        Accounts.User u = Accounts.user(call);
        FamilyRoutes family = FamilyRoutes.get();
        MomentRoutes moments = MomentRoutes.get();
        long since = System.currentTimeMillis() - RECENT;
        Map<String, Map<String, Object>> actions = new LinkedHashMap<>();
        for (MomentRoutes.Moment m : new ArrayList<>(moments.moments.values())) {
            if (!m.active || m.userId == u.id || m.createdAt.getTime() < since || !moments.canSee(u.id, m)) {
                continue;
            }
            Accounts.User member = family.memberOfBaby(m.babyId);
            if (member == null) {
                continue;
            }
            Map<String, Object> a = actions.get(String.valueOf(member.id));
            if (a == null) {
                a = new LinkedHashMap<>();
                a.put("type", "moments");
                a.put("count", 0);
                a.put("updated_at", 0L);
                actions.put(String.valueOf(member.id), a);
            }
            a.put("count", (Integer) a.get("count") + 1);
            long at = m.createdAt.getTime() / 1000;
            if (at >= (Long) a.get("updated_at")) {
                a.put("updated_at", at);
                a.put("from_user_id", m.userId);
            }
        }
        return actions;
    }

    private synchronized Object registerDone(Call call) {
        Accounts.User u = Accounts.user(call);
        if (!registerDone.containsKey(u.id)) {
            registerDone.put(u.id, new Date());
        }
        return null;
    }

    /**
     * PUT user: the order of the timeline's members ({"user":{"timeline_family_ids":[...]}}).
     * Answers the user with the order kept.
     */
    private synchronized Object updateUser(Call call) {
        Accounts.User u = Accounts.user(call);
        JsonObject json = call.json();
        JsonObject user = json != null && json.has("user") && json.get("user").isJsonObject() ? json.getAsJsonObject("user") : null;
        if (user != null && user.has("timeline_family_ids") && user.get("timeline_family_ids").isJsonArray()) {
            List<String> ids = new ArrayList<>();
            JsonArray array = user.getAsJsonArray("timeline_family_ids");
            for (JsonElement e : array) {
                ids.add(e.getAsString());
            }
            timelineOrder.put(u.id, ids);
        }
        return Accounts.get().selfJson(u);
    }

    /** The order of the user's timeline: as the user set it, else the user and then the family. */
    public synchronized List<String> order(Accounts.User u) {
        List<String> ids = timelineOrder.get(u.id);
        if (ids == null) {
            ids = new ArrayList<>();
            ids.add(String.valueOf(u.id));
            for (FamilyRoutes.Relation r : FamilyRoutes.get().relationsOf(u.id)) {
                if (r.family) {
                    ids.add(String.valueOf(r.withId));
                }
            }
        }
        return ids;
    }

    /** POST feedbacks (multipart feedback[content], feedback[category]). */
    private synchronized Object feedback(Call call) {
        Accounts.User u = Accounts.user(call);
        String content = call.param("feedback[content]");
        if (content == null || content.trim().isEmpty()) {
            throw new StandInServer.Fail(422, Accounts.INVALID, "Please write your feedback");
        }
        Feedback f = new Feedback(nextFeedbackId++, u.id, content, call.param("feedback[category]"));
        feedbacks.add(f);
        return feedbackJson(f);
    }

    /** GET feedbacks?page=n: the user's feedbacks, newest first. */
    private synchronized Object feedbacks(Call call) {
        Accounts.User u = Accounts.user(call);
        int page = call.param("page") != null ? Integer.parseInt(call.param("page")) : 1;
        List<Feedback> mine = new ArrayList<>();
        for (int i = feedbacks.size() - 1; i >= 0; i--) {
            if (feedbacks.get(i).userId == u.id) {
                mine.add(feedbacks.get(i));
            }
        }
        List<Object> list = new ArrayList<>();
        int from = (page - 1) * PAGE;
        for (int i = from; i < Math.min(mine.size(), from + PAGE); i++) {
            list.add(feedbackJson(mine.get(i)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("next_page", from + PAGE < mine.size() ? page + 1 : 0);
        return m;
    }

    private static Map<String, Object> feedbackJson(Feedback f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", f.id);
        m.put("content", f.content);
        m.put("category", f.category);
        m.put("reply_to", f.replyTo);
        m.put("created_at", f.createdAt);
        return m;
    }
}
