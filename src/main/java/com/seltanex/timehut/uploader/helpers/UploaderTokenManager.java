/*
 * Supplies the upload token and turns our server's file URLs into OSS-signed viewing URLs.
 * getUploaderToken prefers an unexpired token cached as JSON in user preferences; otherwise it
 * asks UploadTokenFile and saves the result back off-thread. getOSSViewerUrl never waits for the
 * network: when the token or a client for the URL's endpoint is missing, it starts background work
 * and returns the URL unchanged. That work posts GetSTSTokenEvent so listeners can ask again.
 * Clients are kept per endpoint in a shared map.
 */
package com.seltanex.timehut.uploader.helpers;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.moment.models.AliUploadToken;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import java.util.HashMap;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.schedulers.Schedulers;

public class UploaderTokenManager {
    public static final String UPLOADER_TOKEN_CACHE = "UPLOADER_TOKEN_CACHE";
    /**
     * Keyed by endpoint host with the bucket prefix removed; every access synchronizes on the map
     * itself.
     */
    private static HashMap<String, OSSClient> viewerOSSClientCache=new HashMap<>();
    /**
     * Endpoint of the most recently requested client build; a second build for the same endpoint
     * is skipped until a build fails or the cache is cleared.
     */
    private static String latestInitOSSClientEndpoint=null;
    /**
     * Used, in seconds, as the lifetime of each presigned URL.
     */
    public final static int OSS_STS_EXPIRED = 72 * 60 * 60;  // 过期时间为3天
    /**
     * Set when the first background token fetch starts, so later URLs start no further threads
     * until clearPhotoViewerOSSClient resets it.
     */
    private static boolean initToken=false;
    /**
     * 获取上传token。
     */
    public static UploadTokenFile getUploaderToken() {
        return getUploaderToken(false);
    }

    /**
     * With force_refresh, the in-memory token is cleared and the preference cache is skipped. A
     * cached token is returned only if it parses, is not expired and has a non-empty pictures
     * field. Otherwise control falls through to UploadTokenFile, and any token that comes back is
     * cached. The result may be null.
     */
    public static UploadTokenFile getUploaderToken(boolean force_refresh) {
        if(!force_refresh){
            //先使用缓存
            String cache = SharedPreferenceProvider.getInstance().getUserSP().getString(UPLOADER_TOKEN_CACHE, null);
            if(!TextUtils.isEmpty(cache)){
                UploadTokenFile token=new Gson().fromJson(cache, new TypeToken<UploadTokenFile>(){}.getType());
                if (token != null && !token.isExpired()) {
                    LogHelper.e("THUPLOADER_TAG", "Token 来自缓存, 过期时间:"+ DateHelper.formatYMDHMSDate(token.getExpiredDate())+" ACC:"+(token.download_tokens!=null));
                    // A valid cached token seeds the in-memory copy even when it lacks pictures.
                    if (!UploadTokenFile.hasUploadTokenInMemory()) {
                        UploadTokenFile.setUploadTokenInMemory(token);
                    }
                    if(!TextUtils.isEmpty(token.pictures)) {
                        return token;
                    }
                }
            }
        }else {
            UploadTokenFile.clearUplaodToken();
        }
        UploadTokenFile token = UploadTokenFile.getUplaodTokenInstance();
        if (token != null) {
            LogHelper.e("THUPLOADER_TAG", "Token 来自网络, 过期时间:" + DateHelper.formatYMDHMSDate(token.getExpiredDate()) + " ACC:" + (token.download_tokens != null));
            cacheUploadToken(token);
        }
        return token;
    }

