/*
 * Part of the stand-in server (see StandInServer): uploads. GET moments/new gives the signed-in
 * user an upload token whose Aliyun OSS endpoint is this server itself (its own address, as it
 * runs), so the app's OSS SDK sends the files here; the OSS object routes (a whole object, or the
 * parts of a resumable upload) check the token's keys and keep the bytes. The app then creates
 * the moment with POST moments (MomentRoutes), naming the key of its file.
 *
 * For an endpoint that is not one of Aliyun's hosts the SDK leaves the bucket out of the path, so
 * an object's path is just its key ("pictures/....jpg").
 */
package com.seltanex.timehut.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UploadRoutes {
    /** The bucket the tokens name. */
    public static final String BUCKET = "timehut-stand-in";
    /** The folders of the keys, as the tokens' paths give them. */
    private static final String[] DIRS = {"pictures", "videos", "audios"};
    /** How long a token lasts, in seconds. */
    private static final long TOKEN_SECONDS = 3600;
    private static final String XML = "application/xml";

    /** The keys of one token. */
    public static final class Credential {
        public final long userId;
        public final String accessKeyId;
        public final String accessKeySecret;
        public final String securityToken;
        /** Seconds. */
        public final long expiration;

        Credential(long userId, String accessKeyId, String accessKeySecret, String securityToken, long expiration) {
            this.userId = userId;
            this.accessKeyId = accessKeyId;
            this.accessKeySecret = accessKeySecret;
            this.securityToken = securityToken;
            this.expiration = expiration;
        }
    }

    /** A stored file. */
    public static final class StoredObject {
        public final String key;
        public final long userId;
        public final byte[] bytes;
        public final String contentType;
        public final Date createdAt = new Date();

        StoredObject(String key, long userId, byte[] bytes, String contentType) {
            this.key = key;
            this.userId = userId;
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    /** A resumable upload in progress: its parts by number. */
    private static final class MultipartUpload {
        final String key;
        final long userId;
        final String contentType;
        final TreeMap<Integer, byte[]> parts = new TreeMap<>();

        MultipartUpload(String key, long userId, String contentType) {
            this.key = key;
            this.userId = userId;
            this.contentType = contentType;
        }
    }

    private static UploadRoutes instance;

    private final StandInServer server;
    /** By security token. */
    private final Map<String, Credential> credentials = new LinkedHashMap<>();
    /** By key. */
    public final Map<String, StoredObject> objects = new LinkedHashMap<>();
    private final Map<String, MultipartUpload> uploads = new LinkedHashMap<>();

    private UploadRoutes(StandInServer server) {
        this.server = server;
    }

    public static synchronized UploadRoutes get() {
        return instance;
    }

    public static synchronized void register(StandInServer s) {
        UploadRoutes r = new UploadRoutes(s);
        instance = r;
        s.route("GET", "moments/new", r::token);
        for (String dir : DIRS) {
            // Keys may hold further slashes (the extension is taken after the path's last dot).
            String object = dir + "/{name*}";
            s.route("PUT", object, r::put);
            s.route("POST", object, r::post);
            s.route("GET", object, r::listParts);
            s.route("DELETE", object, r::abort);
        }
    }

    /** The file stored under key, or null. */
    public synchronized StoredObject object(String key) {
        return objects.get(key);
    }

    /** The address a stored file is read from (hello's cdns name this server); an address stays as it is. */
    public String address(String key) {
        return key == null || key.startsWith("http") ? key : server.url() + key;
    }

    // ---- routes ----

    /** GET moments/new: a new token of the signed-in user (force_aliyun is always true here). */
    private synchronized Object token(Call call) {
        Accounts.User u = Accounts.user(call);
        long expiration = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        Credential c = new Credential(u.id, "STS." + UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString(), expiration);
        credentials.put(c.securityToken, c);

        Map<String, Object> paths = new LinkedHashMap<>();
        paths.put("pictures", "pictures");
        paths.put("videos", "videos");
        paths.put("audios", "audios");
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("service", "aliyun_cn");
        j.put("bucket", BUCKET);
        j.put("paths", paths);
        j.put("expiration", expiration);
        j.put("expires_in", TOKEN_SECONDS);
        j.put("access_key_id", c.accessKeyId);
        j.put("access_key_secret", c.accessKeySecret);
        j.put("sts_token", c.securityToken);
        j.put("endpoint", server.url().replaceFirst("/$", ""));
        j.put("has_accelerate", "true".equals(call.param("accelerate")));
        return j;
    }

    /** PUT: a whole object, or with partNumber and uploadId one part of a resumable upload. */
    private synchronized Object put(Call call) throws Exception {
        String key = key(call);
        Credential c = credential(call);
        if (c == null) {
            return denied(key);
        }
        String uploadId = call.query.get("uploadId");
        if (uploadId != null) {
            MultipartUpload upload = uploads.get(uploadId);
            if (upload == null || !upload.key.equals(key) || upload.userId != c.userId) {
                return error(404, "NoSuchUpload", "The upload does not exist", key);
            }
            upload.parts.put(Integer.parseInt(call.query.get("partNumber")), call.body);
            return new StandInServer.Raw(200, XML, new byte[0]).header("ETag", etag(call.body));
        }
        objects.put(key, new StoredObject(key, c.userId, call.body, call.header("Content-Type")));
        return new StandInServer.Raw(200, XML, new byte[0]).header("ETag", etag(call.body));
    }

    /** POST ?uploads starts a resumable upload; POST ?uploadId joins its parts into the object. */
    private synchronized Object post(Call call) throws Exception {
        String key = key(call);
        Credential c = credential(call);
        if (c == null) {
            return denied(key);
        }
        if (call.query.containsKey("uploads")) {
            String uploadId = UUID.randomUUID().toString().replace("-", "");
            uploads.put(uploadId, new MultipartUpload(key, c.userId, call.header("Content-Type")));
            return xml("<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        }
        String uploadId = call.query.get("uploadId");
        MultipartUpload upload = uploadId != null ? uploads.get(uploadId) : null;
        if (upload == null || !upload.key.equals(key) || upload.userId != c.userId) {
            return error(404, "NoSuchUpload", "The upload does not exist", key);
        }
        // The parts named in the request, in order; each must have been sent.
        List<Integer> numbers = new ArrayList<>();
        Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(new String(call.body, StandardCharsets.UTF_8));
        while (m.find()) {
            numbers.add(Integer.parseInt(m.group(1)));
        }
        java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
        for (Integer n : numbers) {
            byte[] part = upload.parts.get(n);
            if (part == null) {
                return error(400, "InvalidPart", "Part " + n + " was not uploaded", key);
            }
            all.write(part);
        }
        uploads.remove(uploadId);
        byte[] bytes = all.toByteArray();
        objects.put(key, new StoredObject(key, c.userId, bytes, upload.contentType));
        return xml("<CompleteMultipartUploadResult><Location>" + server.url() + key + "</Location><Bucket>"
                + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>" + etag(bytes) + "</ETag></CompleteMultipartUploadResult>");
    }

    /**
     * GET ?uploadId: the parts a resumable upload has so far (it goes on from there). A plain GET
     * gives the stored file's bytes, as the bucket's CDN does.
     */
    private synchronized Object listParts(Call call) throws Exception {
        String key = key(call);
        if (!call.query.containsKey("uploadId")) {
            StoredObject o = objects.get(key);
            return o == null ? error(404, "NoSuchKey", "The specified key does not exist.", key)
                    : new StandInServer.Raw(200, o.contentType != null ? o.contentType : "application/octet-stream", o.bytes);
        }
        Credential c = credential(call);
        if (c == null) {
            return denied(key);
        }
        MultipartUpload upload = call.query.get("uploadId") != null ? uploads.get(call.query.get("uploadId")) : null;
        if (upload == null || !upload.key.equals(key) || upload.userId != c.userId) {
            return error(404, "NoSuchUpload", "The upload does not exist", key);
        }
        StringBuilder sb = new StringBuilder("<ListPartsResult><Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><UploadId>"
                + call.query.get("uploadId") + "</UploadId><IsTruncated>false</IsTruncated>");
        for (Map.Entry<Integer, byte[]> part : upload.parts.entrySet()) {
            sb.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber><ETag>").append(etag(part.getValue()))
                    .append("</ETag><Size>").append(part.getValue().length).append("</Size></Part>");
        }
        return xml(sb.append("</ListPartsResult>").toString());
    }

    /** DELETE ?uploadId: drops a resumable upload. */
    private synchronized Object abort(Call call) {
        String key = key(call);
        Credential c = credential(call);
        if (c == null) {
            return denied(key);
        }
        MultipartUpload upload = call.query.get("uploadId") != null ? uploads.get(call.query.get("uploadId")) : null;
        if (upload == null || upload.userId != c.userId) {
            return error(404, "NoSuchUpload", "The upload does not exist", key);
        }
        uploads.remove(call.query.get("uploadId"));
        return new StandInServer.Raw(204, XML, new byte[0]);
    }

    // ---- helpers ----

    private static String key(Call call) {
        return call.route;
    }

    /**
     * The unexpired token of the request: its security token header and the key id of its
     * "OSS keyId:signature" authorization.
     */
    private Credential credential(Call call) {
        String token = call.header("x-oss-security-token");
        String auth = call.header("Authorization");
        Credential c = token != null ? credentials.get(token) : null;
        if (c == null || auth == null || !auth.startsWith("OSS " + c.accessKeyId + ":")
                || c.expiration < System.currentTimeMillis() / 1000) {
            return null;
        }
        return c;
    }

    private static StandInServer.Raw denied(String key) {
        return error(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", key);
    }

    private static StandInServer.Raw error(int status, String code, String message, String key) {
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + UUID.randomUUID() + "</RequestId><HostId>" + BUCKET + "</HostId><Key>" + key
                + "</Key></Error>";
        return new StandInServer.Raw(status, XML, body.getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Raw xml(String body) {
        return new StandInServer.Raw(200, XML,
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private static String etag(byte[] bytes) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(bytes);
        StringBuilder sb = new StringBuilder("\"");
        for (byte b : md5) {
            sb.append(String.format("%02X", b));
        }
        return sb.append('"').toString();
    }
}
