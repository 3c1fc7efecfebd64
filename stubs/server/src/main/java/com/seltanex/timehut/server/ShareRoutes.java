/*
 * Part of the stand-in server (see StandInServer): sharing. POST shares makes a share link
 * (MomentRoutes.createShare, opened with GET shares/{id}) for some moments, an album or the
 * moments of a map area; with recipients it also sends it to those family members with a message.
 * The share_url routes give the links and texts that the app sends to other apps.
 */
package com.seltanex.timehut.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ShareRoutes {
    public static final int NOT_FAMILY = 1403;

    /** A share sent to family members. */
    public static final class FamilyShare {
        public final long fromId;
        public final List<Long> toIds;
        public final String message;
        public final MomentRoutes.Share share;
        /** The map area's name and centre, for a photo map share; else null. */
        public final String locationName;
        public final Double lat;
        public final Double lng;
        public final String coordinateType;
        public final Date createdAt = new Date();

        FamilyShare(long fromId, List<Long> toIds, String message, MomentRoutes.Share share, String locationName,
                    Double lat, Double lng, String coordinateType) {
            this.fromId = fromId;
            this.toIds = toIds;
            this.message = message;
            this.share = share;
            this.locationName = locationName;
            this.lat = lat;
            this.lng = lng;
            this.coordinateType = coordinateType;
        }
    }

    private static ShareRoutes instance;

    /** Every share sent to family, oldest first. */
    public final List<FamilyShare> familyShares = new ArrayList<>();

    private ShareRoutes() {
    }

    public static synchronized ShareRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        ShareRoutes r = new ShareRoutes();
        instance = r;
        s.route("POST", "shares", r::create);
        s.route("GET", "events/{id}/share_url", r::eventShareUrl);
        s.route("GET", "moments/{id}/share_url", r::momentShareUrl);
    }

    /** All values of a form field that repeats (share[sharable_ids][]=a&share[sharable_ids][]=b). */
    private static List<String> all(Call call, String name) {
        List<String> values = new ArrayList<>();
        String body = new String(call.body, StandardCharsets.UTF_8);
        if (body.isEmpty()) {
            return values;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The moments an album share covers: those of the album the sharer sees, or the chosen ones. */
    private static List<String> albumMoments(long userId, String eventId, List<String> chosen) {
        MomentRoutes r = MomentRoutes.get();
        MomentRoutes.Event e;
        synchronized (r) {
            e = r.events.get(eventId);
        }
        if (e == null) {
            throw new StandInServer.Fail(404, MomentRoutes.NOT_FOUND, "This album does not exist");
        }
        List<String> ids = new ArrayList<>();
        for (MomentRoutes.Moment m : r.visibleMoments(userId, e)) {
            if (chosen == null || chosen.contains(m.id)) {
                ids.add(m.id);
            }
        }
        if (ids.isEmpty()) {
            throw new StandInServer.Fail(404, MomentRoutes.NOT_FOUND, "This album has nothing to share");
        }
        return ids;
    }

    /** An album's title: its caption, else the day of its first moment. */
    private static String albumTitle(String eventId, List<String> momentIds) {
        MomentRoutes r = MomentRoutes.get();
        synchronized (r) {
            MomentRoutes.Event e = r.events.get(eventId);
            if (e != null && e.caption != null && !e.caption.isEmpty()) {
                return e.caption;
            }
            return day(r.moment(momentIds.get(0)));
        }
    }

    private static String day(MomentRoutes.Moment m) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(m.takenAt * 1000));
    }

    private static String description(MomentRoutes.Share share) {
        return share.momentIds.size() == 1 ? "1 photo" : share.momentIds.size() + " photos";
    }

    private static String url(Call call, MomentRoutes.Share share) {
        return call.server.url() + "shares/" + share.id;
    }

    /**
     * POST shares: share[sharable_type] "moments" (ids are moments) or "event" (ids are albums),
     * share[sharable_ids][], optionally share[location][...] naming a map area; with
     * share[to_user_ids][] and share[message] it goes to those family members.
     */
    private synchronized Object create(Call call) {
        Accounts.User u = Accounts.user(call);
        String type = call.param("share[sharable_type]");
        List<String> ids = all(call, "share[sharable_ids][]");
        if (ids.isEmpty()) {
            throw new StandInServer.Fail(422, MomentRoutes.INVALID, "Nothing to share");
        }
        String locationName = call.param("share[location][name]");
        String lat = call.param("share[location][lat]");
        String lng = call.param("share[location][lng]");

        List<String> momentIds = new ArrayList<>();
        String title;
        if ("event".equals(type)) {
            for (String id : ids) {
                momentIds.addAll(albumMoments(u.id, id, null));
            }
            title = albumTitle(ids.get(0), momentIds);
        } else if ("moments".equals(type)) {
            momentIds.addAll(ids);
            MomentRoutes.Moment first = MomentRoutes.get().moment(ids.get(0));
            title = locationName != null && !locationName.isEmpty() ? locationName : first != null ? day(first) : null;
        } else {
            throw new StandInServer.Fail(422, MomentRoutes.INVALID, "Unknown sharable type " + type);
        }
        MomentRoutes.Share share = MomentRoutes.get().createShare(u.id, title, momentIds);

        List<Long> to = new ArrayList<>();
        for (String id : all(call, "share[to_user_ids][]")) {
            long toId = Long.parseLong(id);
            FamilyRoutes f = FamilyRoutes.get();
            if (f.relation(u.id, toId) == null && f.relation(toId, u.id) == null) {
                throw new StandInServer.Fail(403, NOT_FAMILY, "You can only share with your family");
            }
            to.add(toId);
        }
        if (!to.isEmpty()) {
            familyShares.add(new FamilyShare(u.id, to, call.param("share[message]"), share, locationName,
                    lat != null ? Double.valueOf(lat) : null, lng != null ? Double.valueOf(lng) : null,
                    call.param("share[location][coordinate_type]")));
        }

        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", share.id);
        j.put("url", url(call, share));
        j.put("title", share.title);
        j.put("description", description(share));
        return j;
    }

    private static Map<String, Object> shareUrl(Call call, MomentRoutes.Share share) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("url", url(call, share));
        j.put("app_message_title", share.title);
        j.put("app_message_description", description(share));
        j.put("timeline_title", share.title + " · " + description(share));
        return j;
    }

    /** GET events/{id}/share_url: a link to the album, or to the moments of it in moment_ids. */
    private synchronized Object eventShareUrl(Call call) {
        Accounts.User u = Accounts.user(call);
        String chosen = call.param("moment_ids");
        List<String> momentIds = albumMoments(u.id, call.path("id"),
                chosen == null || chosen.isEmpty() ? null : Arrays.asList(chosen.split(",")));
        MomentRoutes.Share share = MomentRoutes.get().createShare(u.id, albumTitle(call.path("id"), momentIds), momentIds);
        return shareUrl(call, share);
    }

    /** GET moments/{id}/share_url: a link to one moment. */
    private synchronized Object momentShareUrl(Call call) {
        Accounts.User u = Accounts.user(call);
        MomentRoutes.Moment m = MomentRoutes.get().moment(call.path("id"));
        if (m == null) {
            throw new StandInServer.Fail(404, MomentRoutes.NOT_FOUND, "This moment does not exist");
        }
        List<String> ids = new ArrayList<>();
        ids.add(m.id);
        MomentRoutes.Share share = MomentRoutes.get().createShare(u.id, day(m), ids);
        return shareUrl(call, share);
    }
}