    /**
     * The preference write runs on the io scheduler so callers are not held up; a null token is
     * ignored.
     */
    public static void cacheUploadToken(final UploadTokenFile token) {
        if(null == token) return;
        Single
                .just(token)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseRxSubscriber<UploadTokenFile>() {
                    @Override
                    public void onNext(UploadTokenFile token) {
                        SharedPreferenceProvider.getInstance().putUserSPString(UPLOADER_TOKEN_CACHE, new Gson().toJson(token));
                    }
                });
    }

    /**
     * 为自家服务器上的文件地址生成带OSS签名的url，条件不满足时返回原url
     */
    public static String getOSSViewerUrl(String oriUrl){
        // Only URLs our server serves that have no query string are signed; all others come back
        // as given.
        if(oriUrl!=null && !oriUrl.contains("?")&&ImageLoaderHelper.isOurServerFilePath(oriUrl)){
            if (!UploadTokenFile.hasUploadTokenInMemory()){
                if(!initToken){
                    initToken=true;
                    new Thread(()->{
                        getUploaderToken();
                        EventBus.getDefault().post(new GetSTSTokenEvent());
                    }).start();
                }
                return oriUrl;
            }else if(!UploadTokenFile.hasSTSToken()) {
                return oriUrl;
            }
            // The object key is the path without its leading slash, so /a/b.jpg becomes a/b.jpg.
            Uri uri=Uri.parse(oriUrl);
            String host=uri.getHost();
            String objId=uri.getPath().substring(1);
            AliUploadToken token=null;
            if(isCN_endpoint(host)){
                token= getUploaderToken().getCNAliUploadToken();
            }else
                token=getUploaderToken().getGlobalAliUploadToke();
            String bucket=token!=null?token.bucket:null;
            // The bucket name plus a dot is removed from the host, so bucket.endpoint becomes
            // endpoint. That endpoint is the cache key and the address a new client is built with.
            if(bucket!=null){
                if(host.contains(bucket))
                    host=host.replace(bucket+".","");
            }
            OSSClient client;
            synchronized (viewerOSSClientCache) {
                client= viewerOSSClientCache.get(host);
            }
            if(client!=null){
                try {
                    oriUrl=client.presignConstrainedObjectURL(bucket,objId, OSS_STS_EXPIRED);
                    return oriUrl;
                } catch (ClientException e) {
                    e.printStackTrace();
                }
            }else{
                // With no client yet, one is built in the background and this call returns the
                // unsigned URL.
                asyncInitOSSClientByEndpoint(host);
            }
        }
        return oriUrl;
    }

    private static void asyncInitOSSClientByEndpoint(String endpoint){
        if(endpoint==null||endpoint.equals(latestInitOSSClientEndpoint))return;
        latestInitOSSClientEndpoint=endpoint;
        Single.just(endpoint).subscribeOn(Schedulers.newThread()).subscribe(new BaseRxSubscriber<String>() {
            @Override
            public void onNext(String endpoint) {
                if(getOSSClientWithEndpoint(endpoint)==null){
                    // The mark is dropped so a later URL request tries again. No event is posted,
                    // so listeners do not redraw straight into another attempt.
                    if(endpoint.equals(latestInitOSSClientEndpoint))
                        latestInitOSSClientEndpoint=null;
                    return;
                }
                EventBus.getDefault().post(new GetSTSTokenEvent());
            }
        });
    }

    /**
     * Builds a client from the STS credentials of the region that matches the endpoint and caches
     * it. If the token or that region's credentials are missing, it forces a token refresh for the
     * next attempt and returns null.
     */
    private static OSSClient getOSSClientWithEndpoint(String endpoint){
        UploadTokenFile uploadTokenFile= getUploaderToken();
        AliUploadToken token=null;
        if(uploadTokenFile!=null){
            if(isCN_endpoint(endpoint)){
                token= uploadTokenFile.getCNAliUploadToken();
            }else
                token=uploadTokenFile.getGlobalAliUploadToke();

            if(token!=null){
                OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(
                        token.access_key_id,
                        token.access_key_secret,
                        token.sts_token
                );
                OSSClient ossClient=new OSSClient(TimeHutApplication.getInstance(), endpoint, provider);
                synchronized (viewerOSSClientCache) {
                    viewerOSSClientCache.put(endpoint,ossClient);
                }
                return ossClient;
            }
        }
        getUploaderToken(true);
        return null;
    }
    /**
     * A null host, or any host containing cn or sz, counts as the CN region; all others use the
     * global token.
     */
    private static boolean isCN_endpoint(String endpoint){
        return endpoint==null||endpoint.contains("cn")||endpoint.contains("sz");
    }

    /**
     * Resetting both flags lets the next URL request fetch the token and build clients again.
     */
    public static void clearPhotoViewerOSSClient() {
        synchronized (viewerOSSClientCache) {
            viewerOSSClientCache.clear();
        }
        latestInitOSSClientEndpoint=null;
        initToken=false;
    }

}
