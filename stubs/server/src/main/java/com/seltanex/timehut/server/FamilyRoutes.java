/*
 * Part of the stand-in server (see StandInServer): the family tree. Keeps who is related to whom
 * (one directed relation per pair and direction), the members created without an account of
 * their own (children, pets, relatives), every member's album ("baby", with the identifier shown
 * on the member's QR code) and the family invitations, and serves family_relations,
 * family_invitations, discovery/family_search and user_follows/close_relations.
 *
 * A relation owner -> with says what "with" is to "owner" (relation "son": with is owner's son),
 * what owner is to with (peer_relation), the owner's remark name for with, and what with may do
 * with owner's album (permission). Other route groups read albums and rights through babyOf,
 * memberOfBaby, permissionOn and babyJson.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FamilyRoutes {
    /** Error codes of this part. */
    public static final int NOT_FOUND = 1404;
    public static final int FORBIDDEN = 1403;
    public static final int RELATION_EXISTS = 1409;

    /** Relations a member can have only once. */
    private static final List<String> UNIQUE = Arrays.asList("dad", "mom", "partner", "husband", "wife");
    /** The relation keys counted as relatives rather than family. */
    private static final List<String> RELATIVES = Arrays.asList("uncle", "aunt", "cousin", "nephew", "niece",
            "relative", "friend");
    private static final List<String> OUR_FAMILY = Arrays.asList("grandpa", "grandma", "grandpa_law", "grandma_law",
            "dad", "mom", "brother", "elder_brother", "younger_brother", "sister", "elder_sister", "younger_sister",
            "partner", "husband", "wife", "son", "daughter", "grandson", "granddaughter", "pet", "child", "sibling");

    public static final class Relation {
        public final long id;
        public final long ownerId;
        public final long withId;
        public String relation;
        public String peerRelation;
        public String name;
        public boolean family = true;
        public String permission;
        public String partner;
        public final Date createdAt = new Date();

        Relation(long id, long ownerId, long withId) {
            this.id = id;
            this.ownerId = ownerId;
            this.withId = withId;
        }
    }

    /** A member's album. */
    public static final class Baby {
        public final long id;
        public final long userId;
        public final String identifier;

        Baby(long id, long userId, String identifier) {
            this.id = id;
            this.userId = userId;
            this.identifier = identifier;
        }
    }

    /** What an account the family part created itself keeps beside the account. */
    private static final class Created {
        final long creatorId;
        String phone;
        String phoneCode;
        List<String> reservedPhones = new ArrayList<>();
        String background;
        byte[] avatar;

        Created(long creatorId) {
            this.creatorId = creatorId;
        }
    }

    public static final class Invitation {
        public final long id;
        public final long inviterId;
        /** Whose family the invitee joins (the inviter unless user_id named a member). */
        public long ownerId;
        public Long inviteeId;
        public String phone;
        public String phoneCode;
        public String relation;
        public String permission;
        public boolean family = true;
        public boolean apply;
        public String note;
        public final List<Long> babies = new ArrayList<>();
        /** For each child shared (babies), the invitee's relation to it and permission on its album. */
        public final Map<Long, String> babyRelations = new LinkedHashMap<>();
        public final Map<Long, String> babyPermissions = new LinkedHashMap<>();
        public final String code;
        /** pending, accepted or refused */
        public String status = "pending";
        public final Date createdAt = new Date();

        Invitation(long id, long inviterId, String code) {
            this.id = id;
            this.inviterId = inviterId;
            this.code = code;
        }
    }

    private static FamilyRoutes instance;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private long nextRelationId = 1;
    private long nextBabyId = 500;
    private long nextInvitationId = 1;
    public final List<Relation> relations = new ArrayList<>();
    public final Map<Long, Baby> babies = new LinkedHashMap<>();
    public final Map<Long, Invitation> invitations = new LinkedHashMap<>();
    private final Map<Long, Created> created = new LinkedHashMap<>();
    /** Recommendations a user answered, as "user_id with_user_id". */
    private final Set<String> answeredRecommends = new HashSet<>();

    private FamilyRoutes(StandInServer server) {
        this.server = server;
    }

    public static synchronized FamilyRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        FamilyRoutes f = new FamilyRoutes(s);
        instance = f;
        s.route("GET", "family_relations", f::list);
        s.route("GET", "family_relations/relatives", f::relatives);
        s.route("GET", "family_relations/recommends", f::recommends);
        s.route("GET", "family_relations/user_info", f::userInfo);
        s.route("POST", "family_relations", f::create);
        s.route("PUT", "family_relations/refresh", f::refresh);
        s.route("POST", "family_invitations", f::invite);
        s.route("GET", "family_invitations", f::pendingInvitations);
        s.route("PUT", "family_invitations/connect", f::connect);
        s.route("PUT", "family_invitations/{id}", f::reply);
        s.route("DELETE", "family_invitations/{id}", f::deleteInvitation);
        s.route("GET", "invitations/{code}", f::invitationPage);
        s.route("GET", "discovery/family_search", f::search);
        s.route("GET", "user_follows/close_relations", call -> {
            Accounts.user(call);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", RELATIVES);
            return m;
        });
    }

    // ---- the graph, also for other route groups and the tests ----

    public synchronized Relation relation(long ownerId, long withId) {
        for (Relation r : relations) {
            if (r.ownerId == ownerId && r.withId == withId) {
                return r;
            }
        }
        return null;
    }

    /** The relations owned by a user, oldest first. */
    public synchronized List<Relation> relationsOf(long ownerId) {
        List<Relation> list = new ArrayList<>();
        for (Relation r : relations) {
            if (r.ownerId == ownerId) {
                list.add(r);
            }
        }
        return list;
    }

    /** The user's album, made on first use. */
    public synchronized Baby babyOf(long userId) {
        for (Baby b : babies.values()) {
            if (b.userId == userId) {
                return b;
            }
        }
        Baby b = new Baby(nextBabyId++, userId, newIdentifier());
        babies.put(b.id, b);
        return b;
    }

    /** The account whose album this is, or null. */
    public synchronized Accounts.User memberOfBaby(long babyId) {
        Baby b = babies.get(babyId);
        return b == null ? null : Accounts.get().users.get(b.userId);
    }

    /**
     * What viewer may do with member's album: can_manage for the own album and for members the
     * viewer created, else what the member's relation with the viewer grants (null: nothing).
     */
    public synchronized String permissionOn(long viewerId, long memberId) {
        if (viewerId == memberId) {
            return "can_manage";
        }
        Relation r = relation(memberId, viewerId);
        if (r != null && r.permission != null) {
            return r.permission;
        }
        Created c = created.get(memberId);
        return c != null && c.creatorId == viewerId ? "can_manage" : null;
    }

    /** True for an account someone created for a member, until its owner takes it over. */
    public synchronized boolean isCreatedMember(long userId) {
        return created.containsKey(userId);
    }

    private String newIdentifier() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            boolean used = false;
            for (Baby b : babies.values()) {
                used |= b.identifier.equals(sb.toString());
            }
            if (!used) {
                return sb.toString();
            }
        }
    }

    private Relation link(long ownerId, long withId) {
        Relation r = relation(ownerId, withId);
        if (r == null) {
            r = new Relation(nextRelationId++, ownerId, withId);
            relations.add(r);
        }
        return r;
    }

    /**
     * Links a and b both ways: b is relation to a, a is peerRelation to b (derived from relation
     * when null). bPermission is what b may do with a's album, aPermission what a may do with b's.
     */
    private Relation linkBoth(Accounts.User a, Accounts.User b, String relation, String peerRelation,
                              boolean family, String bPermission, String aPermission) {
        if (relation == null && peerRelation != null) {
            relation = inverse(peerRelation, b.gender);
        }
        if (peerRelation == null && relation != null) {
            peerRelation = inverse(relation, a.gender);
        }
        Relation ab = link(a.id, b.id);
        ab.relation = relation;
        ab.peerRelation = peerRelation;
        ab.family = family;
        ab.permission = bPermission;
        Relation ba = link(b.id, a.id);
        ba.relation = peerRelation;
        ba.peerRelation = relation;
        ba.family = family;
        ba.permission = aPermission;
        return ab;
    }

    /** What the other one is to a person who is relation to them ("dad" -> "son" for a male). */
    static String inverse(String relation, String gender) {
        if (relation == null) {
            return null;
        }
        boolean male = "male".equals(gender);
        boolean female = "female".equals(gender);
        switch (relation) {
            case "dad":
            case "mom":
            case "parent":
                return male ? "son" : female ? "daughter" : "child";
            case "son":
            case "daughter":
            case "child":
                return male ? "dad" : female ? "mom" : "parent";
            case "grandpa":
            case "grandma":
            case "grandpa_law":
            case "grandma_law":
            case "grandparent":
                return male ? "grandson" : female ? "granddaughter" : "grandchild";
            case "grandson":
            case "granddaughter":
            case "grandchild":
                return male ? "grandpa" : female ? "grandma" : "grandparent";
            case "husband":
            case "wife":
            case "partner":
                return male ? "husband" : female ? "wife" : "partner";
            case "brother":
            case "sister":
            case "sibling":
            case "elder_brother":
            case "younger_brother":
            case "elder_sister":
            case "younger_sister":
                return male ? "brother" : female ? "sister" : "sibling";
            case "dad_law":
            case "mom_law":
            case "dad_law_yuefu":
            case "dad_law_gonggong":
            case "mom_law_yuemu":
            case "mom_law_popo":
                return female ? "daughter_law" : "son_law";
            case "son_law":
            case "daughter_law":
                return female ? "mom_law" : "dad_law";
            default:
                return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long id(String s, String what) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            throw new StandInServer.Fail(404, NOT_FOUND, "Unknown " + what);
        }
    }

    private static Accounts.User account(String id, String what) {
        Accounts.User u = Accounts.get().users.get(id(id, what));
        if (u == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "Unknown " + what);
        }
        return u;
    }

    /** The member named by a user_id, the signed-in user when none is named. */
    private static Accounts.User memberOrMe(Call call, String key, Accounts.User me) {
        String id = call.param(key);
        return empty(id) ? me : account(id, "member");
    }

    private boolean related(long a, long b) {
        return a == b || relation(a, b) != null || relation(b, a) != null;
    }

    private void mustManage(Accounts.User me, Accounts.User member) {
        if (!"can_manage".equals(permissionOn(me.id, member.id))) {
            throw new StandInServer.Fail(403, FORBIDDEN, "You can't change this member");
        }
    }

    // ---- JSON in the shapes the app's models read ----

    /** A member as viewer sees it (UserEntity). */
    public synchronized Map<String, Object> entity(long viewerId, Accounts.User m) {
        Map<String, Object> u = Accounts.get().json(m);
        Relation r = relation(viewerId, m.id);
        Created c = created.get(m.id);
        u.put("name", m.name);
        u.put("remark_name", r != null ? r.name : null);
        u.put("relation", viewerId == m.id ? "self" : r != null ? r.relation : null);
        if (c != null) {
            u.put("phone", c.phone);
            u.put("phone_code", c.phoneCode);
            u.put("reserved_phones", c.reservedPhones);
            u.put("background", c.background);
        } else {
            u.put("reserved_phones", new ArrayList<>());
        }
        u.put("permission", viewerId == m.id ? "can_manage" : r != null ? r.permission : null);
        u.put("permission_to", permissionOn(viewerId, m.id));
        Baby b = babyOf(m.id);
        u.put("linked_baby_id", b.id);
        u.put("linked_baby", babyJson(viewerId, b));
        u.put("family", r == null || r.family);
        u.put("adopted", c == null);
        u.put("invite_accepted", c == null);
        u.put("marital_status", r != null ? r.partner : null);
        u.put("timeline_visibility", 1);
        u.put("account_created_at", m.createdAt);
        return u;
    }

    /** An album as viewer sees it (Baby). */
    public synchronized Map<String, Object> babyJson(long viewerId, Baby b) {
        Accounts.User m = Accounts.get().users.get(b.userId);
        Relation r = relation(viewerId, b.userId);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", b.id);
        j.put("user_id", b.userId);
        j.put("name", m.name);
        j.put("nickname", m.nickname != null ? m.nickname : m.name);
        j.put("gender", m.gender);
        j.put("birthday", m.birthday);
        j.put("profile_picture", m.profilePicture);
        j.put("identifier", b.identifier);
        j.put("relation", viewerId == b.userId ? "self" : r != null ? r.relation : null);
        j.put("relation_type", r != null && !r.family ? "buddy" : "family");
        j.put("permission", permissionOn(viewerId, b.userId));
        j.put("vip_expiration", VipRoutes.get() != null ? VipRoutes.get().vipExpiration(b.id) : 0);
        j.put("space_overflow", VipRoutes.get() != null && VipRoutes.get().spaceOverflow(b.id));
        j.put("timeline_visibility", 1);
        return j;
    }

    /** A relation (UserRelation) with its member seen by viewer. */
    private Map<String, Object> relationJson(Relation r, long viewerId) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", r.id);
        j.put("user_id", r.ownerId);
        j.put("relation", r.relation);
        j.put("peer_relation", r.peerRelation);
        j.put("relation_nil", empty(r.relation));
        j.put("name", r.name);
        j.put("family", r.family);
        j.put("partner", r.partner);
        j.put("created_at", r.createdAt);
        j.put("with_user", entity(viewerId, Accounts.get().users.get(r.withId)));
        return j;
    }

    /** The user's own entry in the own list. */
    private Map<String, Object> selfJson(Accounts.User me) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", 0);
        j.put("user_id", me.id);
        j.put("relation", "self");
        j.put("peer_relation", "self");
        j.put("relation_nil", false);
        j.put("family", true);
        j.put("created_at", me.createdAt);
        j.put("with_user", entity(me.id, me));
        return j;
    }

    private Map<String, Object> listJson(List<Map<String, Object>> list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    // ---- family_relations ----

    /** GET family_relations?user_id=X: X's relations; the user's own list starts with "self". */
    private synchronized Object list(Call call) {
        Accounts.User me = Accounts.user(call);
        Accounts.User owner = memberOrMe(call, "user_id", me);
        if (!related(me.id, owner.id)) {
            throw new StandInServer.Fail(403, FORBIDDEN, "This family is not yours");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        if (owner.id == me.id) {
            list.add(selfJson(me));
        }
        for (Relation r : relationsOf(owner.id)) {
            list.add(relationJson(r, me.id));
        }
        return listJson(list);
    }

    /** GET family_relations/relatives?user_id=X: X's relations that are not family. */
    private synchronized Object relatives(Call call) {
        Accounts.User me = Accounts.user(call);
        String id = call.param("user_id");
        Accounts.User owner = empty(id) || "0".equals(id) ? me : account(id, "member");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Relation r : relationsOf(owner.id)) {
            if (!r.family) {
                list.add(relationJson(r, me.id));
            }
        }
        return listJson(list);
    }

    /**
     * GET family_relations/recommends: the family of the user's family members (who have an
     * account) that the user is not linked with yet and has not answered.
     */
    private synchronized Object recommends(Call call) {
        Accounts.User me = Accounts.user(call);
        List<Map<String, Object>> list = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (Relation mine : relationsOf(me.id)) {
            if (!mine.family || isCreatedMember(mine.withId)) {
                continue;
            }
            for (Relation theirs : relationsOf(mine.withId)) {
                long candidate = theirs.withId;
                if (candidate == me.id || !theirs.family || related(me.id, candidate) || !seen.add(candidate)
                        || answeredRecommends.contains(me.id + " " + candidate)) {
                    continue;
                }
                list.add(relationJson(theirs, me.id));
            }
        }
        return listJson(list);
    }

    /**
     * GET family_relations/user_info?user_id=X[&with_user_id=Y]: X as seen by Y (the signed-in
     * user when no Y), with X's family, each named by its relation to X.
     */
    private synchronized Object userInfo(Call call) {
        Accounts.User me = Accounts.user(call);
        Accounts.User x = account(call.param("user_id"), "member");
        Accounts.User viewer = memberOrMe(call, "with_user_id", me);
        if (!related(me.id, x.id) && !related(viewer.id, x.id)) {
            throw new StandInServer.Fail(403, FORBIDDEN, "This member is not in your family");
        }
        Map<String, Object> j = entity(viewer.id, x);
        List<Map<String, Object>> families = new ArrayList<>();
        for (Relation r : relationsOf(x.id)) {
            Map<String, Object> e = entity(me.id, Accounts.get().users.get(r.withId));
            e.put("relation", r.relation);
            e.put("remark_name", r.name);
            families.add(e);
        }
        j.put("families", families);
        return j;
    }

    /** POST family_relations (multipart): a new member of user_id's family (the user's own). */
    private synchronized Object create(Call call) {
        Accounts.User me = Accounts.user(call);
        Accounts.User owner = memberOrMe(call, "user_id", me);
        mustManage(me, owner);
        String name = call.param("user[name]");
        String relation = call.param("family_relation[relation]");
        String peer = call.param("family_relation[peer_relation]");
        if (empty(relation) && empty(peer)) {
            throw new StandInServer.Fail(422, Accounts.INVALID, "Please choose a relation");
        }
        String gender = call.param("user[gender]");
        if (empty(relation)) {
            relation = inverse(peer, gender);
        }
        if (relation != null && UNIQUE.contains(relation)) {
            for (Relation r : relationsOf(owner.id)) {
                if (relation.equals(r.relation)) {
                    throw new StandInServer.Fail(422, RELATION_EXISTS, "This relation already exists");
                }
            }
        }
        Accounts.User m = Accounts.get().create();
        m.name = name;
        m.nickname = call.param("user[nickname]");
        m.gender = gender;
        m.birthday = call.param("user[birthday]");
        Created c = new Created(me.id);
        c.phone = call.param("user[phone]");
        c.phoneCode = call.param("user[phone_code]");
        created.put(m.id, c);
        setAvatar(m, c, call.files.get("user[profile_picture]"));
        Relation r = linkBoth(owner, m, relation, peer, true,
                OUR_FAMILY.contains(relation) ? "can_upload" : "can_view", "can_manage");
        r.name = call.param("family_relation[name]");
        r.partner = call.param("family_relation[partner]");
        return relationJson(r, me.id);
    }

    private void setAvatar(Accounts.User m, Created c, byte[] bytes) {
        if (bytes != null) {
            c.avatar = bytes;
            m.profilePicture = server.url() + "users/" + m.id + "/avatar.jpg";
        }
    }

    /** PUT family_relations/refresh: delete, update, change_permission and change_relation. */
    private synchronized Object refresh(Call call) {
        Accounts.User me = Accounts.user(call);
        String op = call.param("op");
        if ("delete".equals(op)) {
            return delete(call, me);
        } else if ("change_permission".equals(op)) {
            return changePermission(call, me);
        } else if ("change_relation".equals(op)) {
            return changeRelation(call, me);
        } else if ("update".equals(op)) {
            if (call.param("family_relation[permission]") != null) {
                return changePermission(call, me);
            }
            if (call.param("family_relation[status]") != null && call.param("with_user_id") != null) {
                return answerRecommend(call, me);
            }
            return update(call, me);
        }
        throw new StandInServer.Fail(422, Accounts.INVALID, "Unknown operation");
    }

    /**
     * delete: user_id leaves the family of with_user_id (of the user when none). A member made
     * without an account goes away with its last relation.
     */
    private Object delete(Call call, Accounts.User me) {
        Accounts.User member = account(call.param("user_id"), "member");
        Accounts.User of = memberOrMe(call, "with_user_id", me);
        if (of.id != me.id) {
            mustManage(me, of);
        }
        Relation a = relation(of.id, member.id);
        Relation b = relation(member.id, of.id);
        if (a == null && b == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This member is not in the family");
        }
        relations.remove(a);
        relations.remove(b);
        if (isCreatedMember(member.id)) {
            boolean linked = false;
            for (Relation r : relations) {
                linked |= r.ownerId == member.id || r.withId == member.id;
            }
            if (!linked) {
                created.remove(member.id);
                babies.remove(babyOf(member.id).id);
                Accounts.get().users.remove(member.id);
            }
        }
        return null;
    }

    /**
     * The permission of user_id on the album of with_user_id (of the user when none).
     */
    private Object changePermission(Call call, Accounts.User me) {
        String permission = call.param("family_relation[permission]");
        if (!Arrays.asList("can_manage", "can_upload", "can_view", "can_view_latest", "cannot_view").contains(permission)) {
            throw new StandInServer.Fail(422, Accounts.INVALID, "Unknown permission");
        }
        Accounts.User member = account(call.param("user_id"), "member");
        Accounts.User of = memberOrMe(call, "with_user_id", me);
        mustManage(me, of);
        Relation r = relation(of.id, member.id);
        if (r == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This member is not in the family");
        }
        r.permission = permission;
        return relationJson(r, of.id);
    }

    /** change_relation: what user_id is to with_user_id (to the user when none). */
    private Object changeRelation(Call call, Accounts.User me) {
        Accounts.User member = account(call.param("user_id"), "member");
        Accounts.User of = memberOrMe(call, "with_user_id", me);
        if (of.id != me.id) {
            mustManage(me, of);
        }
        Relation r = relation(of.id, member.id);
        if (r == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This member is not in the family");
        }
        String relation = call.param("family_relation[relation]");
        r.relation = empty(relation) ? null : relation;
        if (call.param("family_relation[family]") != null) {
            r.family = Boolean.parseBoolean(call.param("family_relation[family]"));
        }
        Relation back = relation(member.id, of.id);
        if (back != null) {
            back.peerRelation = r.relation;
            back.family = r.family;
        }
        return relationJson(r, me.id);
    }

    /** update: the profile of member user_id (name, gender, birthday, avatar, phones ...). */
    private Object update(Call call, Accounts.User me) {
        JsonObject json = call.json();
        String id = call.param("user_id");
        Accounts.User m = account(id, "member");
        mustManage(me, m);
        Created c = created.get(m.id);
        if (json != null && json.has("user") && json.getAsJsonObject("user").has("reserved_phones")) {
            if (c == null) {
                throw new StandInServer.Fail(422, Accounts.INVALID, "This member keeps its own phone");
            }
            c.reservedPhones = new ArrayList<>();
            for (JsonElement e : json.getAsJsonObject("user").getAsJsonArray("reserved_phones")) {
                c.reservedPhones.add(e.getAsString());
            }
        }
        if (call.param("user[name]") != null) {
            if (empty(call.param("user[name]"))) {
                throw new StandInServer.Fail(422, Accounts.INVALID, "Please enter a name");
            }
            m.name = call.param("user[name]");
        }
        if (call.param("user[nickname]") != null) {
            m.nickname = call.param("user[nickname]");
        }
        if (call.param("user[gender]") != null) {
            m.gender = call.param("user[gender]");
        }
        if (call.param("user[birthday]") != null) {
            m.birthday = call.param("user[birthday]");
        }
        if (c != null) {
            if (call.param("user[phone]") != null) {
                c.phone = call.param("user[phone]");
            }
            if (call.param("user[phone_code]") != null) {
                c.phoneCode = call.param("user[phone_code]");
            }
            setAvatar(m, c, call.files.get("user[profile_picture]"));
            if (call.files.get("user[background]") != null) {
                c.background = server.url() + "users/" + m.id + "/background.jpg";
            }
        } else if (call.files.get("user[profile_picture]") != null) {
            m.avatar = call.files.get("user[profile_picture]");
            m.profilePicture = server.url() + "users/" + m.id + "/avatar.jpg";
        }
        Relation r = relation(me.id, m.id);
        if (r != null) {
            if (call.param("family_relation[name]") != null) {
                r.name = call.param("family_relation[name]");
            }
            if (call.param("family_relation[partner]") != null) {
                r.partner = call.param("family_relation[partner]");
            }
            if (!empty(call.param("family_relation[relation]"))) {
                r.relation = call.param("family_relation[relation]");
            }
            return relationJson(r, me.id);
        }
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", 0);
        j.put("user_id", me.id);
        j.put("relation", m.id == me.id ? "self" : null);
        j.put("with_user", entity(me.id, m));
        return j;
    }

    /** Answer to a recommendation: status accepted links user_id with the user under relation. */
    private Object answerRecommend(Call call, Accounts.User me) {
        Accounts.User other = account(call.param("user_id"), "member");
        answeredRecommends.add(me.id + " " + other.id);
        if ("accepted".equals(call.param("family_relation[status]"))) {
            linkBoth(me, other, call.param("family_relation[relation]"), null, true, "can_view", "can_view");
        }
        return null;
    }

    // ---- family_invitations ----

    /**
     * POST family_invitations: invites a user (invitee_id), a phone number or whoever opens the
     * link (neither), into the family of user_id (the user's own); with invitee_baby_id the user
     * asks to join that album's family instead.
     */
    private synchronized Object invite(Call call) {
        Accounts.User me = Accounts.user(call);
        JsonObject json = call.json();
        JsonObject inner = json != null && json.has("family_invitation") ? json.getAsJsonObject("family_invitation") : null;
        Invitation inv = new Invitation(nextInvitationId++, me.id, "time#" + newIdentifier() + "#hut");
        inv.ownerId = me.id;
        String invitee = inner != null ? text(inner, "invitee_id") : call.param("family_invitation[invitee_id]");
        String babyId = call.param("family_invitation[invitee_baby_id]");
        if (!empty(babyId)) {
            // Asking to join: the invitation goes to the manager of that album.
            Accounts.User member = memberOfBaby(id(babyId, "album"));
            if (member == null) {
                throw new StandInServer.Fail(404, NOT_FOUND, "Unknown album");
            }
            Created c = created.get(member.id);
            inv.inviteeId = c != null ? c.creatorId : member.id;
            inv.apply = true;
            inv.babies.add(member.id);
            inv.ownerId = member.id;
        } else {
            if (!empty(call.param("user_id"))) {
                Accounts.User owner = account(call.param("user_id"), "member");
                mustManage(me, owner);
                inv.ownerId = owner.id;
            }
            if (!empty(invitee)) {
                inv.inviteeId = account(invitee, "user").id;
            }
            inv.phone = call.param("phone");
            inv.phoneCode = call.param("phone_code");
            if (!empty(inv.phone) && !inv.phone.matches("\\d{5,15}")) {
                throw new StandInServer.Fail(422, Accounts.INVALID, "Please enter a valid phone number");
            }
        }
        if (inv.inviteeId != null && (inv.inviteeId == me.id || (!inv.apply && related(inv.ownerId, inv.inviteeId)))) {
            throw new StandInServer.Fail(422, RELATION_EXISTS, "Already in this family");
        }
        inv.relation = inner != null ? text(inner, "relation") : call.param("family_invitation[relation]");
        inv.note = call.param("family_invitation[note]");
        inv.permission = inner != null ? text(inner, "permission") : call.param("family_invitation[permission]");
        String family = inner != null ? text(inner, "family") : call.param("family_invitation[family]");
        if (inner != null && inner.has("babies") && inner.get("babies").isJsonArray()) {
            // The children shared, each with the invitee's relation to it and permission on it.
            for (JsonElement e : inner.getAsJsonArray("babies")) {
                Accounts.User baby = account(text(e.getAsJsonObject(), "user_id"), "member");
                mustManage(me, baby);
                inv.babies.add(baby.id);
                inv.babyRelations.put(baby.id, text(e.getAsJsonObject(), "relation"));
                inv.babyPermissions.put(baby.id, text(e.getAsJsonObject(), "permission"));
            }
        }
        if (family != null) {
            inv.family = Boolean.parseBoolean(family);
        } else if (inv.permission != null) {
            inv.family = !"can_view".equals(inv.permission);
        }
        if (inv.permission == null) {
            inv.permission = inv.family ? "can_upload" : "can_view";
        }
        invitations.put(inv.id, inv);
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", inv.id);
        j.put("url", server.url() + "invitations/" + inv.code.substring(5, inv.code.length() - 4));
        return j;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    /** The invitations waiting for this user: sent to the user, to the user's phone, or asking to join. */
    public synchronized List<Invitation> pendingFor(Accounts.User me) {
        List<Invitation> list = new ArrayList<>();
        for (Invitation inv : invitations.values()) {
            if (!"pending".equals(inv.status) || inv.inviterId == me.id) {
                continue;
            }
            boolean toPhone = inv.phone != null && inv.phone.equals(me.phone)
                    && (inv.phoneCode == null || inv.phoneCode.equals(me.phoneCode));
            if ((inv.inviteeId != null && inv.inviteeId == me.id) || (inv.inviteeId == null && toPhone)) {
                list.add(inv);
            }
        }
        return list;
    }

    /** GET family_invitations (?from_ai=true alike). */
    private synchronized Object pendingInvitations(Call call) {
        Accounts.User me = Accounts.user(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Invitation inv : pendingFor(me)) {
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("id", inv.id);
            j.put("user", entity(me.id, Accounts.get().users.get(inv.inviterId)));
            j.put("relation", inv.relation);
            j.put("permission", inv.permission);
            j.put("family", inv.family);
            j.put("apply", inv.apply);
            j.put("note", inv.note);
            List<Map<String, Object>> shared = new ArrayList<>();
            for (long id : inv.babies.isEmpty() ? List.of(inv.ownerId) : inv.babies) {
                shared.add(entity(me.id, Accounts.get().users.get(id)));
            }
            j.put("babies", shared);
            j.put("created_at", inv.createdAt);
            list.add(j);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("family_invitations", list);
        return m;
    }

    /**
     * Joins the families of an accepted invitation. relation/permission are the invitee's place
     * in the owner's family; peerRelation/peerPermission the owner's in the invitee's.
     */
    private void accept(Invitation inv, Accounts.User invitee, String peerRelation, String peerPermission) {
        Accounts.User owner = Accounts.get().users.get(inv.ownerId);
        if (owner == null) {
            throw new StandInServer.Fail(404, NOT_FOUND, "This family no longer exists");
        }
        if (inv.apply) {
            // The one asking joins the album's family under the relation the manager chose.
            Accounts.User applicant = Accounts.get().users.get(inv.inviterId);
            linkBoth(owner, applicant, peerRelation != null ? peerRelation : inv.relation, null, inv.family,
                    peerPermission != null ? peerPermission : inv.permission, "can_view");
        } else {
            linkBoth(owner, invitee, inv.relation, peerRelation, inv.family, inv.permission,
                    peerPermission != null ? peerPermission : "can_view");
            for (long babyId : inv.babies) {
                String permission = inv.babyPermissions.get(babyId);
                linkBoth(Accounts.get().users.get(babyId), invitee, inv.babyRelations.get(babyId), null, inv.family,
                        permission != null ? permission : inv.permission, "can_view");
            }
        }
        inv.status = "accepted";
    }

    /** PUT family_invitations/{id}: the invitee accepts (status accepted) or refuses. */
    private synchronized Object reply(Call call) {
        Accounts.User me = Accounts.user(call);
        Invitation inv = invitations.get(id(call.path("id"), "invitation"));
        if (inv == null || !pendingFor(me).contains(inv)) {
            throw new StandInServer.Fail(404, Accounts.NO_INVITATION, "This invitation is no longer valid");
        }
        if ("accepted".equals(call.param("family_invitation[status]"))) {
            accept(inv, me, call.param("family_invitation[peer_relation]"), call.param("family_invitation[peer_permission]"));
        } else {
            inv.status = "refused";
        }
        return null;
    }

    /** DELETE family_invitations/{id}: its sender takes it back or its receiver turns it down. */
    private synchronized Object deleteInvitation(Call call) {
        Accounts.User me = Accounts.user(call);
        Invitation inv = invitations.get(id(call.path("id"), "invitation"));
        if (inv == null || !(inv.inviterId == me.id || pendingFor(me).contains(inv))) {
            throw new StandInServer.Fail(404, Accounts.NO_INVITATION, "This invitation is no longer valid");
        }
        inv.status = "refused";
        return null;
    }

    /**
     * GET invitations/{code}: the page an invitation link opens. In a browser it puts the
     * invitation's code ("time#...#hut") on the clipboard, where the app finds it once installed
     * and signed in; here it answers with that code and who invites.
     */
    private synchronized Object invitationPage(Call call) {
        String code = "time#" + call.path("code") + "#hut";
        for (Invitation inv : invitations.values()) {
            if (inv.code.equals(code) && "pending".equals(inv.status)) {
                Map<String, Object> j = new LinkedHashMap<>();
                j.put("code", inv.code);
                j.put("inviter", Accounts.get().users.get(inv.inviterId).name);
                return j;
            }
        }
        throw new StandInServer.Fail(404, Accounts.NO_INVITATION, "This invitation is no longer valid");
    }

    /** PUT family_invitations/connect: the code of a shared invitation, found on the clipboard. */
    private synchronized Object connect(Call call) {
        Accounts.User me = Accounts.user(call);
        String code = call.param("connect_id");
        for (Invitation inv : invitations.values()) {
            if (inv.code.equals(code) && "pending".equals(inv.status) && inv.inviteeId == null && !inv.apply) {
                if (inv.inviterId == me.id || related(inv.ownerId, me.id)) {
                    throw new StandInServer.Fail(422, RELATION_EXISTS, "Already in this family");
                }
                accept(inv, me, null, null);
                return null;
            }
        }
        throw new StandInServer.Fail(404, Accounts.NO_INVITATION, "This invitation code is not valid");
    }

    // ---- discovery ----

    /**
     * GET discovery/family_search?id=X: the album with identifier X. A child's album shows just
     * the child (baby true); an account's album shows the account with its children and pets.
     */
    private synchronized Object search(Call call) {
        Accounts.User me = Accounts.user(call);
        String id = call.param("id");
        List<Map<String, Object>> result = new ArrayList<>();
        for (Baby b : babies.values()) {
            if (!b.identifier.equalsIgnoreCase(id == null ? "" : id.trim())) {
                continue;
            }
            Accounts.User m = Accounts.get().users.get(b.userId);
            Created c = created.get(m.id);
            Accounts.User owner = c != null ? Accounts.get().users.get(c.creatorId) : m;
            List<Map<String, Object>> children = new ArrayList<>();
            if (c != null) {
                children.add(entity(me.id, m));
            } else {
                for (Relation r : relationsOf(m.id)) {
                    if (Arrays.asList("son", "daughter", "child", "pet").contains(r.relation)) {
                        Map<String, Object> e = entity(me.id, Accounts.get().users.get(r.withId));
                        e.put("relation", r.relation);
                        children.add(e);
                    }
                }
            }
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("owner", entity(me.id, owner));
            j.put("children", children);
            j.put("baby", c != null);
            j.put("can_add", owner.id != me.id && !related(me.id, owner.id) && !related(me.id, m.id));
            result.add(j);
        }
        return result;
    }
}
