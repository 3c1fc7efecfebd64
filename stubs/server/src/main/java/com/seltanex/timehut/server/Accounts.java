/*
 * Part of the stand-in server (see StandInServer): accounts and sign-in. Keeps the users, the
 * tokens the app sends back in X-Auth-Token, the SMS codes issued per phone and the Facebook
 * tokens "Facebook" has handed out, and serves hello, verify codes, sign-in, sign-up, password,
 * Facebook sign-in and the user's profile (invite codes: FamilyRoutes).
 */
package com.seltanex.timehut.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Accounts {
    /** Error codes the app tells apart. */
    public static final int WRONG_CODE = 1082;
    public static final int WRONG_PASSWORD = 1001;
    public static final int NO_ACCOUNT = 1004;
    public static final int TAKEN = 1005;
    public static final int INVALID = 1006;
    public static final int NO_INVITATION = 1007;

    public static final class User {
        public final long id;
        public String name;
        public String nickname;
        public String email;
        public String phone;
        public String phoneCode;
        public String password;
        public String gender;
        /** yyyy-MM-dd */
        public String birthday;
        public String location;
        /** Learnt at sign-up from the phone's calling code (COUNTRIES); null when not known. */
        public String country;
        public String profilePicture;
        /** The uploaded avatar's bytes. */
        public byte[] avatar;
        public String facebookUid;
        public String deviceToken;
        public Date createdAt = new Date();

        User(long id) {
            this.id = id;
        }
    }

    /** What Facebook knows about the holder of an access token. */
    private static final class FacebookProfile {
        final String uid;
        final String name;
        final String email;

        FacebookProfile(String uid, String name, String email) {
            this.uid = uid;
            this.name = name;
            this.email = email;
        }
    }

    /** A signed-in user with the token just issued (or sent) for them. */
    private static final class Session {
        final User user;
        final String token;

        Session(User user, String token) {
            this.user = user;
            this.token = token;
        }
    }

    private static Accounts instance;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    public final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();
    /** The last code sent to each phone, by "phone_code phone". */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, FacebookProfile> facebookTokens = new LinkedHashMap<>();
    /** Countries by calling code, for the codes the app's country list offers first. */
    private static final Map<String, String> COUNTRIES = Map.of("1", "us", "44", "gb", "61", "au", "64", "nz",
            "65", "sg", "60", "my", "852", "hk", "886", "tw", "81", "jp", "86", "cn");

    private Accounts(StandInServer server) {
        this.server = server;
    }

    /** The accounts of the running server. */
    public static synchronized Accounts get() {
        return instance;
    }

    /** The signed-in user of a call; 401 without a valid token. */
    public static User user(Call call) {
        User u;
        synchronized (instance) {
            u = call.token() == null ? null : instance.tokens.get(call.token());
        }
        if (u == null) {
            throw new StandInServer.Fail(401, 401, "Please sign in");
        }
        return u;
    }

    // ---- for the tests, which play the user's phone and Facebook ----

    /** The SMS code last sent to this phone, or null. */
    public synchronized String smsCode(String phoneCode, String phone) {
        return codes.get(phoneKey(phoneCode, phone));
    }

    /** Facebook has handed this access token to the holder of this Facebook account. */
    public synchronized void facebookIssued(String accessToken, String uid, String name, String email) {
        facebookTokens.put(accessToken, new FacebookProfile(uid, name, email));
    }

    public synchronized User findByEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User findByPhone(String phoneCode, String phone) {
        for (User u : users.values()) {
            if (u.phone != null && u.phone.equals(phone) && String.valueOf(u.phoneCode).equals(phoneCode)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User findByFacebook(String uid) {
        for (User u : users.values()) {
            if (uid.equals(u.facebookUid)) {
                return u;
            }
        }
        return null;
    }

    /** A new account, as sign-up makes it. */
    public synchronized User create() {
        User u = new User(nextId++);
        users.put(u.id, u);
        return u;
    }

    /** Signs the user in: a new token for the X-Auth-Token header. */
    public synchronized String signIn(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    public synchronized boolean isSignedIn(String token) {
        return tokens.containsKey(token);
    }

    // ---- routes ----

    public static synchronized void register(StandInServer s) {
        Accounts a = new Accounts(s);
        instance = a;
        s.route("GET", "hello", call -> a.serverUrls());
        s.route("POST", "verify_codes", a::sendCode);
        s.route("GET", "users/login_available", a::loginAvailable);
        s.route("POST", "users/sign_in", call -> a.auth(a.signInRoute(call)));
        s.route("POST", "users", call -> a.auth(a.signUp(call)));
        s.route("PUT", "users/password", call -> a.auth(a.setPassword(call)));
        s.route("POST", "authentications/sign_in", call -> a.auth(a.facebookSignIn(call)));
        s.route("PUT", "user/auth", call -> a.auth(new Session(user(call), call.token())));
        s.route("POST", "users/sign_out", a::signOut);
        s.route("PATCH", "user", a::updateUser);
        s.route("GET", "shares/icon", call -> {
            // No share icons are configured on this server.
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("list", new ArrayList<>());
            return m;
        });
    }

    /** The server's addresses: every kind of URL is this server. */
    synchronized Map<String, Object> serverUrls() {
        String[] self = {server.url()};
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("api", self);
        m.put("token", self);
        m.put("web", self);
        m.put("stats", self);
        m.put("log", self);
        // Stored files are read from this server too, under the service its upload tokens name.
        m.put("cdns", java.util.Collections.singletonMap("aliyun_cn", self));
        m.put("area", "global");
        m.put("account_region", "global");
        m.put("tag_switch", true);
        m.put("tag_share", true);
        return m;
    }

    private static String phoneKey(String phoneCode, String phone) {
        return phoneCode + " " + phone;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** POST verify_codes: sends (keeps) a new 4-digit code for the phone. */
    private synchronized Object sendCode(Call call) {
        String phone = call.param("phone");
        String phoneCode = call.param("phone_code");
        if (empty(phone) || empty(phoneCode)) {
            throw new StandInServer.Fail(400, INVALID, "Please enter a phone number");
        }
        if ("true".equals(call.param("reset")) && findByPhone(phoneCode, phone) == null) {
            throw new StandInServer.Fail(404, NO_ACCOUNT, "No account uses this phone number");
        }
        codes.put(phoneKey(phoneCode, phone), String.format("%04d", random.nextInt(10000)));
        return null;
    }

    /** Checks and uses up the code sent to the phone; a wrong one is error 1082. */
    private synchronized void useCode(String phoneCode, String phone, String code) {
        String sent = codes.get(phoneKey(phoneCode, phone));
        if (sent == null || !sent.equals(code)) {
            throw new StandInServer.Fail(400, WRONG_CODE, "Wrong verification code");
        }
        codes.remove(phoneKey(phoneCode, phone));
    }

    /** GET users/login_available: result true when no account uses the email or phone yet. */
    private synchronized Object loginAvailable(Call call) {
        User u = findLogin(call.param("login"), call.param("phone_code"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("result", u == null);
        m.put("has_password", u != null && u.password != null);
        return m;
    }

    /** The account of an email, or of a phone when a calling code is given. */
    private User findLogin(String login, String phoneCode) {
        if (empty(login)) {
            return null;
        }
        return empty(phoneCode) ? findByEmail(login) : findByPhone(phoneCode, login);
    }

    /** POST users/sign_in: email + password, phone + password or phone + SMS code. */
    private synchronized Session signInRoute(Call call) {
        String login = call.param("user[login]");
        String phoneCode = call.param("user[phone_code]");
        String code = call.param("verify_code");
        String password = call.param("user[password]");
        if (empty(login)) {
            throw new StandInServer.Fail(400, INVALID, "Please enter your email or phone number");
        }
        User u = findLogin(login, phoneCode);
        if (!empty(code)) {
            useCode(phoneCode, login, code);
            if (u == null) {
                throw new StandInServer.Fail(404, NO_ACCOUNT, "No account uses this phone number");
            }
        } else {
            if (u == null) {
                throw new StandInServer.Fail(404, NO_ACCOUNT, "No account uses this email or phone number");
            }
            if (u.password == null || !u.password.equals(password)) {
                throw new StandInServer.Fail(400, WRONG_PASSWORD, "Wrong password");
            }
        }
        u.deviceToken = call.param("device_token");
        return new Session(u, signIn(u));
    }

    /** POST users: sign up with email + password or with phone + SMS code. */
    private synchronized Session signUp(Call call) {
        String email = call.param("user[email]");
        String phone = call.param("user[phone]");
        String phoneCode = call.param("user[phone_code]");
        String password = call.param("user[password]");
        User u;
        if (!empty(email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new StandInServer.Fail(422, INVALID, "Please enter a valid email address");
            }
            if (empty(password) || password.length() < 6) {
                throw new StandInServer.Fail(422, INVALID, "The password needs at least 6 characters");
            }
            if (findByEmail(email) != null) {
                throw new StandInServer.Fail(422, TAKEN, "This email is already registered");
            }
            u = create();
            u.email = email;
            u.password = password;
        } else if (!empty(phone)) {
            useCode(phoneCode, phone, call.param("verify_code"));
            if (findByPhone(phoneCode, phone) != null) {
                throw new StandInServer.Fail(422, TAKEN, "This phone number is already registered");
            }
            u = create();
            u.phone = phone;
            u.phoneCode = phoneCode;
            u.country = phoneCode == null ? null : COUNTRIES.get(phoneCode.replace("+", ""));
            if (!empty(password)) {
                u.password = password;
            }
        } else {
            throw new StandInServer.Fail(422, INVALID, "Please enter an email or a phone number");
        }
        u.deviceToken = call.param("device_token");
        return new Session(u, signIn(u));
    }

    /**
     * PUT users/password: with a code sent to the phone, resets that account's password (the
     * forgotten-password path); without one, sets the signed-in user's password.
     */
    private synchronized Session setPassword(Call call) {
        String password = call.param("user[password]");
        String code = call.param("verify_code");
        User u;
        if (!empty(code)) {
            String phone = call.param("user[phone]");
            String phoneCode = call.param("user[phone_code]");
            useCode(phoneCode, phone, code);
            u = findByPhone(phoneCode, phone);
            if (u == null) {
                throw new StandInServer.Fail(404, NO_ACCOUNT, "No account uses this phone number");
            }
        } else {
            u = user(call);
        }
        if (empty(password) || password.length() < 6) {
            throw new StandInServer.Fail(422, INVALID, "The password needs at least 6 characters");
        }
        u.password = password;
        String token = call.token() != null && tokens.get(call.token()) == u ? call.token() : signIn(u);
        return new Session(u, token);
    }

    /** POST users/sign_out: the session of the auth_token sent ends; that token is refused afterwards. */
    private synchronized Object signOut(Call call) {
        tokens.remove(call.param("auth_token"));
        return new LinkedHashMap<>();
    }

    /** POST authentications/sign_in: a Facebook access token signs in its account, or creates it. */
    private synchronized Session facebookSignIn(Call call) {
        if (!"facebook".equals(call.param("provider"))) {
            throw new StandInServer.Fail(400, INVALID, "Unknown provider");
        }
        FacebookProfile fb = facebookTokens.get(call.param("access_token"));
        if (fb == null) {
            throw new StandInServer.Fail(401, INVALID, "Facebook did not accept the sign-in");
        }
        User u = findByFacebook(fb.uid);
        if (u == null) {
            u = create();
            u.facebookUid = fb.uid;
            u.name = fb.name;
            if (fb.email != null && findByEmail(fb.email) == null) {
                u.email = fb.email;
            }
        }
        u.deviceToken = call.param("device_token");
        return new Session(u, signIn(u));
    }

    /**
     * PATCH user: the profile (name, nickname, birthday, gender, location) and the avatar; binds a
     * phone (with the code sent to it), an email and a password.
     */
    private synchronized Object updateUser(Call call) {
        User u = user(call);
        if (call.param("user[name]") != null) {
            u.name = call.param("user[name]");
        }
        if (call.param("user[nickname]") != null) {
            u.nickname = call.param("user[nickname]");
        }
        if (call.param("user[birthday]") != null) {
            u.birthday = call.param("user[birthday]");
        }
        if (call.param("user[gender]") != null) {
            u.gender = call.param("user[gender]");
        }
        if (call.param("user[location]") != null) {
            u.location = call.param("user[location]");
        }
        String phone = call.param("user[phone]");
        if (!empty(phone)) {
            String phoneCode = call.param("user[phone_code]");
            useCode(phoneCode, phone, call.param("verify_code"));
            User other = findByPhone(phoneCode, phone);
            if (other != null && other != u) {
                throw new StandInServer.Fail(422, TAKEN, "This phone number is already registered");
            }
            u.phone = phone;
            u.phoneCode = phoneCode;
        }
        String email = call.param("user[email]");
        if (!empty(email)) {
            User other = findByEmail(email);
            if (other != null && other != u) {
                throw new StandInServer.Fail(422, TAKEN, "This email is already registered");
            }
            u.email = email;
        }
        if (!empty(call.param("user[password]"))) {
            u.password = call.param("user[password]");
        }
        byte[] avatar = call.files.get("user[profile_picture]");
        if (avatar != null) {
            u.avatar = avatar;
            u.profilePicture = server.url() + "users/" + u.id + "/avatar.jpg";
        }
        return selfJson(u);
    }

    /** The signed-in user as the app keeps it: the user with the order of their timeline. */
    synchronized Map<String, Object> selfJson(User u) {
        Map<String, Object> m = json(u);
        m.put("timeline_family_ids", TimelineRoutes.get().order(u));
        return m;
    }

    /** The user as the app's User model reads it. */
    public synchronized Map<String, Object> json(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("display_name", u.name);
        m.put("nickname", u.nickname);
        m.put("gender", u.gender);
        m.put("birthday", u.birthday);
        m.put("profile_picture", u.profilePicture);
        m.put("phone", u.phone);
        m.put("phone_code", u.phoneCode);
        m.put("email", u.email);
        m.put("location", u.location);
        m.put("country", u.country);
        m.put("created_at", u.createdAt);
        m.put("has_password", u.password != null);
        // The account's name on the family chat service.
        m.put("im_username", "im" + u.id);
        return m;
    }

    /**
     * A sign-in answer (AuthUserModel): token, user, server config, and from the family part the
     * albums the user sees (their own first) and the invitations waiting for them. Runs outside
     * this object's lock, as the family part takes its own.
     */
    private Map<String, Object> auth(Session session) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("auth_token", session.token);
        m.put("user", selfJson(session.user));
        List<Object> babies = new ArrayList<>();
        int invites = 0;
        FamilyRoutes family = FamilyRoutes.get();
        if (family != null) {
            long me = session.user.id;
            babies.add(family.babyJson(me, family.babyOf(me)));
            for (FamilyRoutes.Relation r : family.relationsOf(me)) {
                babies.add(family.babyJson(me, family.babyOf(r.withId)));
            }
            invites = family.pendingFor(session.user).size();
        }
        m.put("babies", babies);
        m.put("config", serverUrls());
        m.put("invite_count", invites);
        m.put("need_bind_facebook", false);
        return m;
    }
}
