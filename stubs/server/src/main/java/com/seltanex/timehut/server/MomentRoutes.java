/*
 * Part of the stand-in server (see StandInServer): the moments (photos, videos, diaries) of every
 * member's album and the albums (events) they form, with their likes and comments, the recycle bin
 * and the share links. Photos and videos taken on one day form one album of the member; a diary is
 * an album of its own.
 *
 * Other route groups create and read moments through createMoment, moment, visibleMoments and
 * momentJson (e.g. the upload routes after storing a photo's bytes, the share routes with
 * createShare).
 *
 * Who may do what: a member may see an album when the album's owner gave them a permission
 * (FamilyRoutes.permissionOn); a moment kept private ("private", "myself") only its uploader
 * sees, a "custom" one also the members named in visible_for_ids. The uploader or a member with
 * can_manage may change and delete a moment.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class MomentRoutes {
    /** Error codes of this part. */
    public static final int NOT_FOUND = 1404;
    public static final int FORBIDDEN = 1403;
    public static final int INVALID = 1422;

    /** The like types the app sends: 2 an album, 10 a moment. */
    public static final int LIKE_EVENT = 2;
    public static final int LIKE_MOMENT = 10;

    private static final int EVENTS_PAGE = 20;
    private static final int DELETED_PAGE = 30;

    public static final class Moment {
        public final String id;
        public final long userId;
        public final long babyId;
        public String clientId;
        public String eventId;
        /** picture, video, text, rich_text, audio */
        public String type;
        public String content;
        /** Seconds. */
        public long takenAt;
        public String privacy = "public";
        public List<String> visibleForIds = new ArrayList<>();
        public String service;
        public String picture;
        public int pictureWidth;
        public int pictureHeight;
        public long pictureFileSize;
        public String video;
        public long duration;
        /** A diary's blocks as the app's JSON ({"version":..,"moments":[..]}). */
        public String fields;
        /** Where it was taken (WGS84), null when unknown; set by the upload and by MapRoutes' geotag edit. */
        public Double lat;
        public Double lng;
        public boolean star;
        public boolean active = true;
        public Date deletedAt;
        public final Date createdAt = new Date();
        public Date updatedAt = new Date();

        Moment(String id, long userId, long babyId) {
            this.id = id;
            this.userId = userId;
            this.babyId = babyId;
        }

        boolean isDiary() {
            return "rich_text".equals(type) || "text".equals(type);
        }
    }

    /** An album. */
    public static final class Event {
        public final String id;
        public final long babyId;
        public final boolean diary;
        public String caption;
        /** The moments chosen as cover; empty: the default cover. */
        public List<String> coverIds = new ArrayList<>();
        public final Date createdAt = new Date();
        public Date updatedAt = new Date();

        Event(String id, long babyId, boolean diary) {
            this.id = id;
            this.babyId = babyId;
            this.diary = diary;
        }
    }

    /** A comment or a like, on an album (momentId null) or on a moment. */
    public static final class Comment {
        public final long id;
        public final long userId;
        /** comment or like */
        public final String type;
        public final String eventId;
        public final String momentId;
        public String content;
        public long replyToId;
        public String replyToName;
        public boolean feelings;
        public boolean active = true;
        public final Date createdAt = new Date();

        Comment(long id, long userId, String type, String eventId, String momentId) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.eventId = eventId;
            this.momentId = momentId;
        }
    }

    /** A share link: some moments and the title their sharer gave them. */
    public static final class Share {
        public final String id;
        public final long userId;
        public final String title;
        public final List<String> momentIds;

        Share(String id, long userId, String title, List<String> momentIds) {
            this.id = id;
            this.userId = userId;
            this.title = title;
            this.momentIds = momentIds;
        }
    }

    private static MomentRoutes instance;

    public final Map<String, Moment> moments = new LinkedHashMap<>();
    public final Map<String, Event> events = new LinkedHashMap<>();
    public final List<Comment> comments = new ArrayList<>();
    public final Map<String, Share> shares = new LinkedHashMap<>();
    private long nextCommentId = 1;
    private long nextShareId = 1;

    private MomentRoutes() {
    }

    public static synchronized MomentRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        MomentRoutes r = new MomentRoutes();
        instance = r;
        s.route("GET", "events", r::listEvents);
        s.route("GET", "events/{id}", r::getEvent);
        s.route("PUT", "events/{id}", r::updateEvent);
        s.route("POST", "events/{id}/comments", call -> r.comment(call, r.readableEvent(call, call.path("id")), null));
        s.route("POST", "events/{id}/likes", call -> r.like(call, r.readableEvent(call, call.path("id")), null));
        s.route("GET", "comments", r::listComments);
        s.route("POST", "moments", r::create);
        s.route("PUT", "moments/batch", r::updateBatch);
        s.route("POST", "moments/batch", r::deleteBatch);
        s.route("GET", "moments/deleted", r::listDeleted);
        s.route("POST", "moments/recover", r::recover);
        s.route("GET", "moments/{id}", call -> r.momentJson(Accounts.user(call).id, r.readableMoment(call, call.path("id"))));
        s.route("POST", "moments/{id}", r::deleteMoment);
        s.route("PUT", "moments/{id}", r::updateMoment);
        s.route("POST", "moments/{id}/likes", call -> {
            Moment m = r.readableMoment(call, call.path("id"));
            return r.like(call, r.events.get(m.eventId), m);
        });
        s.route("POST", "moments/{id}/comments", call -> {
            Moment m = r.readableMoment(call, call.path("id"));
            return r.comment(call, r.events.get(m.eventId), m);
        });
        s.route("GET", "shares/{id}", r::getShare);
    }

    // ---- rights ----

    private static String permission(long viewerId, long babyId) {
        Accounts.User owner = FamilyRoutes.get().memberOfBaby(babyId);
        if (owner == null) {
            return null;
        }
        String p = FamilyRoutes.get().permissionOn(viewerId, owner.id);
        return "cannot_view".equals(p) ? null : p;
    }

    public synchronized boolean canSee(long viewerId, Moment m) {
        if (m.userId == viewerId) {
            return true;
        }
        if (permission(viewerId, m.babyId) == null) {
            return false;
        }
        if ("private".equals(m.privacy) || "myself".equals(m.privacy)) {
            return false;
        }
        return !"custom".equals(m.privacy) || m.visibleForIds.contains(String.valueOf(viewerId));
    }

    private static boolean canEdit(long userId, Moment m) {
        return m.userId == userId || "can_manage".equals(permission(userId, m.babyId));
    }

    private Event readableEvent(Call call, String id) {
        long me = Accounts.user(call).id;
        Event e = events.get(id);
        if (e == null || permission(me, e.babyId) == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This album does not exist");
        }
        return e;
    }

    private Moment readableMoment(Call call, String id) {
        long me = Accounts.user(call).id;
        Moment m = moments.get(id);
        if (m == null || !m.active || !canSee(me, m)) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This moment does not exist");
        }
        return m;
    }

    private Moment editableMoment(Accounts.User u, String id) {
        Moment m = moments.get(id);
        if (m == null || !m.active || !canSee(u.id, m)) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This moment does not exist");
        }
        if (!canEdit(u.id, m)) {
            throw new StandInServer.Fail(403, FORBIDDEN, "Only the uploader or a manager can change this");
        }
        return m;
    }

    // ---- the store, also for other route groups and the tests ----

    public synchronized Moment moment(String id) {
        return moments.get(id);
    }

    /** The active moments of an album the viewer may see, oldest first. */
    public synchronized List<Moment> visibleMoments(long viewerId, Event e) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : moments.values()) {
            if (m.active && e.id.equals(m.eventId) && canSee(viewerId, m)) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Moment m) -> m.takenAt).thenComparing(m -> m.createdAt));
        return list;
    }

    private List<Moment> activeMoments(Event e) {
        List<Moment> list = new ArrayList<>();
        for (Moment m : moments.values()) {
            if (m.active && e.id.equals(m.eventId)) {
                list.add(m);
            }
        }
        return list;
    }

    /**
     * Creates a moment from the app's moment body (client_id, type, taken_at_gmt in seconds,
     * privacy, content, picture, video, fields ...) in a member's album, filed into that day's
     * album (a diary gets its own). A body whose client_id the uploader already created returns
     * that moment again.
     */
    public synchronized Moment createMoment(Accounts.User u, long babyId, String momentJson, String eventCaption) {
        // Taken as text: callers in the tests' sandbox have their own Gson classes.
        return createMoment(u, babyId, JsonParser.parseString(momentJson).getAsJsonObject(), eventCaption);
    }

    synchronized Moment createMoment(Accounts.User u, long babyId, JsonObject body, String eventCaption) {
        String p = permission(u.id, babyId);
        if (!"can_manage".equals(p) && !"can_upload".equals(p)) {
            throw new StandInServer.Fail(403, FORBIDDEN, "You cannot post to this album");
        }
        String clientId = str(body, "client_id");
        if (clientId != null) {
            for (Moment m : moments.values()) {
                if (clientId.equals(m.clientId) && m.userId == u.id) {
                    return m;
                }
            }
        }
        String type = str(body, "type");
        if (type == null) {
            throw new StandInServer.Fail(422, INVALID, "A moment needs a type");
        }
        Moment m = new Moment(newId(), u.id, babyId);
        m.clientId = clientId;
        m.type = type;
        m.takenAt = body.has("taken_at_gmt") && !body.get("taken_at_gmt").isJsonNull() && body.get("taken_at_gmt").getAsLong() > 0
                ? body.get("taken_at_gmt").getAsLong() : System.currentTimeMillis() / 1000;
        m.privacy = str(body, "privacy") != null ? str(body, "privacy") : "public";
        if (body.has("visible_for_ids") && body.get("visible_for_ids").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("visible_for_ids")) {
                m.visibleForIds.add(id.getAsString());
            }
        }
        m.service = str(body, "service");
        m.picture = str(body, "picture");
        m.video = str(body, "video");
        m.pictureWidth = body.has("picture_width") ? body.get("picture_width").getAsInt() : 0;
        m.pictureHeight = body.has("picture_height") ? body.get("picture_height").getAsInt() : 0;
        m.duration = body.has("duration") ? body.get("duration").getAsLong() : 0;
        m.fields = str(body, "fields");
        if (body.has("lnglat") && body.get("lnglat").isJsonObject()) {
            JsonObject place = body.getAsJsonObject("lnglat");
            m.lat = place.get("lat").getAsDouble();
            m.lng = place.get("lng").getAsDouble();
        }
        m.content = m.fields != null ? textOf(m.fields) : str(body, "content");
        if (m.isDiary() && (m.content == null || m.content.trim().isEmpty()) && !hasMedia(m.fields)) {
            throw new StandInServer.Fail(422, INVALID, "The diary is empty");
        }
        TagRoutes.get().recordTags(u, babyId, m.id, m.takenAt,
                body.has("tagging_record") && body.get("tagging_record").isJsonArray() ? body.getAsJsonArray("tagging_record") : null);
        Event e = m.isDiary() ? null : dayEvent(babyId, m.takenAt);
        if (e == null) {
            e = new Event(newId(), babyId, m.isDiary());
            e.caption = eventCaption;
            events.put(e.id, e);
        }
        m.eventId = e.id;
        e.updatedAt = new Date();
        moments.put(m.id, m);
        return m;
    }

    /** The photo album of this member on the day of takenAt, or null. */
    private Event dayEvent(long babyId, long takenAt) {
        LocalDate day = day(takenAt);
        for (Event e : events.values()) {
            if (e.babyId != babyId || e.diary) {
                continue;
            }
            for (Moment m : activeMoments(e)) {
                if (day(m.takenAt).equals(day)) {
                    return e;
                }
            }
        }
        return null;
    }

    private static LocalDate day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** A share link for the moments, which the sharer must be able to see. */
    public synchronized Share createShare(long userId, String title, List<String> momentIds) {
        for (String id : momentIds) {
            Moment m = moments.get(id);
            if (m == null || !m.active || !canSee(userId, m)) {
                throw new StandInServer.Fail(404, NOT_FOUND, "This moment does not exist");
            }
        }
        Share s = new Share(String.valueOf(nextShareId++), userId, title, new ArrayList<>(momentIds));
        shares.put(s.id, s);
        return s;
    }

    // ---- routes ----

    /** GET events?baby_id&since&page: the albums changed after since (seconds), oldest change first. */
    private synchronized Object listEvents(Call call) {
        long me = Accounts.user(call).id;
        long babyId = num(call.param("baby_id"), "baby_id");
        if (permission(me, babyId) == null) {
            throw new StandInServer.Fail(403, FORBIDDEN, "You cannot see this album");
        }
        double since = call.param("since") != null ? Double.parseDouble(call.param("since")) : 0;
        int page = call.param("page") != null ? Integer.parseInt(call.param("page")) : 1;
        List<Event> changed = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.babyId == babyId && e.updatedAt.getTime() / 1000.0 > since) {
                changed.add(e);
            }
        }
        changed.sort(Comparator.comparing(e -> e.updatedAt));
        List<Object> list = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * EVENTS_PAGE;
        for (int i = from; i < Math.min(changed.size(), from + EVENTS_PAGE); i++) {
            list.add(eventJson(me, changed.get(i), false, 0, 0));
        }
        return list;
    }

    /** GET events/{id}[?page&per_page]: the album with (a page of) its moments, likes and comments. */
    private synchronized Object getEvent(Call call) {
        long me = Accounts.user(call).id;
        Event e = readableEvent(call, call.path("id"));
        int page = call.param("page") != null ? Integer.parseInt(call.param("page")) : 0;
        int perPage = call.param("per_page") != null ? Integer.parseInt(call.param("per_page")) : 0;
        return eventJson(me, e, true, page, perPage);
    }

    /** PUT events/{id}: event[caption] or event[cover_id] (comma list, empty for the default cover). */
    private synchronized Object updateEvent(Call call) {
        Accounts.User u = Accounts.user(call);
        Event e = readableEvent(call, call.path("id"));
        boolean uploader = false;
        for (Moment m : activeMoments(e)) {
            uploader |= m.userId == u.id;
        }
        if (!uploader && !"can_manage".equals(permission(u.id, e.babyId))) {
            throw new StandInServer.Fail(403, FORBIDDEN, "Only the uploader or a manager can change this");
        }
        if (call.param("event[caption]") != null) {
            e.caption = call.param("event[caption]");
        }
        String cover = call.param("event[cover_id]");
        if (cover != null) {
            e.coverIds = new ArrayList<>();
            for (String id : cover.split(",")) {
                if (!id.trim().isEmpty()) {
                    e.coverIds.add(id.trim());
                }
            }
        }
        e.updatedAt = new Date();
        return eventJson(u.id, e, true, 0, 0);
    }

    /** POST events/{id}/comments or moments/{id}/comments. */
    private synchronized Object comment(Call call, Event e, Moment m) {
        Accounts.User u = Accounts.user(call);
        String content = call.param("comment[content]");
        if (content == null || content.trim().isEmpty()) {
            throw new StandInServer.Fail(422, INVALID, "Please write a comment");
        }
        Comment c = new Comment(nextCommentId++, u.id, "comment", e.id, m != null ? m.id : null);
        c.content = content;
        c.feelings = "true".equals(call.param("comment[feelings]"));
        long replyTo = call.param("comment[reply_to_id]") != null ? Long.parseLong(call.param("comment[reply_to_id]")) : 0;
        if (replyTo > 0) {
            Comment answered = comment(replyTo);
            if (answered == null) {
                throw new StandInServer.Fail(404, NOT_FOUND, "This comment does not exist");
            }
            c.replyToId = replyTo;
            c.replyToName = Accounts.get().users.get(answered.userId).name;
        }
        comments.add(c);
        e.updatedAt = new Date();
        return commentJson(c, e.babyId);
    }

    private Comment comment(long id) {
        for (Comment c : comments) {
            if (c.id == id && c.active) {
                return c;
            }
        }
        return null;
    }

    /** POST .../likes: likes; with _method=DELETE takes the like back. */
    private synchronized Object like(Call call, Event e, Moment m) {
        Accounts.User u = Accounts.user(call);
        String momentId = m != null ? m.id : null;
        Comment mine = null;
        for (Comment c : comments) {
            if (c.active && "like".equals(c.type) && c.userId == u.id && e.id.equals(c.eventId)
                    && (momentId == null ? c.momentId == null : momentId.equals(c.momentId))) {
                mine = c;
            }
        }
        if ("DELETE".equalsIgnoreCase(call.param("_method"))) {
            if (mine == null) {
                throw new StandInServer.Fail(404, NOT_FOUND, "You did not like this");
            }
            mine.active = false;
        } else if (mine == null) {
            mine = new Comment(nextCommentId++, u.id, "like", e.id, momentId);
            comments.add(mine);
        }
        e.updatedAt = new Date();
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("user_id", u.id);
        j.put("display_name", u.name);
        j.put("profile_picture", u.profilePicture);
        j.put("created_at", mine.createdAt);
        j.put("collection_id", e.id);
        j.put("event_id", e.id);
        return j;
    }

    /** GET comments?type=2|10&id&include_like: the comments (and likes) of an album or a moment. */
    private synchronized Object listComments(Call call) {
        boolean moment = String.valueOf(LIKE_MOMENT).equals(call.param("type"));
        String id = call.param("id");
        Event e;
        if (moment) {
            e = events.get(readableMoment(call, id).eventId);
        } else {
            e = readableEvent(call, id);
        }
        boolean likes = "true".equals(call.param("include_like"));
        List<Object> list = new ArrayList<>();
        for (Comment c : comments) {
            boolean mine = moment ? id.equals(c.momentId) : e.id.equals(c.eventId);
            if (c.active && mine && (likes || !"like".equals(c.type))) {
                list.add(commentJson(c, e.babyId));
            }
        }
        return list;
    }

    /** POST moments: {"baby_id", "event_caption", "moment": {...}}. */
    private synchronized Object create(Call call) {
        Accounts.User u = Accounts.user(call);
        JsonObject json = call.json();
        if (json == null || !json.has("moment") || !json.get("moment").isJsonObject()) {
            throw new StandInServer.Fail(422, INVALID, "No moment was sent");
        }
        String baby = str(json, "baby_id");
        long babyId = baby != null ? num(baby, "baby_id") : FamilyRoutes.get().babyOf(u.id).id;
        return momentJson(u.id, createMoment(u, babyId, json.getAsJsonObject("moment"), str(json, "event_caption")));
    }

    /** PUT moments/{id}: moment[content], [privacy], [visible_for_ids], [taken_at_gmt], [star], [fields]. */
    private synchronized Object updateMoment(Call call) {
        Accounts.User u = Accounts.user(call);
        Moment m = editableMoment(u, call.path("id"));
        apply(m, call.param("moment[taken_at_gmt]"), call.param("moment[privacy]"), call.param("moment[visible_for_ids]"),
                call.param("moment[star]"));
        if (call.param("moment[content]") != null) {
            m.content = call.param("moment[content]");
        }
        if (call.param("moment[fields]") != null) {
            m.fields = call.param("moment[fields]");
            m.content = textOf(m.fields);
        }
        MapRoutes.setPosition(m, call.param("moment[lnglat][lat]"), call.param("moment[lnglat][lng]"));
        return momentJson(u.id, m);
    }

    /** Applies the batch-editable fields; null leaves a field as it is. */
    private void apply(Moment m, String takenAt, String privacy, String visibleForIds, String star) {
        if (takenAt != null) {
            m.takenAt = num(takenAt, "taken_at_gmt");
            // A photo moved to another day moves to that day's album.
            if (!m.isDiary()) {
                Event old = events.get(m.eventId);
                m.eventId = null;
                Event e = dayEvent(m.babyId, m.takenAt);
                if (e == null) {
                    e = new Event(newId(), m.babyId, false);
                    events.put(e.id, e);
                }
                m.eventId = e.id;
                e.updatedAt = new Date();
                old.updatedAt = new Date();
            }
        }
        if (privacy != null) {
            m.privacy = privacy.isEmpty() ? "public" : privacy;
            m.visibleForIds = new ArrayList<>();
            if (visibleForIds != null && !visibleForIds.isEmpty()) {
                m.visibleForIds.addAll(Arrays.asList(visibleForIds.split(",")));
            }
        }
        if (star != null) {
            m.star = "true".equals(star);
        }
        m.updatedAt = new Date();
        events.get(m.eventId).updatedAt = new Date();
    }

    /** PUT moments/batch: moment_ids (comma list) with the fields to change. */
    private synchronized Object updateBatch(Call call) {
        Accounts.User u = Accounts.user(call);
        List<Moment> list = editableMoments(u, call.param("moment_ids"));
        for (Moment m : list) {
            apply(m, call.param("moment[taken_at_gmt]"), call.param("moment[privacy]"),
                    call.param("moment[visible_for_ids]"), call.param("moment[star]"));
        }
        return null;
    }

    /** POST moments/batch with _method=DELETE: moves the moments to the recycle bin. */
    private synchronized Object deleteBatch(Call call) {
        Accounts.User u = Accounts.user(call);
        if (!"DELETE".equalsIgnoreCase(call.param("_method"))) {
            throw new StandInServer.Fail(405, 405, "no route POST moments/batch");
        }
        for (Moment m : editableMoments(u, call.param("moment_ids"))) {
            delete(m);
        }
        return null;
    }

    /** POST moments/{id} with _method=DELETE. */
    private synchronized Object deleteMoment(Call call) {
        Accounts.User u = Accounts.user(call);
        if (!"DELETE".equalsIgnoreCase(call.param("_method"))) {
            throw new StandInServer.Fail(405, 405, "no route POST moments/" + call.path("id"));
        }
        delete(editableMoment(u, call.path("id")));
        return null;
    }

    private void delete(Moment m) {
        m.active = false;
        m.deletedAt = new Date();
        m.updatedAt = new Date();
        events.get(m.eventId).updatedAt = new Date();
    }

    private List<Moment> editableMoments(Accounts.User u, String ids) {
        if (ids == null || ids.trim().isEmpty()) {
            throw new StandInServer.Fail(422, INVALID, "No moments were chosen");
        }
        List<Moment> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(editableMoment(u, id.trim()));
            }
        }
        return list;
    }

    /** GET moments/deleted?baby_id&page: the album's deleted moments the user may bring back. */
    private synchronized Object listDeleted(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = num(call.param("baby_id"), "baby_id");
        int page = Math.max(1, call.param("page") != null ? Integer.parseInt(call.param("page")) : 1);
        List<Moment> deleted = new ArrayList<>();
        for (Moment m : moments.values()) {
            if (!m.active && m.babyId == babyId && canEdit(u.id, m) && canSee(u.id, m)) {
                deleted.add(m);
            }
        }
        deleted.sort(Comparator.comparing((Moment m) -> m.deletedAt).reversed());
        List<Object> list = new ArrayList<>();
        int from = (page - 1) * DELETED_PAGE;
        for (int i = from; i < Math.min(deleted.size(), from + DELETED_PAGE); i++) {
            list.add(momentJson(u.id, deleted.get(i)));
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("current_page", page);
        j.put("next_page", from + DELETED_PAGE < deleted.size() ? page + 1 : 0);
        j.put("moments", list);
        return j;
    }

    /** POST moments/recover: baby_id, ids (comma list). */
    private synchronized Object recover(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = num(call.param("baby_id"), "baby_id");
        String ids = call.param("ids");
        if (ids == null || ids.replace(",", "").trim().isEmpty()) {
            throw new StandInServer.Fail(422, INVALID, "No moments were chosen");
        }
        List<Moment> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Moment m = moments.get(id.trim());
            if (m == null || m.active || m.babyId != babyId || !canEdit(u.id, m)) {
                throw new StandInServer.Fail(404, NOT_FOUND, "This moment is not in the recycle bin");
            }
            list.add(m);
        }
        for (Moment m : list) {
            m.active = true;
            m.deletedAt = null;
            m.updatedAt = new Date();
            events.get(m.eventId).updatedAt = new Date();
        }
        return null;
    }

    /** GET shares/{id}: the title and the moments of a share link. */
    private synchronized Object getShare(Call call) {
        long me = Accounts.user(call).id;
        Share s = shares.get(call.path("id"));
        if (s == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This share does not exist");
        }
        List<Object> list = new ArrayList<>();
        for (String id : s.momentIds) {
            Moment m = moments.get(id);
            if (m != null && m.active) {
                // A share's moments are read as map moments (MapMoment): the picture is an address.
                Map<String, Object> mj = momentJson(me, m);
                mj.put("picture", UploadRoutes.get().address(m.picture));
                list.add(mj);
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("title", s.title);
        j.put("moments", list);
        return j;
    }

    // ---- JSON in the shapes the app's models read ----

    /** A moment (NMoment) as viewer sees it. */
    public synchronized Map<String, Object> momentJson(long viewerId, Moment m) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", m.id);
        j.put("client_id", m.clientId);
        j.put("baby_id", m.babyId);
        j.put("event_id", m.eventId);
        j.put("user_id", m.userId);
        j.put("relation", relation(m.babyId, m.userId));
        j.put("type", m.type);
        j.put("content", m.content);
        j.put("taken_at_gmt", m.takenAt);
        j.put("privacy", m.privacy);
        j.put("visible_for_ids", m.visibleForIds);
        j.put("active", m.active);
        j.put("state", "uploaded");
        j.put("service", m.service);
        j.put("picture", m.picture);
        j.put("picture_width", m.pictureWidth);
        j.put("picture_height", m.pictureHeight);
        j.put("picture_file_size", m.pictureFileSize);
        j.put("video_path", m.video);
        j.put("duration", m.duration);
        j.put("star", m.star);
        j.put("tagging_records", TagRoutes.get().tagsOfMoment(m.id));
        if (m.lat != null) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("lat", m.lat);
            p.put("lng", m.lng);
            j.put("lnglat", p);
        }
        j.put("like", liked(viewerId, m.eventId, m.id));
        j.put("likes_count", count("like", m.eventId, m.id));
        j.put("comments_count", count("comment", m.eventId, m.id));
        j.put("created_at", m.createdAt);
        j.put("updated_at", m.updatedAt);
        if (m.fields != null) {
            j.put("fields", JsonParser.parseString(m.fields));
        }
        return j;
    }

    /**
     * An album (NEvents): its counts, cover (layout_detail) and, with details, its moments (one
     * page of them when perPage > 0) and the viewer's like.
     */
    public synchronized Map<String, Object> eventJson(long viewerId, Event e, boolean details, int page, int perPage) {
        List<Moment> all = visibleMoments(viewerId, e);
        int pictures = 0;
        int videos = 0;
        int texts = 0;
        int stars = 0;
        List<String> relations = new ArrayList<>();
        for (Moment m : all) {
            if ("video".equals(m.type)) {
                videos++;
            } else if ("picture".equals(m.type)) {
                pictures++;
            } else {
                texts++;
            }
            if (m.star) {
                stars++;
            }
            String r = relation(m.babyId, m.userId);
            if (r != null && !relations.contains(r)) {
                relations.add(r);
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", e.id);
        j.put("baby_id", e.babyId);
        j.put("taken_at_gmt", all.isEmpty() ? e.createdAt.getTime() / 1000 : all.get(0).takenAt);
        j.put("layout", layout(e, all, pictures, videos));
        j.put("caption", e.caption);
        // No relations at all where the album has none (the user's own moments in the user's album).
        j.put("relations", relations.isEmpty() ? null : String.join(",", relations));
        Map<String, Object> counts = new LinkedHashMap<>();
        counts.put("texts", texts);
        counts.put("pictures", pictures);
        counts.put("videos", videos);
        counts.put("audios", 0);
        counts.put("comments", count("comment", e.id, null));
        counts.put("stars", stars);
        counts.put("likes", count("like", e.id, null));
        counts.put("red_likes", 0);
        j.put("counts", counts);
        j.put("active", !all.isEmpty());
        j.put("like", liked(viewerId, e.id, null));
        j.put("created_at", e.createdAt);
        j.put("updated_at", e.updatedAt);
        j.put("updated_at_in_ts", e.updatedAt.getTime() / 1000.0);
        List<Object> cover = new ArrayList<>();
        for (Moment m : cover(e, all)) {
            cover.add(momentJson(viewerId, m));
        }
        j.put("layout_detail", cover);
        if (details) {
            List<Object> list = new ArrayList<>();
            int from = perPage > 0 ? (Math.max(page, 1) - 1) * perPage : 0;
            int to = perPage > 0 ? Math.min(all.size(), from + perPage) : all.size();
            for (int i = from; i < to; i++) {
                list.add(momentJson(viewerId, all.get(i)));
            }
            j.put("moments", list);
        }
        return j;
    }

    private static String layout(Event e, List<Moment> all, int pictures, int videos) {
        if (e.diary) {
            return all.isEmpty() ? "rich_text" : all.get(0).type;
        }
        if (pictures + videos > 1) {
            return "collection";
        }
        return videos == 1 ? "video" : "picture";
    }

    /** Up to three moments: the chosen cover, else the starred ones, else the first ones. */
    private List<Moment> cover(Event e, List<Moment> all) {
        List<Moment> cover = new ArrayList<>();
        for (String id : e.coverIds) {
            Moment m = moments.get(id);
            if (m != null && all.contains(m)) {
                cover.add(m);
            }
        }
        if (cover.isEmpty()) {
            for (Moment m : all) {
                if (m.star) {
                    cover.add(m);
                }
            }
        }
        for (Moment m : all) {
            if (!cover.contains(m)) {
                cover.add(m);
            }
        }
        return cover.subList(0, Math.min(3, cover.size()));
    }

    /** A comment or like (CommentModel) on an album of babyId. */
    private Map<String, Object> commentJson(Comment c, long babyId) {
        Accounts.User u = Accounts.get().users.get(c.userId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", c.id);
        j.put("user_id", c.userId);
        j.put("type", c.type);
        j.put("content", c.content);
        j.put("created_at", c.createdAt);
        j.put("active", c.active);
        j.put("display_name", u.name);
        j.put("profile_picture", u.profilePicture);
        j.put("relationship", relation(babyId, c.userId));
        j.put("reply_to_id", c.replyToId);
        j.put("reply_to_name", c.replyToName);
        j.put("event_id", c.eventId);
        j.put("moment_id", c.momentId);
        return j;
    }

    /** What the user is to the album's owner (e.g. "mom"), null for the owner. */
    private static String relation(long babyId, long userId) {
        Accounts.User owner = FamilyRoutes.get().memberOfBaby(babyId);
        if (owner == null || owner.id == userId) {
            return null;
        }
        FamilyRoutes.Relation r = FamilyRoutes.get().relation(owner.id, userId);
        return r != null ? r.relation : null;
    }

    private int count(String type, String eventId, String momentId) {
        int n = 0;
        for (Comment c : comments) {
            if (c.active && type.equals(c.type) && eventId.equals(c.eventId)
                    && (momentId == null ? c.momentId == null : momentId.equals(c.momentId))) {
                n++;
            }
        }
        return n;
    }

    private boolean liked(long userId, String eventId, String momentId) {
        for (Comment c : comments) {
            if (c.active && "like".equals(c.type) && c.userId == userId && eventId.equals(c.eventId)
                    && (momentId == null ? c.momentId == null : momentId.equals(c.momentId))) {
                return true;
            }
        }
        return false;
    }

    /** The text of a diary's blocks, one line a text block. */
    private static String textOf(String fields) {
        JsonObject root = JsonParser.parseString(fields).getAsJsonObject();
        StringBuilder sb = new StringBuilder();
        if (root.has("moments") && root.get("moments").isJsonArray()) {
            for (JsonElement block : root.getAsJsonArray("moments")) {
                JsonObject b = block.getAsJsonObject();
                if ("text".equals(str(b, "type")) && str(b, "content") != null) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(str(b, "content"));
                }
            }
        }
        return sb.toString();
    }

    private static boolean hasMedia(String fields) {
        if (fields == null) {
            return false;
        }
        JsonObject root = JsonParser.parseString(fields).getAsJsonObject();
        JsonArray blocks = root.has("moments") && root.get("moments").isJsonArray() ? root.getAsJsonArray("moments") : new JsonArray();
        for (JsonElement block : blocks) {
            String type = str(block.getAsJsonObject(), "type");
            if (type != null && !"text".equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static long num(String s, String what) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException | NullPointerException e) {
            throw new StandInServer.Fail(422, INVALID, "Invalid " + what);
        }
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(10000);

    /** A server id: a number, as the app reads the server's ids (its own local records carry UUIDs). */
    private static String newId() {
        return String.valueOf(NEXT_ID.getAndIncrement());
    }
}
