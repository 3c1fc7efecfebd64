/*
 * Configures Glide for the whole app. Its disk cache is 1 GiB in the app's internal cache
 * directory. When two stored flags agree, the URL-to-stream loader is replaced at registration
 * with an OkHttp loader built on THNetworkHelper's client. The static, lazily built client here
 * carries longer timeouts; THGlideRequestAccListener swaps it into the live registry at runtime
 * after repeated network failures and sets the user flag read here.
 */
package com.seltanex.timehut.helper.ImageLoader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.seltanex.timehut.network.THNetworkHelper;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class THGlideCustomNetwork extends AppGlideModule {

    private static OkHttpClient mGlideOkHttpClient;

    /**
     * Built on first call and reused after that. Its 30 s connect, 60 s read and 15 s write
     * timeouts are what the failure listener switches Glide onto.
     */
    public static OkHttpClient getGlideCustomOkHttpClient() {
        if(mGlideOkHttpClient == null) {
            mGlideOkHttpClient = new OkHttpClient.Builder()
                    .followSslRedirects(true)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return mGlideOkHttpClient;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int (max
        // 2,147,483,647).
        final int glideDiskCacheSize = 1024 * 1024 * 1024; // 1024MB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, glideDiskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Both flags must hold: the app flag defaults to true, and the user flag defaults to false
        // until the failure listener writes it.
        if(SharedPreferenceProvider.getInstance().getAppSPBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", true)
                && SharedPreferenceProvider.getInstance().getUserSPBoolean("CUSTOM_GLIDE_OKHTTP", false)) {
            registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(THNetworkHelper.getOkHttpClient()));
        }
    }
}
