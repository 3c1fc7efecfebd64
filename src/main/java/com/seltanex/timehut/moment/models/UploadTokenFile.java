/*
 * Holds a server-issued upload credential for one of several storage services and derives object
 * keys and expiry from it. After parsing, initUploadTokenFile must run: it stamps the start time
 * that expiry depends on, copies the nested path prefixes into the flat fields, and saves or
 * removes the banner in user preferences. One static instance is cached for the process;
 * getUplaodTokenInstance refetches it when it is missing or expired and hands out copies. The
 * Aliyun download-token lookups pick a token by bucket region and start a background refresh when
 * the matching token has expired.
 */
package com.seltanex.timehut.moment.models;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.moment.upload.impl.UploadFileInterface;
import com.seltanex.timehut.repository.server.factory.NMomentTokenServerFactory;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.util.Date;
import java.util.List;

public class UploadTokenFile {
    public static final String PATH_PICTURES = "picture";
    public static final String PATH_VIDEOS = "video";
    public static final String PATH_AUDIOS = "audio";
    public static final String UPAI_UPLOAD = "upyun";
    public static final String AMAZON_UPLOAD = "s3";
    public static final String ALIYUN_CN_UPLOAD = "aliyun_cn";
    public static final String ALIYUN_HK_UPLOAD = "aliyun_hk";
    public static final String ALIYUN_SV_UPLOAD = "aliyun_sv";

    // 澳大利亚
    public static final String ALIYUN_AU_UPLOAD = "aliyun_au";
    // 新加坡
    public static final String ALIYUN_SG_UPLOAD = "aliyun_sg";
    // 日本
    public static final String ALIYUN_JP_UPLOAD = "aliyun_jp";

    public String service;

    public String bucket;
    public String pictures;
    public String videos;
    public String audios;

    public TokenBanner topbar;

    public long expiration; // 过期时间（秒）
    /**
     * Lifetime in seconds counted from tokenStartTime; getExpiredDate combines it with expiration.
     */
    public long expires_in;
    /**
     * Nested prefixes as received; only initUploadTokenFile reads them.
     */
    private TokenPaths paths;

    public String access_key_id;
    public String endpoint;
    public String access_key_secret;

    public String sts_token;

    public String uptoken;
    /**
     * Milliseconds when initUploadTokenFile ran; until then it is zero, so getExpiredDate lands at
     * most expires_in seconds after the epoch and isExpired reports true.
     */
    public long tokenStartTime;
    public boolean has_accelerate;

    public String region;
    public String secret_access_key;
    public String session_token;

    public List<AliUploadToken> download_tokens;

    public class TokenBanner{
        public String content;
        public String open_url;
        public Long expiration;
    }

    public void initUploadTokenFile() {
        tokenStartTime = System.currentTimeMillis();
        // Without paths, the flat prefix fields keep whatever values they already had.
        if(paths != null) {
            pictures = paths.pictures;
            videos = paths.videos;
            audios = paths.audios;
        }

        if (topbar != null) {
            // A missing banner expiry defaults to 24 hours from now, 86,400,000 ms ahead.
            if (topbar.expiration == null)
                topbar.expiration = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
            SharedPreferenceProvider.getInstance().putUserSPString("TokenBanner", new Gson().toJson(topbar));
        } else {
            // A token without a banner clears any banner saved from an earlier token.
            SharedPreferenceProvider.getInstance().removeUserSP("TokenBanner");
        }
    }

    public Date getExpiredDate() {
        // The earlier of the two limits wins: expiration 1,000 s, start 500,000 ms and expires_in
        // 300 s give min(1,000,000, 800,000), so 800,000 ms.
        return new Date(Math.min(expiration * 1000, tokenStartTime + 1000*expires_in));
    }

    public boolean isExpired() {
        Date now = new Date();
        return now.after(getExpiredDate());
    }

    /**
     * Copies field by field; paths and topbar are not copied, and download_tokens refers to the
     * same list.
     */
    public static UploadTokenFile cloneUploadTokenFile(UploadTokenFile orig){
        UploadTokenFile tokenFile = new UploadTokenFile();

        tokenFile.service = orig.service;
        tokenFile.bucket = orig.bucket;
        tokenFile.pictures = orig.pictures;
        tokenFile.videos = orig.videos;
        tokenFile.audios = orig.audios;

        tokenFile.expiration = orig.expiration;
        tokenFile.expires_in = orig.expires_in;

        tokenFile.access_key_id = orig.access_key_id;
        tokenFile.endpoint = orig.endpoint;
        tokenFile.access_key_secret = orig.access_key_secret;

        tokenFile.sts_token = orig.sts_token;

        tokenFile.uptoken = orig.uptoken;
        tokenFile.has_accelerate = orig.has_accelerate;

        tokenFile.region = orig.region;
        tokenFile.secret_access_key = orig.secret_access_key;
        tokenFile.session_token = orig.session_token;

        tokenFile.tokenStartTime = orig.tokenStartTime;
        tokenFile.download_tokens = orig.download_tokens;

        return tokenFile;
    }

    public boolean isAliyunUpload(){
        // Any service name containing aliyun matches, so every regional variant such as aliyun_hk
        // counts.
        return !TextUtils.isEmpty(service) && service.contains("aliyun");
    }

    public boolean isAmazonUpload(){
        return AMAZON_UPLOAD.equalsIgnoreCase(service);
    }

    public String getUploadKeyForPicture(String babyId, String localPath) {
        return  getUploadKey(babyId, localPath, null, PATH_PICTURES);
    }

