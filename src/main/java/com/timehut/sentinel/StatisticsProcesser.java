package com.timehut.sentinel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Records the app's statistics events (launch, daily activity, uploads, payment pages, payments
 * and the app's log lines for the server) and posts each one as JSON to "statistics" under the
 * statistics URL given to Sentinel.init. Every record carries the user and device fields set
 * here. Posting runs on one background thread and never throws to the caller: when a URL fails
 * the next one is tried, and a record that no URL takes is dropped.
 */
public class StatisticsProcesser {
    private static final String TAG = "StatisticsProcesser";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Set once a launch has been recorded in this process.
     */
    public boolean launchStatisticsFlag = false;

    private Context mContext;
    private long mUserId = -1;
    private boolean mIsVIPAccount;
    private boolean mIsFamilyVersion;
    private boolean mSignUpFromUsed;

    private final List<JSONObject> mPending = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "th-statistics");
            t.setDaemon(true);
            return t;
        }
    });

    private StatisticsProcesser() {
    }

    private static class HolderClass {
        private static final StatisticsProcesser INSTANCE = new StatisticsProcesser();
    }

    public static StatisticsProcesser getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * The context gives the app version sent with each record.
     */
    public void preSetContext(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setUserId(long userId) {
        mUserId = userId;
    }

    public void setIsVIPAccount(boolean isVIPAccount) {
        mIsVIPAccount = isVIPAccount;
    }

    public void setIsFamilyVersion(boolean isFamilyVersion) {
        mIsFamilyVersion = isFamilyVersion;
    }

    /**
     * Marks that the signed-up user has reached the app's home; later launches say so.
     */
    public void setSignUpFromUsed() {
        mSignUpFromUsed = true;
    }

    /**
     * hasCategory: the app was opened from a notification of this category and type.
     */
    public void postLaunchStatistics(boolean hasCategory, String category, String type) {
        launchStatisticsFlag = true;
        JSONObject record = newRecord("launch");
        try {
            record.put("from_notification", hasCategory);
            record.put("category", category);
            record.put("type", type);
            record.put("sign_up_from_used", mSignUpFromUsed);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        post(record);
    }

    public void requestAppActive() {
        post(newRecord("app_active"));
    }

    /**
     * type is "success" or "error" (with errorCode); fileType is the media kind of the file.
     */
    public void postUploadStatistics(String taskId, String fileMd5, String type, String errorCode, String service,
                                     String fileType, boolean skipCompress, long duration, long babyId, boolean quickUpload) {
        JSONObject record = newRecord("upload");
        try {
            record.put("task_id", taskId);
            record.put("file_md5", fileMd5);
            record.put("result", type);
            record.put("error_code", errorCode);
            record.put("service", service);
            record.put("file_type", fileType);
            record.put("skip_compress", skipCompress);
            record.put("duration", duration);
            record.put("baby_id", babyId);
            record.put("quick_upload", quickUpload);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        post(record);
    }

    public void postPaymentStatistics(String result, String productId, String payChannel, String detail,
                                      String orderNo, long babyId, String vipState) {
        JSONObject record = newRecord("payment");
        try {
            record.put("result", result);
            record.put("product_id", productId);
            record.put("pay_channel", payChannel);
            record.put("detail", detail);
            record.put("order_no", orderNo);
            record.put("baby_id", babyId);
            record.put("vip_state", vipState);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        post(record);
    }

    /**
     * The user pressed buy on the payment page.
     */
    public void postPaymentBuyStatistics(String actionFrom, String payChannel, long babyId, String vipState) {
        JSONObject record = newRecord("payment_buy");
        try {
            record.put("action_from", actionFrom);
            record.put("pay_channel", payChannel);
            record.put("baby_id", babyId);
            record.put("vip_state", vipState);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        post(record);
    }

    /**
     * The payment page was shown.
     */
    public void postPaymentShowStatistics(String actionFrom, long babyId, String vipState) {
        JSONObject record = newRecord("payment_show");
        try {
            record.put("action_from", actionFrom);
            record.put("baby_id", babyId);
            record.put("vip_state", vipState);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        post(record);
    }

    /**
     * A log line for the server (LogForServer): its fields are added to the record, replacing any
     * of the same name.
     */
    public void postServerLog(JSONObject log) {
        JSONObject record = newRecord("server_log");
        try {
            for (Iterator<String> keys = log.keys(); keys.hasNext(); ) {
                String key = keys.next();
                record.put(key, log.get(key));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        post(record);
    }

    private JSONObject newRecord(String event) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("time", System.currentTimeMillis());
            record.put("user_id", mUserId);
            record.put("is_vip", mIsVIPAccount);
            record.put("family_version", mIsFamilyVersion);
            record.put("platform", "android");
            record.put("os_version", Build.VERSION.RELEASE);
            record.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            record.put("locale", Locale.getDefault().toString());
            record.put("app_version", getAppVersion());
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return record;
    }

    private String getAppVersion() {
        if (mContext == null) {
            return null;
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private void post(final JSONObject record) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (!Sentinel.isInited()) {
                    synchronized (mPending) {
                        mPending.add(record);
                    }
                    return;
                }
                send(record);
            }
        });
    }

    /**
     * Sends what was recorded before Sentinel.init.
     */
    void flushPending() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<JSONObject> records;
                synchronized (mPending) {
                    records = new ArrayList<>(mPending);
                    mPending.clear();
                }
                for (JSONObject record : records) {
                    send(record);
                }
            }
        });
    }

    private void send(JSONObject record) {
        String[] urls = Sentinel.getStatsUrls();
        RequestBody body = RequestBody.create(JSON, record.toString());
        for (String url : urls) {
            try {
                Request request = new Request.Builder()
                        .url(url.endsWith("/") ? url + "statistics" : url + "/statistics")
                        .post(body)
                        .build();
                try (Response response = Sentinel.getClient().newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        return;
                    }
                    Log.w(TAG, "statistics " + url + " answered " + response.code());
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "statistics " + url + " failed: " + e);
            }
        }
    }
}
