/*
 * Glide request listener that reports each result to an ImageLoaderListener under the URL given at
 * construction. On success it turns the result into a Bitmap. On failure it also notifies
 * THNetworkHelper's CDN error handler, writes a server log and records a statistics event tagged
 * "acc" or "normal". Both callbacks return false, so Glide still applies its own handling to the
 * target.
 */
package com.seltanex.timehut.helper.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THNetworkHelper;

public class THGlideRequestListener implements RequestListener {
    public String mPhotoUrl;
    private ImageLoaderListener mCallback;

    public THGlideRequestListener(String mPhotoUrl, ImageLoaderListener callBack) {
        this.mPhotoUrl = mPhotoUrl;
        this.mCallback = callBack;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // A null resource produces no callback at all.
        if(resource==null){

        }
        else {
            if (mCallback != null) {
                // Only bitmaps, bitmap drawables and GIFs (first frame only) count as success; any
                // other drawable type is reported to the callback as a failure.
                if (resource instanceof BitmapDrawable)
                    mCallback.OnImageLoaderSuccess(mPhotoUrl, ((BitmapDrawable) resource).getBitmap());
                else if (resource instanceof Bitmap) {
                    mCallback.OnImageLoaderSuccess(mPhotoUrl, (Bitmap) resource);
                } else if (resource instanceof GifDrawable) {
                    mCallback.OnImageLoaderSuccess(mPhotoUrl, ((GifDrawable) resource).getFirstFrame());
                }
                else{
                    mCallback.OnImageLoaderFail(mPhotoUrl);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        if(mCallback!=null){
            mCallback.OnImageLoaderFail(mPhotoUrl);
        }

        // The message passed here may be null when Glide gives no exception.
        THNetworkHelper.photoCDNLoadError(mPhotoUrl, e!=null?e.getMessage():null);

        LogForServer.e("图片加载错误", e!=null?e.getMessage():"="+model+"="+mPhotoUrl);
        // The tag reflects whether accelerate domains are loaded at the moment of failure, not
        // which host the URL used.
        THStatisticsUtils.recordEventOnlyToOurServer("A_IMAGE_LOAD_ERROR",
                e!=null?e.getMessage():"="+model,
                GlobalData.gViewAccMap!=null && GlobalData.gViewAccMap.size()>0?"acc":"normal");

        return false;
    }
}
