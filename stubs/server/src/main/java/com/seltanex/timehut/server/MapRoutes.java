/*
 * Part of the stand-in server (see StandInServer): the photo map. Moments carry the place they were
 * taken (MomentRoutes.Moment.lat/lng, WGS84, from the upload or a later geotag edit); the map
 * routes list the moments with a place, count them, move one, and hand out the map's looks and the
 * map tab's tip state.
 */
package com.seltanex.timehut.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MapRoutes {
    /** The looks the map can take: id (for the first SDK), mapbox id, name. */
    private static final String[][] THEMES = {
            {"default", "mapbox://styles/mapbox/streets-v11", "Classic"},
            {"light", "mapbox://styles/mapbox/light-v10", "Light"},
            {"dark", "mapbox://styles/mapbox/dark-v10", "Night"},
    };

    private MapRoutes() {
    }

    public static void register(StandInServer s) {
        s.route("GET", "moments/map", MapRoutes::mapMoments);
        s.route("GET", "moments/map/errors", MapRoutes::errorMoments);
        s.route("GET", "moments/map/count", MapRoutes::count);
        s.route("PUT", "moments/position", MapRoutes::positionByTime);
        s.route("GET", "user_feeds/moments", MapRoutes::momentsByIds);
        s.route("GET", "user_devices/map_tips", MapRoutes::mapTips);
        s.route("GET", "maps/themes", call -> {
            Accounts.user(call);
            List<Object> list = new ArrayList<>();
            for (String[] t : THEMES) {
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("id", t[0]);
                j.put("mapboxId", t[1]);
                j.put("name", t[2]);
                list.add(j);
            }
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("themes", list);
            return j;
        });
    }

    /**
     * The geotag edit of PUT moments/{id} (moment[lnglat][lat], moment[lnglat][lng]); MomentRoutes
     * calls this with the moment the user may change. Both or neither must come.
     */
    static void setPosition(MomentRoutes.Moment m, String lat, String lng) {
        if (lat == null && lng == null) {
            return;
        }
        m.lat = coordinate(lat, 90, "lat");
        m.lng = coordinate(lng, 180, "lng");
        m.updatedAt = new Date();
    }

    private static double coordinate(String s, double max, String what) {
        double v;
        try {
            v = Double.parseDouble(s);
        } catch (NullPointerException | NumberFormatException e) {
            throw new StandInServer.Fail(422, MomentRoutes.INVALID, "A position needs a " + what);
        }
        if (Double.isNaN(v) || v < -max || v > max) {
            throw new StandInServer.Fail(422, MomentRoutes.INVALID, what + " " + s + " is out of range");
        }
        return v;
    }

    /** A map moment (MapMoment reads the picture as pictureUrl and the place as lnglat). */
    private static Map<String, Object> json(long viewerId, MomentRoutes.Moment m) {
        Map<String, Object> j = MomentRoutes.get().momentJson(viewerId, m);
        j.put("pictureUrl", UploadRoutes.get().address(m.picture));
        return j;
    }

    private static Map<String, Object> list(List<Object> moments) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("moments", moments);
        return j;
    }

    /** The active moments with a place that the viewer may see, oldest first. */
    private static List<MomentRoutes.Moment> placed(long viewerId) {
        MomentRoutes r = MomentRoutes.get();
        List<MomentRoutes.Moment> list = new ArrayList<>();
        synchronized (r) {
            for (MomentRoutes.Moment m : r.moments.values()) {
                if (m.active && m.lat != null && r.canSee(viewerId, m)) {
                    list.add(m);
                }
            }
        }
        list.sort(Comparator.comparingLong(m -> m.takenAt));
        return list;
    }

    private static long since(Call call) {
        String since = call.param("since");
        return since == null || since.isEmpty() ? Long.MIN_VALUE : Long.parseLong(since);
    }

    /** GET moments/map: a member's moments with a place taken after since (seconds). */
    private static Object mapMoments(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = Long.parseLong(call.param("baby_id"));
        long since = since(call);
        List<Object> list = new ArrayList<>();
        for (MomentRoutes.Moment m : placed(u.id)) {
            if (m.babyId == babyId && m.takenAt > since) {
                list.add(json(u.id, m));
            }
        }
        return list(list);
    }

    /** GET moments/map/errors: those of the member placed at 0,0, a place no photo is taken at. */
    private static Object errorMoments(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = Long.parseLong(call.param("baby_id"));
        long since = since(call);
        List<Object> list = new ArrayList<>();
        for (MomentRoutes.Moment m : placed(u.id)) {
            if (m.babyId == babyId && m.takenAt > since && m.lat == 0 && m.lng == 0) {
                list.add(json(u.id, m));
            }
        }
        return list(list);
    }

    /** GET moments/map/count: how many moments with a place the user may see. */
    private static Object count(Call call) {
        Accounts.User u = Accounts.user(call);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("count", placed(u.id).size());
        return j;
    }

    /** PUT moments/position: places the user's own moment taken at taken_at_gmt (milliseconds). */
    private static Object positionByTime(Call call) {
        Accounts.User u = Accounts.user(call);
        long seconds = Long.parseLong(call.param("taken_at_gmt")) / 1000;
        MomentRoutes r = MomentRoutes.get();
        synchronized (r) {
            for (MomentRoutes.Moment m : r.moments.values()) {
                if (m.active && m.userId == u.id && m.takenAt == seconds) {
                    setPosition(m, call.param("lnglat[lat]"), call.param("lnglat[lng]"));
                    return r.momentJson(u.id, m);
                }
            }
        }
        throw new StandInServer.Fail(404, MomentRoutes.NOT_FOUND, "No moment of yours was taken at that time");
    }

    /** GET user_feeds/moments: the moments named in ids (comma list) that have a place. */
    private static Object momentsByIds(Call call) {
        Accounts.User u = Accounts.user(call);
        String ids = call.param("ids");
        List<String> wanted = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                wanted.add(id.trim());
            }
        }
        List<Object> list = new ArrayList<>();
        for (MomentRoutes.Moment m : placed(u.id)) {
            if (wanted.contains(m.id)) {
                list.add(json(u.id, m));
            }
        }
        return list(list);
    }

    /**
     * GET user_devices/map_tips: whether the map tab should invite to link a device; a user whose
     * phone registered for pushes has one.
     */
    private static Object mapTips(Call call) {
        Accounts.User u = Accounts.user(call);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("has_device", u.deviceToken != null);
        j.put("show_tip", u.deviceToken == null);
        return j;
    }
}
