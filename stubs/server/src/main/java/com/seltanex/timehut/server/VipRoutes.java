/*
 * Part of the stand-in server (see StandInServer): VIP. A member's album (baby) is VIP while a
 * subscription bought for it runs; a VIP user may share their VIP with a few members they manage
 * (children, pets). Without VIP an album has a free space; moments past it are hidden. Serves the
 * VIP page (plans and state), Google Play purchase verification, sharing, storage and the hidden
 * moments, the discount offer after a purchase and refund requests.
 *
 * Google Play is not here. A purchase is verified only when the store's record of it is known:
 * googlePlayPaid records one, and only the tests call it (they play the store). The app's billing
 * stand-in never pays, so without the tests nothing is ever verified.
 */
package com.seltanex.timehut.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VipRoutes {
    /** Error codes of this part. */
    public static final int NOT_FOUND = 1404;
    public static final int FORBIDDEN = 1403;
    public static final int INVALID = 1422;
    public static final int NOT_PAID = 1501;

    /** How many other albums one VIP can be shared with. */
    public static final int MAX_SHARED = 3;
    /** Hidden moments of an album whose VIP ended are removed this many days after the end. */
    public static final int REMOVE_AFTER_DAYS = 30;
    private static final long VIP_SPACE = 1L << 40;
    private static final int DISCARDS_PAGE = 30;

    /** A plan of the catalogue: its Google Play product id, months and price. */
    public static final class Plan {
        public final String productId;
        public final int months;
        public final float price;

        Plan(String productId, int months, float price) {
            this.productId = productId;
            this.months = months;
            this.price = price;
        }
    }

    public static final Plan[] PLANS = {
            new Plan("vip_monthly", 1, 4.99f),
            new Plan("vip_quarterly", 3, 12.99f),
            new Plan("vip_annual", 12, 39.99f),
    };

    /** The VIP of an album: who bought it, the plan, until when, and whom it is shared with. */
    public static final class Vip {
        public final long babyId;
        public final long buyerId;
        public String productId;
        /** Seconds. */
        public long expiration;
        public Date startAt = new Date();
        public final List<Long> shared = new ArrayList<>();

        Vip(long babyId, long buyerId) {
            this.babyId = babyId;
            this.buyerId = buyerId;
        }

        public boolean active() {
            return expiration > System.currentTimeMillis() / 1000;
        }
    }

    public static final class Payment {
        public final long id;
        public final long userId;
        public final long babyId;
        public final String productId;
        public final String orderId;
        public final String token;
        public final Date createdAt = new Date();
        /** paid or refunding */
        public String state = "paid";
        public String refundReason;

        Payment(long id, long userId, long babyId, String productId, String orderId, String token) {
            this.id = id;
            this.userId = userId;
            this.babyId = babyId;
            this.productId = productId;
            this.orderId = orderId;
            this.token = token;
        }
    }

    /** What Google Play recorded for a purchase token. */
    private static final class StorePurchase {
        final String productId;
        final String orderId;

        StorePurchase(String productId, String orderId) {
            this.productId = productId;
            this.orderId = orderId;
        }
    }

    private static VipRoutes instance;

    public final Map<Long, Vip> vips = new LinkedHashMap<>();
    public final List<Payment> payments = new ArrayList<>();
    private final Map<String, StorePurchase> store = new LinkedHashMap<>();
    /** Purchase tokens already turned into VIP, with the album they went to. */
    private final Map<String, Long> usedTokens = new LinkedHashMap<>();
    /** The space an album has without VIP, in bytes. */
    public long freeSpace = 2L * 1024 * 1024 * 1024;
    private long nextPaymentId = 1;

    private VipRoutes() {
    }

    public static synchronized VipRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        VipRoutes r = new VipRoutes();
        instance = r;
        s.route("GET", "vips/{baby_id}/info", r::info);
        s.route("GET", "vips/babies", call -> r.state(Accounts.user(call), babyParam(call)));
        s.route("GET", "vips/manage", call -> r.state(Accounts.user(call), null));
        s.route("POST", "vips/connect", r::share);
        s.route("POST", "vips/google_pay/verify", r::verify);
        s.route("GET", "vips/discount", r::discount);
        s.route("GET", "vips/overflow", r::overflow);
        s.route("GET", "babies/{id}/vip", r::quota);
        s.route("GET", "moments/discards", r::discards);
        s.route("POST", "payments/{id}/refund", r::refund);
    }

    // ---- for the tests, which play Google Play ----

    /** Google Play recorded this purchase as paid. */
    public synchronized void googlePlayPaid(String purchaseToken, String productId, String orderId) {
        store.put(purchaseToken, new StorePurchase(productId, orderId));
    }

    // ---- the rules, also for other route groups ----

    /** Until when (seconds) the album is VIP, by its own VIP or one shared with it; 0 if never. */
    public synchronized long vipExpiration(long babyId) {
        Vip own = vips.get(babyId);
        long exp = own != null ? own.expiration : 0;
        for (Vip v : vips.values()) {
            if (v.shared.contains(babyId) && v.expiration > exp)
                exp = v.expiration;
        }
        return exp;
    }

    public synchronized boolean isVip(long babyId) {
        return vipExpiration(babyId) > System.currentTimeMillis() / 1000;
    }

    /** Bytes the album's photos and videos take. */
    public synchronized long spaceUsed(long babyId) {
        long used = 0;
        for (MomentRoutes.Moment m : activeMoments(babyId))
            used += size(m);
        return used;
    }

    /** The album has no VIP and its photos and videos take more than the free space. */
    public synchronized boolean spaceOverflow(long babyId) {
        return !isVip(babyId) && spaceUsed(babyId) > freeSpace;
    }

    public synchronized long totalSpace(long babyId) {
        return isVip(babyId) ? VIP_SPACE : freeSpace;
    }

    /** The moments past the free space of an album without VIP, oldest first. */
    public synchronized List<MomentRoutes.Moment> hiddenMoments(long babyId) {
        List<MomentRoutes.Moment> hidden = new ArrayList<>();
        if (isVip(babyId))
            return hidden;
        long used = 0;
        for (MomentRoutes.Moment m : activeMoments(babyId)) {
            used += size(m);
            if (used > freeSpace)
                hidden.add(m);
        }
        return hidden;
    }

    private static List<MomentRoutes.Moment> activeMoments(long babyId) {
        List<MomentRoutes.Moment> list = new ArrayList<>();
        MomentRoutes mr = MomentRoutes.get();
        synchronized (mr) {
            for (MomentRoutes.Moment m : mr.moments.values()) {
                if (m.babyId == babyId && m.active)
                    list.add(m);
            }
        }
        list.sort((a, b) -> a.createdAt.compareTo(b.createdAt));
        return list;
    }

    private static long size(MomentRoutes.Moment m) {
        long size = 0;
        UploadRoutes.StoredObject picture = m.picture == null ? null : UploadRoutes.get().object(m.picture);
        size += picture != null ? picture.bytes.length : m.pictureFileSize;
        UploadRoutes.StoredObject video = m.video == null ? null : UploadRoutes.get().object(m.video);
        if (video != null)
            size += video.bytes.length;
        return size;
    }

    private static Plan plan(String productId) {
        for (Plan p : PLANS) {
            if (p.productId.equals(productId))
                return p;
        }
        return null;
    }

    /** The albums of members the user manages (made by the user), whom the user's VIP may cover. */
    private static List<FamilyRoutes.Baby> shareable(Accounts.User me) {
        FamilyRoutes f = FamilyRoutes.get();
        List<FamilyRoutes.Baby> list = new ArrayList<>();
        for (FamilyRoutes.Relation r : f.relationsOf(me.id)) {
            if (r.withId != me.id && "can_manage".equals(f.permissionOn(me.id, r.withId)))
                list.add(f.babyOf(r.withId));
        }
        return list;
    }

    /** The album, if the user may see it; else an error. */
    private static FamilyRoutes.Baby readableBaby(Accounts.User me, long babyId) {
        FamilyRoutes f = FamilyRoutes.get();
        FamilyRoutes.Baby b = f.babies.get(babyId);
        if (b == null)
            throw new StandInServer.Fail(404, NOT_FOUND, "No such member");
        if (b.userId != me.id && f.relation(me.id, b.userId) == null && f.relation(b.userId, me.id) == null)
            throw new StandInServer.Fail(403, FORBIDDEN, "This member is not in your family");
        return b;
    }

    private static Long babyParam(Call call) {
        String id = call.param("baby_id");
        return id == null || id.isEmpty() ? null : Long.valueOf(id);
    }

    private static String day(long seconds) {
        return LocalDate.ofInstant(new Date(seconds * 1000).toInstant(), ZoneId.systemDefault()).toString();
    }

    private static String mb(long bytes) {
        return (bytes / (1024 * 1024)) + " MB";
    }

    // ---- JSON in the shapes the app reads ----

    /** An album (Baby) with its VIP and storage. */
    private Map<String, Object> babyJson(long viewerId, FamilyRoutes.Baby b, boolean canShare) {
        Map<String, Object> j = FamilyRoutes.get().babyJson(viewerId, b);
        j.put("vip_expiration", vipExpiration(b.id));
        long used = spaceUsed(b.id);
        j.put("space_used", used);
        j.put("total_space", totalSpace(b.id));
        j.put("can_bind", canShare);
        return j;
    }

    // ---- routes ----

    /** GET vips/{baby_id}/info?used_for=: the plans and the album's VIP state for the VIP page. */
    private synchronized Object info(Call call) {
        Accounts.User me = Accounts.user(call);
        FamilyRoutes.Baby b = readableBaby(me, Long.parseLong(call.path("baby_id")));
        String usedFor = "vip_consumable".equals(call.query.get("used_for")) ? "vip_consumable" : "vip_subscription";
        Vip own = vips.get(b.id);
        boolean subscribed = own != null && own.active();

        List<Map<String, Object>> plans = new ArrayList<>();
        for (Plan p : PLANS) {
            Map<String, Object> display = new LinkedHashMap<>();
            display.put("money", String.format(java.util.Locale.US, "$%.2f", p.price));
            display.put("units", p.months == 1 ? "1 month" : p.months + " months");
            Map<String, Object> j = new LinkedHashMap<>();
            j.put("months", p.months);
            j.put("google_product_id", p.productId);
            j.put("price", p.price);
            j.put("type", usedFor);
            j.put("current", subscribed && p.productId.equals(own.productId));
            j.put("recommend", p.months == 12);
            j.put("display", display);
            plans.add(j);
        }
        Map<String, Object> solution = new LinkedHashMap<>();
        solution.put("button", "Upgrade to the annual plan");
        solution.put("plan", plans);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put(usedFor, solution);
        Map<String, Object> solutions = new LinkedHashMap<>();
        solutions.put("detail", detail);

        Vip mine = vips.get(FamilyRoutes.get().babyOf(me.id).id);
        boolean canShare = !isVip(b.id) && mine != null && mine.active() && mine.shared.size() < MAX_SHARED
                && contains(shareable(me), b.id);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", subscribed ? "subscribed" : canShare ? "can_bind" : "normal");
        m.put("solutions", solutions);
        m.put("baby", babyJson(me.id, b, canShare));
        m.put("images", new ArrayList<>());
        return m;
    }

    private static boolean contains(List<FamilyRoutes.Baby> list, long babyId) {
        for (FamilyRoutes.Baby b : list) {
            if (b.id == babyId)
                return true;
        }
        return false;
    }

    /**
     * GET vips/babies?baby_id= and GET vips/manage: whether the user is VIP, the albums the VIP is
     * shared with, the others it may be shared with and how many more it may cover.
     */
    private synchronized Object state(Accounts.User me, Long babyId) {
        FamilyRoutes.Baby mine = FamilyRoutes.get().babyOf(me.id);
        Vip vip = vips.get(mine.id);
        boolean current = vip != null && vip.active();
        int rest = current ? MAX_SHARED - vip.shared.size() : 0;

        List<Map<String, Object>> shared = new ArrayList<>();
        List<Map<String, Object>> others = new ArrayList<>();
        for (FamilyRoutes.Baby b : shareable(me)) {
            if (current && vip.shared.contains(b.id))
                shared.add(babyJson(me.id, b, false));
            else
                others.add(babyJson(me.id, b, current && rest > 0 && !isVip(b.id)));
        }

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("current_vip", current);
        m.put("current_user_message", current
                ? "VIP until " + day(vip.expiration) + ", shared with " + vip.shared.size() + " of " + MAX_SHARED
                : mb(spaceUsed(mine.id)) + " of " + mb(freeSpace) + " used");
        if (babyId != null) {
            FamilyRoutes.Baby b = readableBaby(me, babyId);
            m.put("current_baby_message", isVip(b.id) ? "VIP until " + day(vipExpiration(b.id))
                    : mb(spaceUsed(b.id)) + " of " + mb(freeSpace) + " used");
        }
        m.put("rest_binded_count", rest);
        m.put("binded_babies", shared);
        m.put("unbinded_babies", others);
        return m;
    }

    /** POST vips/connect baby_ids=a,b: the albums the user's VIP covers from now on. */
    private synchronized Object share(Call call) {
        Accounts.User me = Accounts.user(call);
        Vip vip = vips.get(FamilyRoutes.get().babyOf(me.id).id);
        if (vip == null || !vip.active())
            throw new StandInServer.Fail(403, FORBIDDEN, "Only a VIP member can share VIP");
        List<Long> ids = new ArrayList<>();
        String param = call.param("baby_ids");
        if (param != null && !param.isEmpty()) {
            for (String id : param.split(",")) {
                long babyId = Long.parseLong(id.trim());
                if (!contains(shareable(me), babyId))
                    throw new StandInServer.Fail(422, INVALID, "VIP can only be shared with members you manage");
                if (!ids.contains(babyId))
                    ids.add(babyId);
            }
        }
        if (ids.size() > MAX_SHARED)
            throw new StandInServer.Fail(422, INVALID, "VIP can be shared with at most " + MAX_SHARED + " members");
        vip.shared.clear();
        vip.shared.addAll(ids);
        return new LinkedHashMap<String, Object>();
    }

    /**
     * POST vips/google_pay/verify {"list":[{baby_id, product_id, upgrade_from_product_ids,
     * order_id, purchase_token}]}: each purchase Google Play recorded as paid makes the album VIP
     * for the plan's months (added to a VIP still running).
     */
    private synchronized Object verify(Call call) {
        Accounts.User me = Accounts.user(call);
        JsonObject json = call.json();
        if (json == null || !json.has("list") || !json.get("list").isJsonArray() || json.getAsJsonArray("list").size() == 0)
            throw new StandInServer.Fail(422, INVALID, "No purchase sent");
        for (JsonElement e : json.getAsJsonArray("list")) {
            JsonObject item = e.getAsJsonObject();
            long babyId = item.get("baby_id").getAsLong();
            String productId = item.has("product_id") && !item.get("product_id").isJsonNull() ? item.get("product_id").getAsString() : null;
            String orderId = item.has("order_id") && !item.get("order_id").isJsonNull() ? item.get("order_id").getAsString() : null;
            String token = item.has("purchase_token") && !item.get("purchase_token").isJsonNull() ? item.get("purchase_token").getAsString() : null;
            readableBaby(me, babyId);

            StorePurchase paid = token == null ? null : store.get(token);
            if (paid == null)
                throw new StandInServer.Fail(422, NOT_PAID, "Google Play has no record of this purchase");
            if (!paid.productId.equals(productId) || (paid.orderId != null && !paid.orderId.equals(orderId)))
                throw new StandInServer.Fail(422, NOT_PAID, "The purchase does not match Google Play's record");
            Long usedFor = usedTokens.get(token);
            if (usedFor != null) {
                if (usedFor != babyId)
                    throw new StandInServer.Fail(409, INVALID, "This purchase was already used");
                continue;
            }
            Plan plan = plan(productId);
            if (plan == null)
                throw new StandInServer.Fail(422, INVALID, "Unknown product");

            Vip vip = vips.get(babyId);
            if (vip == null) {
                vip = new Vip(babyId, me.id);
                vips.put(babyId, vip);
            }
            long now = System.currentTimeMillis() / 1000;
            long from = Math.max(now, vip.expiration);
            if (vip.expiration <= now)
                vip.startAt = new Date();
            vip.productId = plan.productId;
            vip.expiration = ZonedDateTime.ofInstant(new Date(from * 1000).toInstant(), ZoneId.systemDefault())
                    .plusMonths(plan.months).toEpochSecond();
            usedTokens.put(token, babyId);
            payments.add(new Payment(nextPaymentId++, me.id, babyId, productId, orderId, token));
        }
        return new LinkedHashMap<String, Object>();
    }

    /** GET vips/discount: after buying VIP, an offer for a member the user manages who has none. */
    private synchronized Object discount(Call call) {
        Accounts.User me = Accounts.user(call);
        Vip vip = vips.get(FamilyRoutes.get().babyOf(me.id).id);
        Map<String, Object> m = new LinkedHashMap<>();
        if (vip == null || !vip.active())
            return m;
        for (FamilyRoutes.Baby b : shareable(me)) {
            if (isVip(b.id))
                continue;
            Accounts.User member = Accounts.get().users.get(b.userId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("baby_id", b.id);
            d.put("description", "VIP for " + (member.nickname != null ? member.nickname : member.name) + " at a lower price");
            d.put("area", "global");
            d.put("normal_product_id", "vip_annual");
            d.put("discount_product_id", "vip_annual_offer");
            m.put("discount", d);
            break;
        }
        return m;
    }

    /** GET vips/overflow?baby_id=: why moments are hidden, and when they will be removed. */
    private synchronized Object overflow(Call call) {
        Accounts.User me = Accounts.user(call);
        FamilyRoutes.Baby b = readableBaby(me, babyParam(call));
        long used = spaceUsed(b.id);
        long exp = vipExpiration(b.id);
        boolean over = spaceOverflow(b.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tips", over ? hiddenMoments(b.id).size() + " moments over the free space are hidden" : "");
        m.put("space_used", used);
        m.put("total_space", totalSpace(b.id));
        // Only moments kept by a VIP that has ended are removed, some days after its end.
        m.put("remove_date", over && exp > 0 ? exp + REMOVE_AFTER_DAYS * 24L * 3600 : 0);
        return m;
    }

    /** GET babies/{id}/vip: the album's VIP term and storage (BabyVideoQuotaModel). */
    private synchronized Object quota(Call call) {
        Accounts.User me = Accounts.user(call);
        FamilyRoutes.Baby b = readableBaby(me, Long.parseLong(call.path("id")));
        long exp = vipExpiration(b.id);
        long used = spaceUsed(b.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vip_expiration", exp);
        Vip own = vips.get(b.id);
        if (own != null) {
            m.put("vip_start_at", own.startAt);
            m.put("vip_end_at", new Date(own.expiration * 1000));
        }
        m.put("space_used", used);
        m.put("total_space", totalSpace(b.id));
        m.put("space_overflow", spaceOverflow(b.id));
        return m;
    }

    /** GET moments/discards?baby_id=&page=: the hidden moments, a page at a time. */
    private synchronized Object discards(Call call) {
        Accounts.User me = Accounts.user(call);
        FamilyRoutes.Baby b = readableBaby(me, babyParam(call));
        int page = call.query.get("page") == null ? 0 : Integer.parseInt(call.query.get("page"));
        // Pages 0 and 1 are both the first page.
        int index = Math.max(page, 1) - 1;
        List<MomentRoutes.Moment> hidden = hiddenMoments(b.id);
        List<Map<String, Object>> list = new ArrayList<>();
        int from = index * DISCARDS_PAGE;
        for (int i = from; i < Math.min(hidden.size(), from + DISCARDS_PAGE); i++)
            list.add(MomentRoutes.get().momentJson(me.id, hidden.get(i)));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        m.put("next_page", from + DISCARDS_PAGE < hidden.size() ? index + 2 : 0);
        return m;
    }

    /** POST payments/{id}/refund payment[refund_reason]=: the buyer asks for the money back. */
    private synchronized Object refund(Call call) {
        Accounts.User me = Accounts.user(call);
        long id = Long.parseLong(call.path("id"));
        Payment payment = null;
        for (Payment p : payments) {
            if (p.id == id && p.userId == me.id)
                payment = p;
        }
        if (payment == null)
            throw new StandInServer.Fail(404, NOT_FOUND, "No such payment");
        if (!"paid".equals(payment.state))
            throw new StandInServer.Fail(422, INVALID, "A refund was already asked for");
        String reason = call.param("payment[refund_reason]");
        if (reason == null || reason.trim().isEmpty())
            throw new StandInServer.Fail(422, INVALID, "Please give a reason");
        payment.state = "refunding";
        payment.refundReason = reason;
        return new LinkedHashMap<String, Object>();
    }
}
