package com.seltanex.timehut.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.network.converter.gson.GsonConverterFactory;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.CDNUrls;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.ServerUrls;
import com.seltanex.timehut.repository.server.service.UserService;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.sentinel.Sentinel;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.util.NetworkUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * The app's HTTP setup: server addresses, the signed-in token, the shared OkHttp client, Gson and
 * Retrofit.
 *
 * The API, token, web and statistics servers default to the system property timehut.api.url when
 * it is set (tests and the start command point it at the stand-in server), else to their string
 * resources. Once GET hello has answered, the addresses it lists (ServerUrls) are used instead.
 */
public class THNetworkHelper {
    private static final String API_URL_PROPERTY = "timehut.api.url";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String UPDATE_AREA_HELLO = "UPDATE_AREA_HELLO";

    public static final String DEFAULT_API_URL = defaultUrl(R.string.url_api);
    public static final String DEFAULT_TOKEN_URL = defaultUrl(R.string.url_token);
    private static final String DEFAULT_WEB_URL = defaultUrl(R.string.url_web);

    /**
     * The local server set by the property, or null.
     */
    public static String TMP_LOCAL_URL = System.getProperty(API_URL_PROPERTY);

    public static Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")
            .create();

    /**
     * The addresses from the last hello, null until one answered.
     */
    public static ServerUrls mServerUrls;

    private static String sAuthToken;
    private static OkHttpClient sOkHttpClient;
    private static Retrofit sRetrofit;
    private static String sRetrofitUrl;
    private static int sWebUrlIndex = 0;
    private static AuthUserModel.CDNCover sCDNCover;
    private static final HashMap<String, Integer> sCDNIndex = new HashMap<>();

    private static String defaultUrl(int resId) {
        String url = System.getProperty(API_URL_PROPERTY);
        return !TextUtils.isEmpty(url) ? url : TimeHutApplication.getInstance().getString(resId);
    }

    /**
     * In the main process the server addresses are asked for at once (GET hello).
     */
    public static void init(boolean isMainProcess) {
        if (!isMainProcess)
            return;

        getRetrofit().create(UserService.class).hello().enqueue(new Callback<ServerUrls>() {
            @Override
            public void onResponse(Call<ServerUrls> call, Response<ServerUrls> response) {
                if (response.isSuccessful() && response.body() != null)
                    response.body().init();
            }

            @Override
            public void onFailure(Call<ServerUrls> call, Throwable t) {
            }
        });
    }

    /**
     * Tells the statistics library where to post, through the app's client.
     */
    public static void initStatisticsService() {
        String[] urls = mServerUrls != null ? mServerUrls.getServerStatsUrls() : new String[]{defaultUrl(R.string.url_statistics)};
        Sentinel.init(getOkHttpClient(), urls);
    }

    public static void setServerUrls(ServerUrls urls) {
        mServerUrls = urls;
        if (urls.area != null)
            SharedPreferenceProvider.getInstance().getBoostSP().putString(UPDATE_AREA_HELLO + "area", urls.area);
        initStatisticsService();
    }

    public static void setUpdateAreaWithHello(long time) {
        SharedPreferenceProvider.getInstance().getBoostSP().putLong(UPDATE_AREA_HELLO + "time", time);
    }

    /**
     * next = true moves on to the following address, as after a connection failure.
     */
    public static String getAPIServerUrl(boolean next) {
        if (mServerUrls == null)
            return DEFAULT_API_URL;
        return next ? mServerUrls.getNextServerAPIUrl() : mServerUrls.getServerAPIUrl();
    }

    public static String getTokenServerUrl(boolean next) {
        if (mServerUrls == null)
            return DEFAULT_TOKEN_URL;
        return next ? mServerUrls.getNextServerTokenUrl() : mServerUrls.getServerTokenUrl();
    }

    public static String getWebServerUrl(boolean next) {
        if (mServerUrls == null || mServerUrls.web == null)
            return DEFAULT_WEB_URL;
        if (next)
            sWebUrlIndex++;
        return sWebUrlIndex < mServerUrls.web.length ? mServerUrls.web[sWebUrlIndex] : DEFAULT_WEB_URL;
    }

    public static String getArea() {
        return mServerUrls != null && mServerUrls.getArea() != null ? mServerUrls.getArea()
                : TimeHutApplication.getInstance().getString(R.string.url_area);
    }

