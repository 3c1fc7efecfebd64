/*
 * Part of the stand-in server (see StandInServer): letters to the future (time capsules). A letter
 * is written by a user to a member of their family (the member's album, baby_id) and delivered on
 * a day (reveal_on) or after the writer was offline some days; an insurance letter names the
 * family members it covers (receiver_list). Serves creating, changing and deleting letters, a
 * member's mailbox, the kinds of letters and the insurance letter's rules.
 *
 * Who may do what: a user may write to members of their own family (either side of a relation);
 * only the writer changes or deletes a letter; the content of a letter is shown to its writer, and
 * to the others only once it is delivered.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LetterRoutes {
    /** Error codes of this part. */
    public static final int NOT_FOUND = 1404;
    public static final int FORBIDDEN = 1403;
    public static final int INVALID = 1422;

    /** A letter stays "sealing" (can still be changed) this long after it was written. */
    private static final long SEALING_MILLIS = 72L * 3600 * 1000;

    /** The insurance letter's rules: cover per person and in all, in the smallest unit, and months. */
    public static final int INSURANCE_PERSON_AMOUNT = 50000;
    public static final int INSURANCE_TOTAL_AMOUNT = 300000;
    public static final int INSURANCE_MONTHS = 12;

    public static final class Receiver {
        public long userId;
        public String phone;
        public String email;
    }

    public static final class Letter {
        public final String id;
        public final long userId;
        public long babyId;
        public String clientId;
        public String revealCase;
        /** The delivery day, or null (then revealOfflineDays). */
        public LocalDate revealOn;
        public Integer revealAge;
        public Integer revealOfflineDays;
        /** The blocks as the app's JSON ({"version":..,"moments":[..]}). */
        public String content;
        public String mailType;
        public String privacy;
        public String mailTo;
        public String smsTo;
        public String location;
        public String lat;
        public String lng;
        public String weatherText;
        public int weatherCode;
        public boolean insurance;
        public final List<Receiver> receivers = new ArrayList<>();
        public boolean shared;
        public boolean deleted;
        public final Date createdAt = new Date();
        /** Raised on every change; the mailbox version. */
        long serial;

        Letter(String id, long userId) {
            this.id = id;
            this.userId = userId;
        }

        /** sealing, sealed, or new once delivered. */
        public String state() {
            if (revealOn != null && !revealOn.isAfter(LocalDate.now()))
                return "new";
            return System.currentTimeMillis() - createdAt.getTime() < SEALING_MILLIS ? "sealing" : "sealed";
        }
    }

    private static LetterRoutes instance;

    public final Map<String, Letter> letters = new LinkedHashMap<>();
    private long serial;

    private LetterRoutes() {
    }

    public static synchronized LetterRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        LetterRoutes r = new LetterRoutes();
        instance = r;
        s.route("POST", "babies/{baby_id}/time_capsules", r::create);
        s.route("PUT", "time_capsules/{id}", r::update);
        s.route("POST", "time_capsules/{id}", r::delete);
        s.route("GET", "babies/{baby_id}/letters", r::mailbox);
        s.route("GET", "babies/{baby_id}/time_capsules/types", call -> r.types());
        s.route("GET", "babies/{baby_id}/time_capsules/accidents", call -> r.accidents(call));
        s.route("POST", "babies/{baby_id}/time_capsules/{id}/insurance_shared", r::insuranceShared);
    }

    // ---- for other route groups and the tests ----

    /** The letters a user wrote, oldest first. */
    public synchronized List<Letter> writtenBy(long userId) {
        List<Letter> list = new ArrayList<>();
        for (Letter l : letters.values()) {
            if (l.userId == userId && !l.deleted)
                list.add(l);
        }
        return list;
    }

    // ---- rules ----

    /** The member whose album this is, if the user may write to them; else an error. */
    private static Accounts.User writableMember(Accounts.User me, long babyId) {
        FamilyRoutes f = FamilyRoutes.get();
        Accounts.User member = f.memberOfBaby(babyId);
        if (member == null)
            throw new StandInServer.Fail(404, NOT_FOUND, "No such member");
        if (member.id != me.id && f.relation(me.id, member.id) == null && f.relation(member.id, me.id) == null)
            throw new StandInServer.Fail(403, FORBIDDEN, "You can only write to your family");
        return member;
    }

    private Letter ownLetter(Call call) {
        Accounts.User me = Accounts.user(call);
        Letter l = letters.get(call.path("id"));
        if (l == null || l.deleted)
            throw new StandInServer.Fail(404, NOT_FOUND, "No such letter");
        if (l.userId != me.id)
            throw new StandInServer.Fail(403, FORBIDDEN, "Only the writer can change a letter");
        return l;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** True when the content has at least one block with text or a file. */
    private static boolean hasContent(String content) {
        if (empty(content))
            return false;
        try {
            JsonElement blocks = JsonParser.parseString(content).getAsJsonObject().get("moments");
            if (blocks == null || !blocks.isJsonArray())
                return false;
            for (JsonElement b : blocks.getAsJsonArray()) {
                JsonObject o = b.getAsJsonObject();
                if (!empty(str(o, "content")) || !empty(str(o, "picture")) || !empty(str(o, "video_path"))
                        || !empty(str(o, "audio_path")))
                    return true;
            }
        } catch (RuntimeException e) {
            throw new StandInServer.Fail(422, INVALID, "The letter's content can't be read");
        }
        return false;
    }

    /** Applies the fields the app sends (TimeCapsuleCreateBean) and checks the result. */
    private void apply(Letter l, JsonObject b) {
        if (b.has("reveal_case"))
            l.revealCase = str(b, "reveal_case");
        if (b.has("reveal_on"))
            l.revealOn = empty(str(b, "reveal_on")) ? null : LocalDate.parse(str(b, "reveal_on"));
        if (b.has("reveal_age"))
            l.revealAge = empty(str(b, "reveal_age")) ? null : Integer.valueOf(str(b, "reveal_age"));
        if (b.has("reveal_offline_days"))
            l.revealOfflineDays = b.get("reveal_offline_days").isJsonNull() ? null : b.get("reveal_offline_days").getAsInt();
        if (b.has("content"))
            l.content = str(b, "content");
        if (b.has("mail_type"))
            l.mailType = str(b, "mail_type");
        if (b.has("privacy"))
            l.privacy = str(b, "privacy");
        if (b.has("mail_to"))
            l.mailTo = str(b, "mail_to");
        if (b.has("sms_to"))
            l.smsTo = str(b, "sms_to");
        if (b.has("location"))
            l.location = str(b, "location");
        if (b.has("lat"))
            l.lat = str(b, "lat");
        if (b.has("lng"))
            l.lng = str(b, "lng");
        if (b.has("weather_text"))
            l.weatherText = str(b, "weather_text");
        if (b.has("weather_code"))
            l.weatherCode = b.get("weather_code").getAsInt();
        if (b.has("insurance") && !b.get("insurance").isJsonNull())
            l.insurance = b.get("insurance").getAsBoolean();
        if (b.has("receiver_list") && b.get("receiver_list").isJsonArray()) {
            l.receivers.clear();
            for (JsonElement e : b.getAsJsonArray("receiver_list")) {
                JsonObject o = e.getAsJsonObject();
                Receiver rc = new Receiver();
                rc.userId = o.get("user_id").getAsLong();
                rc.phone = str(o, "phone");
                rc.email = str(o, "email");
                l.receivers.add(rc);
            }
        }

        if (!hasContent(l.content))
            throw new StandInServer.Fail(422, INVALID, "The letter is empty");
        if (l.revealOn == null && (l.revealOfflineDays == null || l.revealOfflineDays <= 0))
            throw new StandInServer.Fail(422, INVALID, "Choose when the letter is delivered");
        if (l.revealOn != null && l.revealOn.isBefore(LocalDate.now()))
            throw new StandInServer.Fail(422, INVALID, "The delivery day has passed");
        if (l.insurance) {
            if (l.receivers.isEmpty())
                throw new StandInServer.Fail(422, INVALID, "An insurance letter needs the family it covers");
            for (Receiver rc : l.receivers) {
                Accounts.User u = Accounts.get().users.get(rc.userId);
                FamilyRoutes f = FamilyRoutes.get();
                if (u == null || (u.id != l.userId && f.relation(l.userId, u.id) == null && f.relation(u.id, l.userId) == null))
                    throw new StandInServer.Fail(422, INVALID, "A receiver is not in your family");
            }
        }
        l.serial = ++serial;
    }

    private static JsonObject body(Call call) {
        JsonObject json = call.json();
        if (json == null)
            throw new StandInServer.Fail(422, INVALID, "No letter sent");
        JsonElement b = json.has("timeCapsule") ? json.get("timeCapsule") : json.get("time_capsule");
        if (b == null || !b.isJsonObject())
            throw new StandInServer.Fail(422, INVALID, "No letter sent");
        return b.getAsJsonObject();
    }

    // ---- JSON in the shape the app reads (TimeCapsule) ----

    public synchronized Map<String, Object> letterJson(long viewerId, Letter l) {
        Map<String, Object> j = new LinkedHashMap<>();
        String state = l.state();
        j.put("id", l.id);
        j.put("client_id", l.clientId);
        j.put("user_id", l.userId);
        j.put("baby_id", l.babyId);
        j.put("reveal_case", l.revealCase);
        j.put("reveal_on", l.revealOn == null ? null : Date.from(l.revealOn.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        j.put("reveal_age", l.revealAge == null ? -1 : l.revealAge);
        j.put("reveal_offline_days", l.revealOfflineDays);
        if (viewerId == l.userId || "new".equals(state))
            j.put("content", empty(l.content) ? null : JsonParser.parseString(l.content));
        j.put("mail_type", l.mailType);
        j.put("privacy", l.privacy);
        j.put("mail_to", viewerId == l.userId ? l.mailTo : null);
        j.put("location", l.location);
        j.put("lat", l.lat);
        j.put("lng", l.lng);
        j.put("weather_text", l.weatherText);
        j.put("weather_code", l.weatherCode);
        j.put("state", state);
        j.put("insurance", l.insurance);
        if (l.insurance) {
            List<Map<String, Object>> receivers = new ArrayList<>();
            for (Receiver rc : l.receivers) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("user_id", rc.userId);
                o.put("phone", viewerId == l.userId ? rc.phone : null);
                o.put("email", viewerId == l.userId ? rc.email : null);
                receivers.add(o);
            }
            j.put("receiver_list", receivers);
        }
        j.put("created_at", l.createdAt);
        // Seconds, as for moments.
        j.put("taken_at_gmt", l.createdAt.getTime() / 1000);
        return j;
    }

    // ---- routes ----

    /** POST babies/{baby_id}/time_capsules: writes a letter to the member of that album. */
    private synchronized Object create(Call call) {
        Accounts.User me = Accounts.user(call);
        long babyId = Long.parseLong(call.path("baby_id"));
        writableMember(me, babyId);
        Letter l = new Letter(UUID.randomUUID().toString().replace("-", ""), me.id);
        l.babyId = babyId;
        JsonObject b = body(call);
        l.clientId = str(b, "client_id");
        apply(l, b);
        letters.put(l.id, l);
        return letterJson(me.id, l);
    }

    /**
     * PUT time_capsules/{id}: with a JSON letter (the whole letter) answers 204; with form fields
     * time_capsule[...] changes those and answers the letter.
     */
    private synchronized Object update(Call call) {
        Letter l = ownLetter(call);
        if (call.form.isEmpty()) {
            apply(l, body(call));
            return new StandInServer.Raw(204, "application/json", new byte[0]);
        }
        JsonObject b = new JsonObject();
        String[] names = {"reveal_case", "reveal_age", "reveal_offline_days", "reveal_on", "content", "location"};
        for (String name : names) {
            String v = call.form.get("time_capsule[" + name + "]");
            if (v != null)
                b.addProperty(name, v);
        }
        apply(l, b);
        return letterJson(l.userId, l);
    }

    /** POST time_capsules/{id} with _method=DELETE: the writer deletes the letter. */
    private synchronized Object delete(Call call) {
        if (!"DELETE".equalsIgnoreCase(call.param("_method")))
            throw new StandInServer.Fail(405, 405, "no route POST " + call.route);
        Letter l = ownLetter(call);
        l.deleted = true;
        l.serial = ++serial;
        return new LinkedHashMap<String, Object>();
    }

    /**
     * GET babies/{baby_id}/letters?version=: the member's mailbox, letters to them and, for the
     * user's own album, the letters the user wrote; with a version only those changed since.
     */
    private synchronized Object mailbox(Call call) {
        Accounts.User me = Accounts.user(call);
        long babyId = Long.parseLong(call.path("baby_id"));
        Accounts.User member = writableMember(me, babyId);
        long since = 0;
        if (!empty(call.query.get("version"))) {
            try {
                since = Long.parseLong(call.query.get("version"));
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail(422, INVALID, "Unknown version");
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Letter l : letters.values()) {
            if (l.deleted || l.serial <= since)
                continue;
            boolean toMember = l.babyId == babyId || (l.insurance && receives(l, member.id));
            boolean ownBox = member.id == me.id && l.userId == me.id;
            if (toMember || ownBox)
                list.add(letterJson(me.id, l));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", String.valueOf(serial));
        m.put("list", list);
        return m;
    }

    private static boolean receives(Letter l, long userId) {
        for (Receiver rc : l.receivers) {
            if (rc.userId == userId)
                return true;
        }
        return false;
    }

    /** GET babies/{baby_id}/time_capsules/types: the occasions a letter can be written for. */
    private Object types() {
        String[][] kinds = {{"birthday", "Birthday"}, {"college_graduate", "Graduation"}, {"wedding", "Wedding"},
                {"other", "Any day"}};
        List<Map<String, Object>> types = new ArrayList<>();
        for (String[] k : kinds) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("mail_type", k[0]);
            t.put("title", k[1]);
            types.add(t);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("types", types);
        return m;
    }

    /** GET babies/{baby_id}/time_capsules/accidents: the insurance letter's rules. */
    private Object accidents(Call call) {
        Accounts.user(call);
        Map<String, Object> rule = new LinkedHashMap<>();
        rule.put("person_amount", INSURANCE_PERSON_AMOUNT);
        rule.put("total_amount", INSURANCE_TOTAL_AMOUNT);
        rule.put("time_range", INSURANCE_MONTHS);
        rule.put("detail_content", "If something happens to me, this letter goes to my family. "
                + "Cover from %{insurance_start_data} to %{insurance_end_date}.");
        rule.put("description", "Each family member is covered for " + INSURANCE_PERSON_AMOUNT / 10000
                + "0k, all together for up to " + INSURANCE_TOTAL_AMOUNT / 10000 + "0k.");
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("tips", "Everyone in your family except pets is covered.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("insurance_rule", rule);
        m.put("receiver_page", page);
        return m;
    }

    /** POST babies/{baby_id}/time_capsules/{id}/insurance_shared: the writer shared the letter. */
    private synchronized Object insuranceShared(Call call) {
        Letter l = ownLetter(call);
        if (!l.insurance)
            throw new StandInServer.Fail(422, INVALID, "Not an insurance letter");
        l.shared = true;
        return new LinkedHashMap<String, Object>();
    }
}
