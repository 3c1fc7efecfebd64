/*
 * Part of the stand-in server (see StandInServer): tags and their records. A tag belongs to one
 * member's album ("baby"); a tagging record puts a tag on a moment of that album, or, for height
 * and weight, holds a measurement with or without a photo. Height and weight are built-in tags with
 * fixed ids (one pair for each account region) that every album shares. A member's settings of a
 * tag (description, icon, the captions of its days, likes and comments) form the tag's "attr".
 *
 * Who may do what: seeing an album's tags needs a permission on the album
 * (FamilyRoutes.permissionOn); changing them needs can_manage or can_upload.
 *
 * Other route groups put tags on a new moment with recordTags and show a moment's tags (the
 * moment's "tagging_records") with tagsOfMoment.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TagRoutes {
    /** Error codes of this part. */
    public static final int NOT_FOUND = 1404;
    public static final int FORBIDDEN = 1403;
    public static final int INVALID = 1422;

    /** The built-in tags: height and weight, for each account region. */
    public static final String HEIGHT_ID = "10001";
    public static final String WEIGHT_ID = "10002";
    public static final String HEIGHT_ID_OVERSEA = "20001";
    public static final String WEIGHT_ID_OVERSEA = "20002";

    private static final int TAGS_PAGE = 20;
    private static final int RECORDS_PAGE = 20;
    private static final List<String> RECOMMENDED = Arrays.asList("First smile", "First steps", "First word", "Birthday", "Holiday");

    public static final class Tag {
        public final String id;
        /** 0 for a built-in tag. */
        public final long babyId;
        public String name;
        /** height or weight for the built-in tags, else null. */
        public final String flag;
        public boolean deleted;
        public final Date createdAt = new Date();

        Tag(String id, long babyId, String name, String flag) {
            this.id = id;
            this.babyId = babyId;
            this.name = name;
            this.flag = flag;
        }
    }

    /** A tag put on a moment (momentId) or a measurement without a photo (momentId null). */
    public static final class Record {
        public final String id;
        public final String tagId;
        public final long babyId;
        public final long userId;
        public final String momentId;
        /** Seconds. */
        public long takenAt;
        /** The tag's fields with their values, as the app sent them (tag_field_info). */
        public JsonArray fields;
        public Date updatedAt = new Date();

        Record(String id, String tagId, long babyId, long userId, String momentId) {
            this.id = id;
            this.tagId = tagId;
            this.babyId = babyId;
            this.userId = userId;
            this.momentId = momentId;
        }

        /** The height or weight recorded, as sent; null when the record holds none. */
        public String value() {
            return measure(fields) > 0 ? String.valueOf(measure(fields)) : null;
        }
    }

    /** A member's settings of a tag and its likes and comments. */
    public static final class Attr {
        public final String id;
        public final String tagId;
        public final long babyId;
        public String desc;
        public String icon;
        public String privacy;
        public Map<String, String> dayDesc = new LinkedHashMap<>();
        public final List<Long> likes = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();

        Attr(String tagId, long babyId) {
            this.id = tagId + "_" + babyId;
            this.tagId = tagId;
            this.babyId = babyId;
        }
    }

    public static final class Comment {
        public final long id;
        public final long userId;
        public final String content;
        public long replyToId;
        public String replyToName;
        public final Date createdAt = new Date();

        Comment(long id, long userId, String content) {
            this.id = id;
            this.userId = userId;
            this.content = content;
        }
    }

    private static TagRoutes instance;

    public final Map<String, Tag> tags = new LinkedHashMap<>();
    public final Map<String, Record> records = new LinkedHashMap<>();
    public final Map<String, Attr> attrs = new LinkedHashMap<>();
    private long nextTagId = 1;
    private long nextRecordId = 1;
    private long nextCommentId = 1;

    private TagRoutes() {
        tags.put(HEIGHT_ID, new Tag(HEIGHT_ID, 0, "Height", "height"));
        tags.put(WEIGHT_ID, new Tag(WEIGHT_ID, 0, "Weight", "weight"));
        tags.put(HEIGHT_ID_OVERSEA, new Tag(HEIGHT_ID_OVERSEA, 0, "Height", "height"));
        tags.put(WEIGHT_ID_OVERSEA, new Tag(WEIGHT_ID_OVERSEA, 0, "Weight", "weight"));
    }

    public static synchronized TagRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        TagRoutes r = new TagRoutes();
        instance = r;
        s.route("GET", "moment_tags/all", r::listAll);
        s.route("GET", "moment_tags", r::search);
        s.route("POST", "moment_tags", r::createTag);
        s.route("GET", "moment_tags/{id}", r::getTag);
        s.route("DELETE", "moment_tags/{id}", r::deleteTag);
        s.route("GET", "tagging_records", r::listRecords);
        s.route("POST", "tagging_records", r::addRecords);
        s.route("GET", "tagging_records/preview", r::preview);
        s.route("GET", "tagging_records/families", r::families);
        s.route("POST", "tagging_records/batches", r::deleteRecords);
        s.route("PUT", "tagging_records/batches", r::modifyRecord);
        s.route("DELETE", "tagging_records/{id}", r::deleteRecord);
        s.route("POST", "tagging_record_shares", r::addMoments);
        s.route("GET", "baby_moment_tag_attrs", call -> icons());
        s.route("POST", "baby_moment_tag_attrs", r::changeAttr);
        s.route("PUT", "baby_moment_tag_attrs/batch_update", r::updatePrivacy);
        s.route("GET", "baby_moment_tag_attrs/{id}/comments/all", r::listComments);
        s.route("POST", "baby_moment_tag_attrs/{id}/comments", r::comment);
        s.route("POST", "baby_moment_tag_attrs/{id}/likes", r::like);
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

    private static long readableBaby(Call call, String babyId) {
        long id = num(babyId, "baby_id");
        if (permission(Accounts.user(call).id, id) == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This album does not exist");
        }
        return id;
    }

    private static long editableBaby(Accounts.User u, String babyId) {
        long id = num(babyId, "baby_id");
        String p = permission(u.id, id);
        if (p == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This album does not exist");
        }
        if (!"can_manage".equals(p) && !"can_upload".equals(p)) {
            throw new StandInServer.Fail(403, FORBIDDEN, "You cannot change the tags of this album");
        }
        return id;
    }

    /** A tag of the album (or a built-in one); 404 otherwise. */
    private Tag tagOf(String id, long babyId) {
        Tag t = tags.get(id);
        if (t == null || t.deleted || (t.babyId != 0 && t.babyId != babyId)) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This tag does not exist");
        }
        return t;
    }

    // ---- the store, also for other route groups and the tests ----

    /** The album's tag with this name (ignoring case), a built-in one for "height"/"weight", or null. */
    public synchronized Tag tagNamed(long babyId, String name) {
        for (Tag t : tags.values()) {
            if (!t.deleted && t.babyId == babyId && t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        if ("height".equalsIgnoreCase(name)) {
            return tags.get(HEIGHT_ID);
        }
        if ("weight".equalsIgnoreCase(name)) {
            return tags.get(WEIGHT_ID);
        }
        return null;
    }

    /** Finds the album's tag of this name or makes it. */
    public synchronized Tag findOrCreate(long babyId, String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            throw new StandInServer.Fail(422, INVALID, "Please enter a tag name");
        }
        Tag t = tagNamed(babyId, trimmed);
        if (t == null) {
            t = new Tag(String.valueOf(nextTagId++), babyId, trimmed, null);
            tags.put(t.id, t);
        }
        return t;
    }

    private Attr attr(String tagId, long babyId) {
        return attrs.computeIfAbsent(tagId + "_" + babyId, k -> new Attr(tagId, babyId));
    }

    /** The active records of a tag in an album, newest first. */
    public synchronized List<Record> recordsOf(String tagId, long babyId) {
        List<Record> list = new ArrayList<>();
        for (Record r : records.values()) {
            if (r.tagId.equals(tagId) && r.babyId == babyId && momentAlive(r)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((Record r) -> r.takenAt).reversed());
        return list;
    }

    private static boolean momentAlive(Record r) {
        if (r.momentId == null) {
            return true;
        }
        MomentRoutes.Moment m = MomentRoutes.get().moment(r.momentId);
        return m != null && m.active;
    }

    /**
     * Puts tags on a moment of the album, as the app sends them (TagEntity JSON: tag_id or
     * tag_name, tag_field_info). A tag already on the moment keeps its record. Returns the records.
     */
    public synchronized List<Record> recordTags(Accounts.User u, long babyId, String momentId, long takenAt, JsonArray tagList) {
        List<Record> out = new ArrayList<>();
        if (tagList == null) {
            return out;
        }
        for (JsonElement e : tagList) {
            JsonObject tag = e.getAsJsonObject();
            String tagId = str(tag, "tag_id");
            Tag t = tagId != null && tags.containsKey(tagId) ? tagOf(tagId, babyId) : findOrCreate(babyId, str(tag, "tag_name"));
            JsonArray fields = tag.has("tag_field_info") && tag.get("tag_field_info").isJsonArray()
                    ? tag.getAsJsonArray("tag_field_info") : null;
            if (t.flag != null && measure(fields) <= 0) {
                throw new StandInServer.Fail(422, INVALID, "Please enter the " + t.flag);
            }
            Record r = momentId == null ? null : recordOn(t.id, momentId);
            if (r == null) {
                r = new Record(String.valueOf(nextRecordId++), t.id, babyId, u.id, momentId);
                records.put(r.id, r);
            }
            r.fields = fields;
            long fieldTime = dateField(fields);
            r.takenAt = fieldTime > 0 ? fieldTime : takenAt > 0 ? takenAt : System.currentTimeMillis() / 1000;
            r.updatedAt = new Date();
            out.add(r);
        }
        return out;
    }

    private Record recordOn(String tagId, String momentId) {
        for (Record r : records.values()) {
            if (r.tagId.equals(tagId) && momentId.equals(r.momentId)) {
                return r;
            }
        }
        return null;
    }

    /** The tags on a moment, as the app's TagEntity JSON with their record ids. */
    public synchronized List<Map<String, Object>> tagsOfMoment(String momentId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Record r : records.values()) {
            if (momentId.equals(r.momentId)) {
                list.add(recordJson(r));
            }
        }
        return list;
    }

    /** The value of the height or weight column of a record's fields; 0 when none. */
    private static float measure(JsonArray fields) {
        if (fields == null) {
            return 0;
        }
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            String name = str(f, "columns_name");
            if (name != null && (name.equalsIgnoreCase("height") || name.equalsIgnoreCase("weight"))) {
                try {
                    return Float.parseFloat(str(f, "columns_value"));
                } catch (NumberFormatException | NullPointerException ex) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /** The seconds of the datetime column of a record's fields; 0 when none. */
    private static long dateField(JsonArray fields) {
        if (fields == null) {
            return 0;
        }
        for (JsonElement e : fields) {
            JsonObject f = e.getAsJsonObject();
            if ("datetime".equals(str(f, "columns_type")) && str(f, "columns_value") != null) {
                try {
                    return Long.parseLong(str(f, "columns_value"));
                } catch (NumberFormatException ex) {
                    return 0;
                }
            }
        }
        return 0;
    }

    // ---- routes ----

    /** GET moment_tags/all: the album's tags (page by page), and suggested tags on the first page. */
    private synchronized Object listAll(Call call) {
        long me = Accounts.user(call).id;
        long babyId = readableBaby(call, call.param("baby_id"));
        int page = call.param("page") != null ? (int) num(call.param("page"), "page") : 1;
        List<Tag> list = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (t.deleted) {
                continue;
            }
            if (t.babyId == babyId || (t.babyId == 0 && !recordsOf(t.id, babyId).isEmpty())) {
                list.add(t);
            }
        }
        list.sort(Comparator.comparingLong((Tag t) -> latest(t, babyId)).reversed());
        int from = Math.min((page - 1) * TAGS_PAGE, list.size());
        int to = Math.min(from + TAGS_PAGE, list.size());
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Tag t : list.subList(from, to)) {
            shown.add(listJson(me, t, babyId));
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tags", shown);
        if (page == 1) {
            List<Map<String, Object>> recommended = new ArrayList<>();
            for (int i = 0; i < RECOMMENDED.size(); i++) {
                Map<String, Object> rj = new LinkedHashMap<>();
                rj.put("id", "recommend_" + (i + 1));
                rj.put("tag_name", RECOMMENDED.get(i));
                rj.put("tag_flag", "recommend");
                recommended.add(rj);
            }
            j.put("recommend_tags", recommended);
        }
        j.put("next_page", to < list.size() ? String.valueOf(page + 1) : null);
        return j;
    }

    /** Seconds of the tag's newest record in the album, else the tag's creation. */
    private long latest(Tag t, long babyId) {
        List<Record> list = recordsOf(t.id, babyId);
        return list.isEmpty() ? t.createdAt.getTime() / 1000 : Math.max(list.get(0).takenAt, list.get(0).updatedAt.getTime() / 1000);
    }

    /** GET moment_tags?tag_name=: the album's tags whose name holds the text. */
    private synchronized Object search(Call call) {
        long babyId = readableBaby(call, call.param("baby_id"));
        String key = call.param("tag_name") == null ? "" : call.param("tag_name").toLowerCase();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (!t.deleted && t.babyId == babyId && t.name.toLowerCase().contains(key)) {
                list.add(tagJson(Accounts.user(call).id, t, babyId));
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tags", list);
        return j;
    }

    /** POST moment_tags: baby_id, tag[tag_name]; an existing tag of that name is returned. */
    private synchronized Object createTag(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = editableBaby(u, call.param("baby_id"));
        Tag t = findOrCreate(babyId, call.param("tag[tag_name]"));
        return wrap(tagJson(u.id, t, babyId));
    }

    private synchronized Object getTag(Call call) {
        long babyId = readableBaby(call, call.param("baby_id"));
        return wrap(tagJson(Accounts.user(call).id, tagOf(call.path("id"), babyId), babyId));
    }

    /** DELETE moment_tags/{id}: the tag and its records go; the moments stay. */
    private synchronized Object deleteTag(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = editableBaby(u, call.param("baby_id"));
        Tag t = tagOf(call.path("id"), babyId);
        records.values().removeIf(r -> r.tagId.equals(t.id) && r.babyId == babyId);
        attrs.remove(t.id + "_" + babyId);
        if (t.babyId != 0) {
            t.deleted = true;
        }
        return new LinkedHashMap<>();
    }

    /** GET tagging_records: a tag's moments (a page of 20 records with page), newest first. */
    private synchronized Object listRecords(Call call) {
        long me = Accounts.user(call).id;
        long babyId = readableBaby(call, call.param("baby_id"));
        Tag t = tagOf(call.param("tag_id"), babyId);
        List<Record> all = visibleRecords(me, t, babyId);
        List<Record> shown = all;
        Integer next = null;
        if (call.param("page") != null) {
            int page = (int) num(call.param("page"), "page");
            int from = Math.min((Math.max(page, 1) - 1) * RECORDS_PAGE, all.size());
            int to = Math.min(from + RECORDS_PAGE, all.size());
            shown = all.subList(from, to);
            next = to < all.size() ? page + 1 : null;
        }
        List<Map<String, Object>> moments = new ArrayList<>();
        for (Record r : shown) {
            moments.add(recordMoment(me, r));
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tag_id", t.id);
        j.put("baby_id", babyId);
        j.put("tag", tagJson(me, t, babyId));
        j.put("moments", moments);
        j.put("next_page", next);
        return j;
    }

    /** The records whose moment the viewer may see (measurements without a photo always). */
    private List<Record> visibleRecords(long viewerId, Tag t, long babyId) {
        List<Record> list = new ArrayList<>();
        for (Record r : recordsOf(t.id, babyId)) {
            if (r.momentId == null || MomentRoutes.get().canSee(viewerId, MomentRoutes.get().moment(r.momentId))) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * A record as the moment the app lists: the moment with this tag's record, or, for a measurement
     * without a photo, a holder of the tag with no type.
     */
    private Map<String, Object> recordMoment(long viewerId, Record r) {
        Map<String, Object> m;
        if (r.momentId != null) {
            m = MomentRoutes.get().momentJson(viewerId, MomentRoutes.get().moment(r.momentId));
            m.put("tagging_records", List.of(recordJson(r)));
        } else {
            m = new LinkedHashMap<>();
            m.put("client_id", "record-" + r.id);
            m.put("type", "");
            m.put("taken_at_gmt", r.takenAt);
            m.put("tagging_records", List.of(recordJson(r)));
        }
        return m;
    }

    /** POST tagging_records: {"baby_id", "moments": [{"moment_id", "taken_at_gmt", "tags": [...]}]}. */
    private synchronized Object addRecords(Call call) {
        Accounts.User u = Accounts.user(call);
        JsonObject json = call.json();
        if (json == null || !json.has("moments") || !json.get("moments").isJsonArray()) {
            throw new StandInServer.Fail(422, INVALID, "No tags were sent");
        }
        long babyId = editableBaby(u, str(json, "baby_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("moments")) {
            JsonObject bean = e.getAsJsonObject();
            String momentId = str(bean, "moment_id");
            long takenAt = bean.has("taken_at_gmt") ? bean.get("taken_at_gmt").getAsLong() : 0;
            if (momentId != null) {
                MomentRoutes.Moment m = MomentRoutes.get().moment(momentId);
                if (m == null || !m.active || m.babyId != babyId || !MomentRoutes.get().canSee(u.id, m)) {
                    throw new StandInServer.Fail(404, NOT_FOUND, "This moment does not exist");
                }
                if (takenAt <= 0) {
                    takenAt = m.takenAt;
                }
            }
            for (Record r : recordTags(u, babyId, momentId, takenAt, bean.getAsJsonArray("tags"))) {
                Map<String, Object> rj = new LinkedHashMap<>();
                rj.put("tag_record_id", r.id);
                rj.put("moment_id", r.momentId);
                rj.put("tag", recordJson(r));
                out.add(rj);
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tagging_records", out);
        return j;
    }

    /** POST tagging_records/batches: tag_id, baby_id, tagging_record_ids (comma separated). */
    private synchronized Object deleteRecords(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = editableBaby(u, call.param("baby_id"));
        String tagId = call.param("tag_id");
        String ids = call.param("tagging_record_ids");
        int removed = 0;
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            Record r = records.get(id.trim());
            if (r != null && r.babyId == babyId && r.tagId.equals(tagId)) {
                records.remove(r.id);
                removed++;
            }
        }
        if (removed == 0) {
            throw new StandInServer.Fail(404, NOT_FOUND, "These records do not exist");
        }
        return new StandInServer.Raw(204, "text/plain", new byte[0]);
    }

    /** PUT tagging_records/batches: {"baby_id", "tagging_record_id", "tag_field_info": [...]}. */
    private synchronized Object modifyRecord(Call call) {
        Accounts.User u = Accounts.user(call);
        JsonObject json = call.json();
        if (json == null) {
            throw new StandInServer.Fail(422, INVALID, "Nothing was sent");
        }
        long babyId = editableBaby(u, str(json, "baby_id"));
        Record r = records.get(str(json, "tagging_record_id"));
        if (r == null || r.babyId != babyId) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This record does not exist");
        }
        JsonArray fields = json.has("tag_field_info") && json.get("tag_field_info").isJsonArray() ? json.getAsJsonArray("tag_field_info") : null;
        if (tags.get(r.tagId).flag != null && measure(fields) <= 0) {
            throw new StandInServer.Fail(422, INVALID, "Please enter the " + tags.get(r.tagId).flag);
        }
        r.fields = fields;
        if (dateField(fields) > 0) {
            r.takenAt = dateField(fields);
        }
        r.updatedAt = new Date();
        return new StandInServer.Raw(204, "text/plain", new byte[0]);
    }

    /** DELETE tagging_records/{id}: the tag comes off the moment. */
    private synchronized Object deleteRecord(Call call) {
        Accounts.User u = Accounts.user(call);
        Record r = records.get(call.path("id"));
        if (r == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This record does not exist");
        }
        editableBaby(u, String.valueOf(r.babyId));
        records.remove(r.id);
        return new StandInServer.Raw(204, "text/plain", new byte[0]);
    }

    /** POST tagging_record_shares: puts a tag on moments already in the album. */
    private synchronized Object addMoments(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = editableBaby(u, call.param("tagging_record_shares[baby_id]"));
        Tag t = tagOf(call.param("tagging_record_shares[tag_id]"), babyId);
        String ids = call.param("tagging_record_shares[moment_ids]");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            MomentRoutes.Moment m = MomentRoutes.get().moment(id.trim());
            if (m == null || !m.active || m.babyId != babyId || !MomentRoutes.get().canSee(u.id, m)) {
                throw new StandInServer.Fail(404, NOT_FOUND, "This moment does not exist");
            }
            if (recordOn(t.id, m.id) == null) {
                Record r = new Record(String.valueOf(nextRecordId++), t.id, babyId, u.id, m.id);
                r.takenAt = m.takenAt;
                records.put(r.id, r);
            }
        }
        return new StandInServer.Raw(204, "text/plain", new byte[0]);
    }

    /** GET tagging_records/preview: each tag of the album with its newest record. */
    private synchronized Object preview(Call call) {
        long me = Accounts.user(call).id;
        long babyId = readableBaby(call, call.param("baby_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tag t : tags.values()) {
            List<Record> rs = t.deleted ? new ArrayList<>() : visibleRecords(me, t, babyId);
            if (rs.isEmpty() || (t.babyId != 0 && t.babyId != babyId)) {
                continue;
            }
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("tag_id", t.id);
            j.put("baby_id", babyId);
            j.put("tag", tagJson(me, t, babyId));
            j.put("moment_taken_at_gmt", rs.get(0).takenAt);
            j.put("tag_record_updated_at", rs.get(0).updatedAt.getTime() / 1000);
            j.put("tag_field_info", rs.get(0).fields);
            j.put("active", true);
            list.add(j);
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tags", list);
        j.put("since", String.valueOf(System.currentTimeMillis() / 1000));
        return j;
    }

    /** GET tagging_records/families: the album's tags that are on moments. */
    private synchronized Object families(Call call) {
        long me = Accounts.user(call).id;
        long babyId = readableBaby(call, call.param("baby_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Tag t : tags.values()) {
            if (!t.deleted && (t.babyId == babyId || t.babyId == 0) && !visibleRecords(me, t, babyId).isEmpty()) {
                list.add(tagJson(me, t, babyId));
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tags", list);
        return j;
    }

    private static Object icons() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String type : new String[]{"star", "heart", "flag", "cake"}) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("type", type);
            j.put("icon", "http://127.0.0.1/tag_icons/" + type + ".png");
            j.put("vip", false);
            list.add(j);
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("icons", list);
        j.put("upgrade_url", null);
        return j;
    }

    /**
     * POST baby_moment_tag_attrs: a member's settings of a tag. Sends either [tag_day_desc] (all
     * the day captions as JSON) or [type], [tag_desc] and [tag_name] (a new name for the album's
     * own tag).
     */
    private synchronized Object changeAttr(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = editableBaby(u, call.param("baby_moment_tag_attr[baby_id]"));
        Tag t = tagOf(call.param("baby_moment_tag_attr[tag_id]"), babyId);
        Attr a = attr(t.id, babyId);
        String dayDesc = call.param("baby_moment_tag_attr[tag_day_desc]");
        if (dayDesc != null) {
            Map<String, String> map = call.server.gson.fromJson(dayDesc, new TypeToken<Map<String, String>>() {
            }.getType());
            a.dayDesc = map != null ? map : new LinkedHashMap<>();
        }
        String name = call.param("baby_moment_tag_attr[tag_name]");
        if (name != null) {
            String trimmed = name.trim();
            if (trimmed.isEmpty()) {
                throw new StandInServer.Fail(422, INVALID, "Please enter a tag name");
            }
            if (t.babyId == 0) {
                throw new StandInServer.Fail(422, INVALID, "This tag cannot be renamed");
            }
            Tag same = tagNamed(babyId, trimmed);
            if (same != null && same != t) {
                throw new StandInServer.Fail(422, INVALID, "There is already a tag with this name");
            }
            t.name = trimmed;
        }
        if (call.param("baby_moment_tag_attr[tag_desc]") != null) {
            a.desc = call.param("baby_moment_tag_attr[tag_desc]");
        }
        if (call.param("baby_moment_tag_attr[type]") != null) {
            a.icon = call.param("baby_moment_tag_attr[type]");
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", a.id);
        j.put("baby_id", babyId);
        j.put("tag_id", t.id);
        j.put("tag_name", t.name);
        j.put("tag_desc", a.desc);
        j.put("type", a.icon);
        j.put("privacy", a.privacy);
        j.put("tag_day_desc", a.dayDesc);
        return j;
    }

    /** PUT baby_moment_tag_attrs/batch_update: baby_id, moment_ids, moment[privacy], moment[visible_for_ids]. */
    private synchronized Object updatePrivacy(Call call) {
        Accounts.User u = Accounts.user(call);
        long babyId = editableBaby(u, call.param("baby_id"));
        String privacy = call.param("moment[privacy]");
        String visible = call.param("moment[visible_for_ids]");
        String ids = call.param("moment_ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            MomentRoutes.Moment m = MomentRoutes.get().moment(id.trim());
            if (m == null || !m.active || m.babyId != babyId) {
                throw new StandInServer.Fail(404, NOT_FOUND, "This moment does not exist");
            }
            if (m.userId != u.id && !"can_manage".equals(permission(u.id, babyId))) {
                throw new StandInServer.Fail(403, FORBIDDEN, "Only the uploader or a manager can change this");
            }
            if (privacy != null) {
                m.privacy = privacy;
            }
            m.visibleForIds = new ArrayList<>();
            if (visible != null && !visible.isEmpty()) {
                m.visibleForIds.addAll(Arrays.asList(visible.split(",")));
            }
            m.updatedAt = new Date();
        }
        return new LinkedHashMap<>();
    }

    private Attr readableAttr(Call call) {
        Attr a = attrs.get(call.path("id"));
        if (a == null || permission(Accounts.user(call).id, a.babyId) == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This tag does not exist");
        }
        return a;
    }

    /** GET baby_moment_tag_attrs/{id}/comments/all: the comments, oldest first, and the likes. */
    private synchronized Object listComments(Call call) {
        Attr a = readableAttr(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : a.comments) {
            list.add(commentJson(c, "comment"));
        }
        if ("true".equals(call.param("include_like"))) {
            for (Long userId : a.likes) {
                list.add(commentJson(new Comment(0, userId, null), "like"));
            }
        }
        return list;
    }

    /** POST baby_moment_tag_attrs/{id}/comments: comment[content], comment[reply_to_id]. */
    private synchronized Object comment(Call call) {
        Accounts.User u = Accounts.user(call);
        Attr a = readableAttr(call);
        String content = call.param("comment[content]");
        if (content == null || content.trim().isEmpty()) {
            throw new StandInServer.Fail(422, INVALID, "Please write a comment");
        }
        Comment c = new Comment(nextCommentId++, u.id, content);
        long replyTo = call.param("comment[reply_to_id]") != null ? num(call.param("comment[reply_to_id]"), "reply_to_id") : 0;
        if (replyTo > 0) {
            Comment answered = null;
            for (Comment other : a.comments) {
                if (other.id == replyTo) {
                    answered = other;
                }
            }
            if (answered == null) {
                throw new StandInServer.Fail(404, NOT_FOUND, "This comment does not exist");
            }
            c.replyToId = replyTo;
            c.replyToName = Accounts.get().users.get(answered.userId).name;
        }
        a.comments.add(c);
        return commentJson(c, "comment");
    }

    /** POST baby_moment_tag_attrs/{id}/likes: likes; with _method=DELETE takes the like back. */
    private synchronized Object like(Call call) {
        Accounts.User u = Accounts.user(call);
        Attr a = readableAttr(call);
        if ("DELETE".equalsIgnoreCase(call.param("_method"))) {
            if (!a.likes.remove(u.id)) {
                throw new StandInServer.Fail(404, NOT_FOUND, "You did not like this");
            }
        } else if (!a.likes.contains(u.id)) {
            a.likes.add(u.id);
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("user_id", u.id);
        j.put("display_name", u.name);
        j.put("profile_picture", u.profilePicture);
        j.put("created_at", new Date());
        return j;
    }

    // ---- JSON in the shapes the app's models read ----

    private static Map<String, Object> wrap(Map<String, Object> tag) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tag", tag);
        return j;
    }

    /** The field template of a built-in tag: the measurement and its date. */
    private static JsonArray template(Tag t) {
        String unit = "height".equals(t.flag) ? "cm" : "kg";
        return JsonParser.parseString("[{\"columns_name\":\"" + t.flag + "\",\"columns_type\":\"number\",\"data_unit\":\"" + unit
                + "\"},{\"columns_name\":\"date\",\"columns_type\":\"datetime\"}]").getAsJsonArray();
    }

    /** A tag (TagEntity) of an album as the viewer sees it, with its counts and social data. */
    public synchronized Map<String, Object> tagJson(long viewerId, Tag t, long babyId) {
        Attr a = attrs.get(t.id + "_" + babyId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tag_id", t.id);
        j.put("tag_name", t.name);
        j.put("tag_flag", t.flag);
        j.put("tag_color", "#FFB62D");
        j.put("return_uri", "timehut://tag/" + (t.flag != null ? t.flag : "normal"));
        int pictures = 0;
        int videos = 0;
        for (Record r : visibleRecords(viewerId, t, babyId)) {
            MomentRoutes.Moment m = r.momentId != null ? MomentRoutes.get().moment(r.momentId) : null;
            if (m != null && "video".equals(m.type)) {
                videos++;
            } else if (m != null && "picture".equals(m.type)) {
                pictures++;
            }
        }
        j.put("pictures_count", pictures);
        j.put("videos_count", videos);
        if (t.flag != null) {
            j.put("tag_field_info", template(t));
        }
        Attr attr = a != null ? a : new Attr(t.id, babyId);
        j.put("tag_desc", attr.desc);
        j.put("icon_type", attr.icon);
        j.put("privacy", attr.privacy);
        j.put("tag_day_desc", attr.dayDesc);
        j.put("baby_moment_tag_attr_id", attr.id);
        j.put("baby_moment_tag_attr_is_like", attr.likes.contains(viewerId));
        j.put("baby_moment_tag_attr_likes_count", attr.likes.size());
        j.put("baby_moment_tag_attr_comments_count", attr.comments.size());
        if (a == null) {
            attrs.put(attr.id, attr);
        }
        return j;
    }

    /** A record as the tag on its moment (TagEntity with tag_record_id and the values). */
    private Map<String, Object> recordJson(Record r) {
        Tag t = tags.get(r.tagId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("tag_id", t.id);
        j.put("tag_name", t.name);
        j.put("tag_flag", t.flag);
        j.put("tag_record_id", r.id);
        j.put("return_uri", "timehut://tag/" + (t.flag != null ? t.flag : "normal"));
        if (r.fields != null) {
            j.put("tag_field_info", r.fields);
        }
        return j;
    }

    /** A tag in the list of the album's tags (NTagServerBean). */
    private Map<String, Object> listJson(long viewerId, Tag t, long babyId) {
        List<Record> rs = visibleRecords(viewerId, t, babyId);
        int pictures = 0;
        int videos = 0;
        List<String> covers = new ArrayList<>();
        for (Record r : rs) {
            MomentRoutes.Moment m = r.momentId != null ? MomentRoutes.get().moment(r.momentId) : null;
            if (m == null) {
                continue;
            }
            if ("video".equals(m.type)) {
                videos++;
            } else if ("picture".equals(m.type)) {
                pictures++;
            }
            if (m.picture != null && covers.size() < 3) {
                covers.add(m.picture);
            }
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", t.id);
        j.put("tag_name", t.name);
        j.put("tag_flag", t.flag);
        j.put("created_at", t.createdAt);
        j.put("pictures_count", pictures);
        j.put("videos_count", videos);
        j.put("moments_count", pictures + videos);
        j.put("covers", covers);
        if (!rs.isEmpty()) {
            j.put("tagging_record", recordJson(rs.get(0)));
        }
        return j;
    }

    private Map<String, Object> commentJson(Comment c, String type) {
        Accounts.User u = Accounts.get().users.get(c.userId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", c.id);
        j.put("user_id", c.userId);
        j.put("type", type);
        j.put("content", c.content);
        j.put("created_at", c.createdAt);
        j.put("active", true);
        j.put("display_name", u != null ? u.name : null);
        j.put("profile_picture", u != null ? u.profilePicture : null);
        j.put("reply_to_id", c.replyToId);
        j.put("reply_to_name", c.replyToName);
        return j;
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
}
