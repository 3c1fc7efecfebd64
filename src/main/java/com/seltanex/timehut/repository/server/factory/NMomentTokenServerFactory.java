/*
 * Fetches an upload token file from the token server on the calling thread and returns it
 * initialised, or returns null on any failure. An HTTP error is logged with the server's error
 * text, and a thrown exception is logged with its message. An unknown-host or connection failure
 * first points ServerServiceFactory at THNetworkHelper.getTokenServerUrl(true), so a later call
 * builds a fresh token service.
 */
package com.seltanex.timehut.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.moment.models.UploadTokenFile;
import com.seltanex.timehut.network.THNetworkHelper;

import java.net.ConnectException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Response;

public class NMomentTokenServerFactory {
    public static UploadTokenFile createUploadTokenFile() {
        UploadTokenFile file = null;
        try {
            // The second argument is "true" only while GlobalData.gNeedUploadAccTimes is non-null;
            // otherwise it is null.
            Call<UploadTokenFile> call = ServerServiceFactory.getNMomentUptokenService().createUploadTokenFile(null, GlobalData.gNeedUploadAccTimes != null ? "true" : null);
            Response<UploadTokenFile> response = call.execute();
            if (response.isSuccessful()) {
                file = response.body();
                // initUploadTokenFile runs on the parsed body before it is returned; an empty
                // successful body throws here, lands in the catch and leaves file null.
                file.initUploadTokenFile();
            } else
                LogForServer.e("获取上传token出错", "服务器信息:" + THNetworkHelper.getServerError(response) + " Server:" + THNetworkHelper.getAPIServerUrl(false));
        } catch (Exception e) {
            if (e instanceof UnknownHostException || e instanceof ConnectException) {
                ServerServiceFactory.resetTokenServer(THNetworkHelper.getTokenServerUrl(true));
            }
            String msg = e.getMessage();
            LogForServer.e("获取上传token出错", "异常信息:" + (TextUtils.isEmpty(msg) ? e.getLocalizedMessage() : msg) + " Server:" + THNetworkHelper.getAPIServerUrl(false));
        }
        return file;
    }

}