    public static String getAccountRegion() {
        return mServerUrls != null ? mServerUrls.account_region : null;
    }

    public static synchronized String getAuthToken() {
        if (sAuthToken == null)
            sAuthToken = SharedPreferenceProvider.getInstance().getAppSPString(AUTH_TOKEN, null);
        return sAuthToken;
    }

    /**
     * Kept in preferences, so the user stays signed in after a restart. null or "" signs out.
     * Locked with getAuthToken: the request interceptor reads the token on OkHttp's threads, and
     * a read between the two steps here would bring a cleared token back from preferences.
     */
    public static synchronized void setAuthToken(String token) {
        sAuthToken = token;
        if (TextUtils.isEmpty(token))
            SharedPreferenceProvider.getInstance().removeAppSP(AUTH_TOKEN);
        else
            SharedPreferenceProvider.getInstance().putAppSPString(AUTH_TOKEN, token);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getAuthToken());
    }

    /**
     * Every request carries X-Auth-Token while a user is signed in.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        String token = getAuthToken();
                        if (!TextUtils.isEmpty(token))
                            request = request.newBuilder().header("X-Auth-Token", token).build();
                        return chain.proceed(request);
                    })
                    .build();
        }
        return sOkHttpClient;
    }

    /**
     * The API Retrofit, on the current API server and the locale path (url_add). It is built again
     * when the server address changes. Callbacks arrive on the main thread, as on a device.
     */
    public static synchronized Retrofit getRetrofit() {
        String url = StringHelper.joinUrl(getAPIServerUrl(false), TimeHutApplication.getInstance().getString(R.string.url_add)) + "/";
        if (sRetrofit == null || !url.equals(sRetrofitUrl)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Executor mainExecutor = mainHandler::post;
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(getOkHttpClient())
                    .callbackExecutor(mainExecutor)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            sRetrofitUrl = url;
        }
        return sRetrofit;
    }

    /**
     * The error body of a failed reply, or null when it has none that parses.
     */
    public static ServerError getServerError(Response<?> response) {
        try {
            return gson.fromJson(response.errorBody().string(), ServerError.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A plain GET on the calling thread.
     */
    public static okhttp3.Response requestAUrl(String url) throws IOException {
        return getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    /**
     * Without network, shows the no-network hint, once for a burst of requests under one key.
     */
    public static void checkNetworkMultiRequest(String key) {
        if (!NetworkUtils.isNetAvailable())
            THToast.toastSingle(key, R.string.net_network_no_hint);
    }

    /**
     * Hosts the login reply names for some CDN services; they win over the hello list.
     */
    public static void coverCDN(AuthUserModel.CDNCover cover) {
        sCDNCover = cover;
    }

    /**
     * The CDN host for a storage service ("qiniu", "aliyun_cn", ...), or null when none is known.
     */
    public static String getCDNByService(String service) {
        String cover = fieldOf(sCDNCover, service);
        if (!TextUtils.isEmpty(cover))
            return cover;

        String[] hosts = mServerUrls != null ? fieldOf(mServerUrls.cdns, service) : null;
        int index = getCDNIndex(service);
        return hosts != null && index < hosts.length ? hosts[index] : null;
    }

    /**
     * A photo failed to load: the service whose current CDN host served it moves on to its next
     * host.
     */
    public static void photoCDNLoadError(String url, String msg) {
        if (TextUtils.isEmpty(url) || mServerUrls == null || mServerUrls.cdns == null)
            return;

        for (Field f : CDNUrls.class.getFields()) {
            String service = f.getName();
            String[] hosts = fieldOf(mServerUrls.cdns, service);
            int index = getCDNIndex(service);
            if (hosts != null && index < hosts.length && url.startsWith(hosts[index])) {
                synchronized (sCDNIndex) {
                    sCDNIndex.put(service, index + 1);
                }
                return;
            }
        }
    }

    private static int getCDNIndex(String service) {
        synchronized (sCDNIndex) {
            Integer index = sCDNIndex.get(service);
            return index != null ? index : 0;
        }
    }

    /**
     * CDNCover and CDNUrls name their fields after the services.
     */
    @SuppressWarnings("unchecked")
    private static <T> T fieldOf(Object holder, String service) {
        if (holder == null || TextUtils.isEmpty(service))
            return null;
        try {
            return (T) holder.getClass().getField(service).get(holder);
        } catch (Exception e) {
            return null;
        }
    }
}
