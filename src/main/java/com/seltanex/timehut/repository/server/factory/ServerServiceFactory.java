/*
 * Creates the Retrofit service proxies that the other server factories use. Most services come
 * from THNetworkHelper's shared Retrofit through getService. The shop service uses a Retrofit
 * built on the shop host. The upload-token service uses its own Retrofit, whose base URL
 * resetTokenServer can switch at runtime. clearServiceCache drops the held references and the shop
 * Retrofit, and when online it restores the default token server, so later getters build against
 * current settings.
 */
package com.seltanex.timehut.repository.server.factory;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.CalendarHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.network.converter.gson.GsonConverterFactory;
import com.seltanex.timehut.repository.server.service.BabyService;
import com.seltanex.timehut.repository.server.service.FamilyTreeService;
import com.seltanex.timehut.repository.server.service.GrowthService;
import com.seltanex.timehut.repository.server.service.ImageTagService;
import com.seltanex.timehut.repository.server.service.NEventsService;
import com.seltanex.timehut.repository.server.service.NMomentService;
import com.seltanex.timehut.repository.server.service.NMomentTokenService;
import com.seltanex.timehut.repository.server.service.NormalService;
import com.seltanex.timehut.repository.server.service.SettingService;
import com.seltanex.timehut.repository.server.service.ShopService;
import com.seltanex.timehut.repository.server.service.SkinService;
import com.seltanex.timehut.repository.server.service.TimeCapsuleService;
import com.seltanex.timehut.repository.server.service.UserService;
import com.timehut.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ServerServiceFactory {
    /**
     * Soft references let the garbage collector reclaim a proxy under memory pressure; getService
     * treats a cleared reference like a null one.
     */
    private static SoftReference<BabyService> mBabySR;
    private static SoftReference<NEventsService> mNEventsSR;
    private static SoftReference<NMomentService> mNMomentSR;
    private static SoftReference<NormalService> mNormalSR;
    private static SoftReference<TimeCapsuleService> mTimeCapsuleSR;
    private static SoftReference<UserService> mUserSR;
    private static SoftReference<SettingService> mSettingSR;
    private static SoftReference<GrowthService> mGrowthSR;
    private static SoftReference<SkinService> mSkinSR;
    private static SoftReference<ImageTagService> mImageTagSR;
    private static SoftReference<FamilyTreeService> mFamilyTreeSR;

    /**
     * Returns the referent when the given reference is set and not cleared. Otherwise it creates a
     * proxy from THNetworkHelper's current Retrofit and returns it through a new reference held in
     * the parameter.
     */
    private static <T> T getService(SoftReference<T> sr, Class<T> clazz) {
        if (sr == null || sr.get() == null) {
            sr = new SoftReference<>(THNetworkHelper.getRetrofit().create(clazz));
        }
        return sr.get();
    }

    public static BabyService getBabyService() {
        return getService(mBabySR, BabyService.class);
    }

    public static NEventsService getNEventService() {
        return getService(mNEventsSR, NEventsService.class);
    }

    public static NMomentService getNMomentService() {
        return getService(mNMomentSR, NMomentService.class);
    }

    static NormalService getNormalService() {
        return getService(mNormalSR, NormalService.class);
    }

    static TimeCapsuleService getTimeCapsuleService() {
        return getService(mTimeCapsuleSR, TimeCapsuleService.class);
    }

    static UserService getUserService() {
        return getService(mUserSR, UserService.class);
    }
    static SettingService getSettingService(){
        return getService(mSettingSR, SettingService.class);
    }

    static GrowthService getGrowthService() {
        return getService(mGrowthSR, GrowthService.class);
    }

    static SkinService getSkinService() {
        return getService(mSkinSR, SkinService.class);
    }

    static ImageTagService getImageTagService() {
        return getService(mImageTagSR, ImageTagService.class);
    }

    static FamilyTreeService getFamilyTreeService() {
        return getService(mFamilyTreeSR, FamilyTreeService.class);
    }

    /**
     * Creates a new proxy from the shared Retrofit on every call and bypasses the soft-reference
     * path.
     */
    static ShopService getCalendarAPIService() {
        Retrofit retrofit = THNetworkHelper.getRetrofit();
        return retrofit.create(ShopService.class);
    }

    static Retrofit shopRetrofit;

    /**
     * Builds the shop Retrofit lazily on the shop host plus the trailing slash that Retrofit base
     * URLs need, with the shared OkHttp client and Gson. Each call creates a new ShopService proxy
     * from it.
     */
    public static ShopService getShopService() {
        if (shopRetrofit == null) {
            shopRetrofit = new Retrofit.Builder()
                    .baseUrl(CalendarHelper.getShopHost() + "/")
                    .client(THNetworkHelper.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(THNetworkHelper.gson)).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }

        return shopRetrofit.create(ShopService.class);
    }

    private static Retrofit uptokenRetrofit;
    /**
     * Current token server base URL; it starts at the default and only resetTokenServer changes
     * it.
     */
    private static String mUptokenUrl = THNetworkHelper.DEFAULT_TOKEN_URL;

    /**
     * Does nothing while the network is unavailable, and a null server means the default URL. Only
     * an actual URL change clears the token Retrofit and service, which forces
     * getNMomentUptokenService to rebuild them; passing the URL already in use keeps the cached
     * service.
     */
    public static void resetTokenServer(String server) {
        if (!NetworkUtils.isNetAvailable())
            return;

        if (server == null)
            server = THNetworkHelper.DEFAULT_TOKEN_URL;

        if (server.equals(mUptokenUrl))
            return;

        mUptokenUrl = server;
        uptokenRetrofit = null;
        uptokenService = null;
    }

    /**
     * Cached token service; null means it must be rebuilt from uptokenRetrofit.
     */
    static NMomentTokenService uptokenService;
    static NMomentTokenService getNMomentUptokenService() {
        // Syncs mUptokenUrl with getTokenServerUrl(false) before the cache is checked, so a
        // changed URL invalidates the cached service first.
        resetTokenServer(THNetworkHelper.getTokenServerUrl(false));

        if (uptokenService != null)
            return uptokenService;

        if (uptokenRetrofit == null) {
            // The base URL is the token server joined with the R.string.url_add path, and a
            // trailing slash is appended when building.
            String uptokenUrl = StringHelper.joinUrl(mUptokenUrl, Global.getString(R.string.url_add));
            uptokenRetrofit = new Retrofit.Builder()
                    .baseUrl(uptokenUrl + "/")
                    .client(THNetworkHelper.getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(THNetworkHelper.gson)).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }

        uptokenService = uptokenRetrofit.create(NMomentTokenService.class);
        return uptokenService;
    }

    public static void clearServiceCache() {
        mBabySR = null;
        mNEventsSR = null;
        mNMomentSR = null;
        mNormalSR = null;
        mTimeCapsuleSR = null;
        mUserSR = null;
        mSettingSR = null;
        mGrowthSR = null;
        mSkinSR = null;
        mImageTagSR  = null;
        mFamilyTreeSR = null;

        shopRetrofit = null;

        // Resets token state through resetTokenServer, so the same offline and unchanged-URL
        // checks apply.
        resetTokenServer(null);
    }
}
