/*
 * Extends the base listener to count network-type image failures, split by whether the photo URL
 * contains one of the accelerate domains in GlobalData.gViewAccMap. The counters and flags are
 * static, so they accumulate across every listener instance in the process. Each counted failure
 * calls needRequestAcc, which fetches accelerate domains after more than 20 plain failures, or
 * clears them after more than 20 accelerated ones. Above 10 combined failures, Glide's URL loader
 * is switched once to the longer-timeout client. The base failure reporting runs afterwards in
 * every case.
 */
package com.seltanex.timehut.helper.ImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.target.Target;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class THGlideRequestAccListener extends THGlideRequestListener {

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // A failure with a null message is skipped entirely, even when its cause is an
        // unknown-host or socket-timeout exception.
        if(e!=null && e.getMessage()!=null && (e.getMessage().contains("timeout") || e.getMessage().contains("host") || e.getCause() instanceof UnknownHostException || e.getCause() instanceof SocketTimeoutException)){
            try {
                boolean errorByAcc = false;
                if(GlobalData.gViewAccMap!=null) {
                    Collection<String> accDomains = GlobalData.gViewAccMap.values();
                    if(accDomains!=null) {
                        for (String d : accDomains) {
                            // A URL containing several mapped domains adds one to accErrorTimes
                            // per matching domain.
                            if (mPhotoUrl!=null && mPhotoUrl.contains(d)) {
                                accErrorTimes++;
                                errorByAcc = true;
                            }
                        }
                    }
                }
                if(!errorByAcc) {
                    errorTimes++;
                }
                // Any Throwable from the counting or from needRequestAcc is swallowed, so the
                // timeout switch and the base reporting below still run.
                needRequestAcc(false);
            }
            catch (Throwable throwable){
            }
            // The combined count must reach 11. The static flag limits the switch to once per
            // process, and the stored user flag makes registerComponents install an OkHttp loader
            // on later starts.
            if(getNetworkRequestPhotoTimeoutCount()>10 && !customGlideRequestTimeoutOkHttp && SharedPreferenceProvider.getInstance().getAppSPBoolean("PHOTO_AUTO_CHANGE_TIMEOUT", true))
            {
                THToast.debugShow("自动增加照片超时时间");
                customGlideRequestTimeoutOkHttp = true;
                SharedPreferenceProvider.getInstance().putUserSPBoolean("CUSTOM_GLIDE_OKHTTP", true);
                // Replacing the loader in the live registry affects requests that start after this
                // call.
                Glide.get(TimeHutApplication.getInstance()).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(THGlideCustomNetwork.getGlideCustomOkHttpClient()));
            }
        }
        return super.onLoadFailed(e, model, target, isFirstResource);
    }

    /**
     * Counts failures outside accelerate domains; it is reset to 0 whenever a domain fetch
     * completes, success or fail.
     */
    private static int errorTimes;
    private static int accErrorTimes;
    private static boolean customGlideRequestTimeoutOkHttp;
    /**
     * Set while a domain fetch is pending and left true after success, so unforced fetches stop
     * until a fetch fails.
     */
    private static AtomicBoolean requestAcc = new AtomicBoolean(false);
    /**
     * Once a cancel succeeds, this stays true, so the cancel path runs at most once per process.
     */
    private static AtomicBoolean cancelAcc = new AtomicBoolean(false);
    public static int getNetworkRequestPhotoTimeoutCount(){
        return errorTimes+accErrorTimes;
    }

    public THGlideRequestAccListener(String mPhotoUrl, ImageLoaderListener callBack) {
        super(mPhotoUrl, callBack);
    }

    /**
     * 是否需要加速照片功能
     */
    public static void needRequestAcc(boolean force){
        // With force false, the server must report support and errorTimes must be at least 21.
        // Force skips both checks.
        if((GlobalData.gServerSupportUploadAcc!=null && GlobalData.gServerSupportUploadAcc) || force) {
            if((errorTimes>20 && !requestAcc.get()) || force) {
                requestAcc.set(true);
                NMomentFactory.getInstance().getPhotoAccelerateDomain(new THDataCallback<HashMap<String, String>>() {
                    @Override
                    public void dataLoadSuccess(int pageIndex, HashMap<String, String> data) {
                        // From here, failures on URLs containing these domains count as
                        // accelerated. A null or empty map leaves every failure counted as plain.
                        GlobalData.gViewAccMap = data;
                        if(data!=null && data.size()>0){
                            THStatisticsUtils.recordEventOnlyToOurServer("A_PHOTO_VIEW_ACC", "success");
                        }
                        errorTimes = 0;
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        requestAcc.set(false);
                        errorTimes = 0;
                    }
                });
            } else if(!cancelAcc.get() && accErrorTimes>20 && GlobalData.gViewAccMap != null && !GlobalData.gViewAccMap.isEmpty()){//取消加速照片
                cancelAcc.set(true);
                THStatisticsUtils.recordEventOnlyToOurServer("A_PHOTO_VIEW_ACC", "fail");
                NMomentFactory.getInstance().getPhotoAccelerateDomain(new THDataCallback<HashMap<String, String>>() {
                    @Override
                    public void dataLoadSuccess(int pageIndex, HashMap<String, String> data) {
                        // The returned data is ignored and the map is cleared. accErrorTimes keeps
                        // its value.
                        GlobalData.gViewAccMap = null;
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        cancelAcc.set(false);
                    }
                });
            }
        }
    }
}
