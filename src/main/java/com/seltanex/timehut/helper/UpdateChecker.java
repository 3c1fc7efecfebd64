package com.seltanex.timehut.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.network.THRetrofitCallback;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.repository.server.model.VersionInfo;
import com.timehut.thcommon.SharedPreferenceProvider;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Compares this app's version with the newest one the server knows. The newest version seen is
 * kept, so later checks can answer without asking again.
 */
public class UpdateChecker {
    private static final String NEW_VERSION_INFO = "NEW_VERSION_INFO";

    interface VersionService {
        @GET("app_versions/latest")
        Call<VersionInfo> getLatestVersion(@Query("platform") String platform);
    }

    private final Context mContext;
    private VersionInfo mVersion;
    public String newVersionName;

    /**
     * Asks the server and, when a newer version exists, offers the update.
     */
    public UpdateChecker(Context context) {
        this(context, null, true);
    }

    /**
     * With request the server is asked: its answer goes to the callback, or without one is kept
     * and offered to the user. Without request only the version kept earlier is known.
     */
    public UpdateChecker(Context context, THDataCallback<VersionInfo> callback, boolean request) {
        mContext = context;
        String json = SharedPreferenceProvider.getInstance().getAppSPString(NEW_VERSION_INFO, null);
        if (!TextUtils.isEmpty(json)) {
            mVersion = Global.getGson().fromJson(json, VersionInfo.class);
            newVersionName = mVersion.version_name;
        }
        if (request) {
            THNetworkHelper.getRetrofit().create(VersionService.class).getLatestVersion("android")
                    .enqueue(new THRetrofitCallback<>(false, callback != null ? callback : new THDataCallback<VersionInfo>() {
                        @Override
                        public void dataLoadSuccess(int code, VersionInfo data) {
                            updateNewVersion(data);
                            if (updateVersion())
                                showUpdateDialog();
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {
                        }
                    }));
        }
    }

    public void updateNewVersion(VersionInfo info) {
        if (info == null)
            return;
        mVersion = info;
        newVersionName = info.version_name;
        SharedPreferenceProvider.getInstance().putAppSPString(NEW_VERSION_INFO, Global.getGson().toJson(info));
    }

    /**
     * Whether a newer version than this one is known.
     */
    public boolean updateVersion() {
        return mVersion != null && mVersion.version_code > DeviceUtils.getAppVersionCode();
    }

    private void showUpdateDialog() {
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(Global.getString(R.string.label_aboutus_new, mVersion.version_name))
                .setMessage(mVersion.description)
                .setPositiveButton(R.string.helper_update_now, (dialog, which) -> {
                    Intent intent = TextUtils.isEmpty(mVersion.url)
                            ? Global.APP_STORE_HOLDER.getAppStoreIntent()
                            : new Intent(Intent.ACTION_VIEW, Uri.parse(mVersion.url));
                    mContext.startActivity(intent);
                });
        if (!mVersion.force)
            builder.setNegativeButton(R.string.helper_update_later, null);
        builder.setCancelable(!mVersion.force).show();
    }
}