    public String getUploadKeyForAudio(String babyId, String localPath) {
        return  getUploadKey(babyId, localPath, null, PATH_AUDIOS);
    }

    public String getUploadKeyForVideo(String babyId, String localPath, String thumb) {
        return  getUploadKey(babyId, localPath, thumb, PATH_VIDEOS);
    }

    /**
     * Any type other than picture or audio, text included, falls through to the video prefix.
     */
    public String getUploadKeyForAmazon(String babyId, String localPath, String resType) {
        if(UploadFileInterface.TYPE_PICTURE.equalsIgnoreCase(resType)) {
            return getUploadKeyForPicture(babyId, localPath);
        } else if(UploadFileInterface.TYPE_AUDIO.equalsIgnoreCase(resType)) {
            return getUploadKeyForAudio(babyId, localPath);
        } else {
            return getUploadKeyForVideo(babyId, localPath, null);
        }
    }

    /**
     * The key is the type prefix joined with the hyphen-free baby id, an MD5 of the path plus the
     * current time, and the original extension.
     */
    private String getUploadKey(String babyId, String localPath, String thumb, String resType) {
        String resPath = getresPathFromType(resType);

        //扩展名
        String extraName = "";
        if(!TextUtils.isEmpty(localPath)) {
            int index = localPath.lastIndexOf(".");
            // Only a dot after the last slash and not at position 0 counts: "a.jpg" yields ".jpg",
            // while "/dir.x/file" yields none.
            if(index > 0 && index > localPath.lastIndexOf("/")) {
                extraName = localPath.substring(index);
            }
        }

        // Mixing in the time gives the same path different names when it is uploaded at different
        // milliseconds.
        String name = StringHelper.MD5(localPath + System.currentTimeMillis());

        // babyId must be non-null; with id "a-b" and path "x.png", the tail is "ab" + hash +
        // ".png".
        return StringHelper.joinUrl(resPath, babyId.replaceAll("-", "") + name + extraName);
    }

    /**
     * Picture and audio match case-insensitively; anything else, null included, returns the video
     * prefix.
     */
    public String getresPathFromType(String resType) {
        if(PATH_PICTURES.equalsIgnoreCase(resType)) {
            return pictures;
        } else if(PATH_AUDIOS.equalsIgnoreCase(resType)) {
            return audios;
        } else {
            return videos;
        }
    }

    public boolean isUploadKey(String resType, String url) {
        // True when url is non-empty and starts with the stored prefix for that type.
        return !TextUtils.isEmpty(url) && url.startsWith(getresPathFromType(resType));
    }

    public class TokenPaths {
        public String pictures;
        public String videos;
        public String audios;
    }
    //////current user's upload token/////
    private static UploadTokenFile mUploadTokenFile;

    public static boolean hasUploadTokenInMemory(){
        return mUploadTokenFile != null;
    }

    /**
     * Reads the static field once into a local, so the null check and the list read see the same
     * instance.
     */
    public static boolean hasSTSToken(){
        UploadTokenFile tokenFile = mUploadTokenFile;
        if (tokenFile == null) return false;
        List<AliUploadToken> tokens = tokenFile.download_tokens;
        return tokens != null && !tokens.isEmpty();
    }

    /**
     * Replaces the cached token directly, without the expiry check or the copy that
     * getUplaodTokenInstance performs.
     */
    public static void setUploadTokenInMemory(UploadTokenFile tokenFile){
        mUploadTokenFile = tokenFile;
    }

    public final static synchronized UploadTokenFile getUplaodTokenInstance(){
        // An expired cached token is dropped so that the loop below fetches a fresh one.
        if (mUploadTokenFile != null && mUploadTokenFile.isExpired())
            mUploadTokenFile = null;

        int tryCount = 0;
        // Makes up to three fetches and sleeps 10 s after each failure, so a caller can block
        // about 30 s while holding the class lock.
        while (mUploadTokenFile == null && tryCount < 3) {
            mUploadTokenFile = NMomentTokenServerFactory.createUploadTokenFile();
            if (mUploadTokenFile == null) {
                try {
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt is only printed; the retry loop continues.
                    e.printStackTrace();
                }
            }
            tryCount++;
        }

        // Callers get a copy, so changes to its fields do not reach the cached instance, although
        // download_tokens is the same list; the result is null after three failures.
        return mUploadTokenFile != null ? cloneUploadTokenFile(mUploadTokenFile) : null;
    }

    public final static synchronized void clearUplaodToken(){
        mUploadTokenFile = null;
    }

    /**
     * Returns the first unexpired token whose bucket contains "cn"; each expired match starts a
     * forced token refresh on a new thread, and the loop continues.
     */
    public AliUploadToken getCNAliUploadToken() {
        if(download_tokens != null) {
            for (AliUploadToken t : download_tokens) {
                if (t.bucket.contains("cn")) {
                    if (t.isExpired()) {
                        new Thread(() ->
                                UploaderTokenManager.getUploaderToken(true)
                        ).start();
                    } else {
                        return t;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Mirrors the "cn" lookup for buckets that do not contain "cn".
     */
    public AliUploadToken getGlobalAliUploadToke() {
        if(download_tokens != null) {
            for (AliUploadToken t : download_tokens) {
                if (t.bucket.contains("cn")) {
                    // 国内不用国际token
                } else {
                    if (t.isExpired()) {
                        // The refresh runs off the calling thread, so this call returns a later
                        // token or null rather than the refreshed one.
                        new Thread(() -> UploaderTokenManager.getUploaderToken(true)).start();
                    }else{
                        return t;
                    }
                }
            }
        }

        return null;
    }
}
