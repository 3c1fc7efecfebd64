/*
 * Loads, transforms and caches images for the app through Glide, exposed as a lazily created
 * singleton. Display calls funnel into processShowByRequestOptions, which clears the view, picks a
 * GIF or bitmap request, applies a clone of the shared simpleRO options plus any override,
 * rotation, crop or blur, and reports through an ImageLoaderListener. Server URLs are first
 * wrapped by getTHGlideLoad, and URL builders append a size suffix chosen from the view width.
 * Blocking sync getters, Rx and target-based async getters, a private key/file cache backed by its
 * own DiskCache and a map, RenderScript blur helpers and media-scanner broadcasts complete the
 * set.
 */
package com.seltanex.timehut.helper.ImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.BlurTransformation;
import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Callers reach the single instance through getInstance; all instance state is the private disk
 * cache and its in-memory key-to-file map.
 */
public class ImageLoaderHelper implements ITHImageLoader {

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates INSTANCE exactly once.
     */
    private static final class HolderClass {
        private static final ImageLoaderHelper INSTANCE = new ImageLoaderHelper();
    }
    private ImageLoaderHelper() {}

    public static ImageLoaderHelper getInstance() {
        return ImageLoaderHelper.HolderClass.INSTANCE;
    }


    /**
     * Computed once at class load from the screen width; with a 1080 px screen these are 2160,
     * 1080, 540 and 270, and later changes to screenWPixels are not picked up.
     */
    public static final int IMG_WIDTH_LARGE = DeviceUtils.screenWPixels*2;
    public static final int IMG_WIDTH_BIG = DeviceUtils.screenWPixels;
    public static final int IMG_WIDTH_MIDDLE = DeviceUtils.screenWPixels/2;
    public static final int IMG_WIDTH_SMALL = DeviceUtils.screenWPixels/4;

    /**
     * Shared base options: AT_MOST downsampling, RGB_565 on low-performance devices, a light
     * placeholder, a color fallback for null models and an error drawable. Glide options are
     * mutable, so every path that adds settings clones this first and leaves the shared instance
     * untouched.
     */
    private static RequestOptions simpleRO = new RequestOptions()
            .downsample(DownsampleStrategy.AT_MOST)
            .format(DeviceUtils.isLowPerformanceDevice() ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888)
            .placeholder(ResourceUtils.getDrawable(R.drawable.rect_light_gray))
            .fallback(new ColorDrawable(ResourceUtils.getColorResource(R.color.timehut_photoBG)))
            .error(R.drawable.photo_template_disable);

    /**
     * A disk cache separate from Glide's own, used only by the custom-cache methods below.
     */
    private DiskCache diskCache = new InternalCacheDiskCacheFactory(TimeHutApplication.getInstance()).build();
    /**
     * Key to file for entries written in this process; consulted before the disk cache and emptied
     * by clearCache.
     */
    private Map<String, File> memoryCache = new HashMap<>();

    /**
     * Server URLs (http prefix and isOurServerFilePath) are wrapped in OSSGlideUrl; local paths,
     * other URLs and null go to Glide as plain strings.
     */
    private Object getTHGlideLoad(String fullPath) {
        if(fullPath!=null && fullPath.startsWith("http") && isOurServerFilePath(fullPath)) {
            return new OSSGlideUrl(fullPath);
        }
        return fullPath;
    }

    public void rotate(final String url, ImageView iv, int orientation) {
        rotate(url, iv, orientation, null);
    }

    public void rotate(final String url, final ImageView iv, int orientation, ImageLoaderListener listener) {
        // Center-cropped and rotated by the angle left after subtracting the file's EXIF rotation.
        processShowByRequestOptions(url, iv, simpleRO.clone().centerCrop()
                .transform(new RotateTransformation(getReallyOrientation(url, orientation))), listener);
    }

    public void rotateCircle(String url, ImageView iv, int orientation) {
        processShowByRequestOptions(url, iv, simpleRO.clone()
                .transform(new CircleRotateTransformation(getReallyOrientation(url, orientation))), null);
    }

    public void resize(String url, ImageView iv, int width, int height) {
        processShowByRequestOptions(url, iv, simpleRO.clone().override(width, height), null);
    }

    /**
     * A width or height below 1 drops the size override and uses rotate; orientation 0 skips the
     * rotation transform; otherwise both are applied.
     */
    public void resizeAndRotate(String url, final ImageView iv, int width, int height, int orientation) {
        if(width<1 || height<1) {
            rotate(url, iv, orientation);
        }
        else if(orientation==0) {
            resize(url, iv, width, height);
        }
        else {
            processShowByRequestOptions(url, iv, simpleRO.clone()
                    .override(width, height)
                    .transform(new RotateTransformation(getReallyOrientation(url, orientation))), null);
        }
    }

    public void show(String url, ImageView iv) {
        show(url, iv, null);
    }

    public void show(String url, final ImageView iv, ImageLoaderListener listener) {
        show(url, iv, 0, listener);
    }

    public void show(String url, final ImageView iv, int placeholderResID, ImageLoaderListener listener) {
        // With no custom placeholder the shared options are passed as they are, because apply
        // copies them into the request without changing them.
        RequestOptions requestOptions = simpleRO;
        if(placeholderResID!=0) {
            requestOptions = requestOptions.clone()
                    .placeholder(placeholderResID);
        }
        processShowByRequestOptions(url, iv, requestOptions, listener);
    }

    public void showCircle(String url, ImageView iv) {
        showCircle(url, iv, 0);
    }

    public void showCircle(String url, final ImageView iv, ImageLoaderListener listener) {
        showCircle(url, iv, 0, listener);
    }

    public void showCircle(String url, final ImageView iv, int placeholderResID) {
        showCircle(url, iv, placeholderResID, null);
    }

    public void showCircle(String url, final ImageView iv, int placeholderResID, ImageLoaderListener listener) {
        RequestOptions requestOptions = simpleRO.clone()
                .circleCrop();
        // Only a positive resource id replaces the placeholder; the clone is mutated in place, so
        // the return value is not needed.
        if(placeholderResID>0)
            requestOptions.placeholder(placeholderResID);
        processShowByRequestOptions(url, iv, requestOptions, listener);
    }

    public void showCircleBitmap(Bitmap bitmap, final ImageView iv, int placeholderResID, ImageLoaderListener listener) {
        // A missing or recycled bitmap shows the placeholder directly and starts no request, so
        // the listener is not called.
        if(bitmap==null||bitmap.isRecycled()) {
            iv.setImageResource(placeholderResID);
            return;
        }

        RequestOptions requestOptions = new RequestOptions()
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .circleCrop();
        requestOptions.placeholder(placeholderResID);

        try {
            RequestBuilder requestBuilder = Glide.with(iv.getContext())
                    .load(bitmap)
                    .apply(requestOptions);
            // The listener gets a null url because the source is an in-memory bitmap.
            requestBuilder.listener(new THGlideRequestListener(null, listener));
            requestBuilder.into(iv);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.OnImageLoaderFail(null);
        }
    }

    public void showFitWithScreen(String url, ImageView iv, ImageLoaderListener listener) {
        showFitWithScreen(null, url, iv, 0, listener);
    }

    public void showFitWithScreen(String prefix, String url, ImageView iv, int imageWidth, ImageLoaderListener listener) {
        showFitWithScreenAndRotate(prefix, url, iv, imageWidth, 0, listener);
    }

    public void showFitWithScreenAndRotate(String prefix, String url, ImageView iv, int imageWidth, int orientation, ImageLoaderListener listener) {
        RequestOptions requestOptions = simpleRO;

        // The shared options are cloned only when something is added; e.g. imageWidth 800 sets an
        // 800x800 bound, and orientation 360 gives 360%360 = 0, so no rotation transform.
        if( imageWidth>0 || orientation%360!=0 ) {
            requestOptions = simpleRO.clone();
            if(imageWidth>0)
                requestOptions.override(imageWidth, imageWidth);
            if(orientation%360!=0) {
                orientation = getReallyOrientation(url, orientation);
                requestOptions.transform(new RotateTransformation(orientation));
            }
        }

        // A null or empty prefix gives no thumbnail request; otherwise the prefix URL loads as a
        // low-cost preview while the full image arrives.
        RequestBuilder requestBuilder = getThumbnailRequestBuilder(prefix, iv);
        processShowByRequestOptions(url, requestBuilder, iv, requestOptions, true, listener);
    }

    public void showFitByWidth(final String url, final ImageView iv, final int viewWidth, final ImageLoaderListener listener) {
        processShowByRequestOptions(url, iv, simpleRO, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String loadedUrl, Bitmap bitmap) {
                // The height keeps the bitmap's aspect ratio: viewWidth 400 with an 800x600 bitmap
                // gives 400*600/800 = 300. The decoded bitmap is then set on the view directly.
                ViewHelper.resetLayoutParams(iv).setHeight(viewWidth*bitmap.getHeight()/bitmap.getWidth()).requestLayout();
                iv.setImageBitmap(bitmap);
                if(listener!=null)
                    listener.OnImageLoaderSuccess(url, bitmap);
            }
            @Override
            public void OnImageLoaderFail(String reason) {
                if(listener!=null)
                    listener.OnImageLoaderFail(url);
            }
        });
    }

    public void showFitByHeight(final String url, final ImageView iv, final int viewHeight, final ImageLoaderListener listener) {
        processShowByRequestOptions(url, iv, simpleRO, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String loadedUrl, Bitmap bitmap) {
                // The width keeps the aspect ratio: viewHeight 300 with an 800x600 bitmap gives
                // 300*800/600 = 400.
                ViewHelper.resetLayoutParams(iv).setWidth(viewHeight*bitmap.getWidth()/bitmap.getHeight()).requestLayout();
                iv.setImageBitmap(bitmap);
                if(listener!=null)
                    listener.OnImageLoaderSuccess(url, bitmap);
            }
            @Override
            public void OnImageLoaderFail(String reason) {
                if(listener!=null)
                    listener.OnImageLoaderFail(url);
            }
        });
    }

    private RequestBuilder showGif(Context context, String url) {
        // Detects GIFs by suffix, including sized variants such as "a.gif!large"; anything else
        // returns null so the caller builds a bitmap request.
        if(!url.endsWith(".gif") && !url.contains(".gif!")) {
            return null;
        }

        return Glide.with(context)
                .asGif()
                .load(getTHGlideLoad(url));
    }

    /**
     * Plays a GIF resource with a loop count handled by GifDrawableImageViewTarget; load errors
     * and synchronous exceptions both end in dataLoadFail.
     */
    public void showGifRes(int resID, ImageView iv, final int loopCount, final DataCallback<Void> dataCallback) {
        try {
            Glide.with(iv.getContext())
                    .asGif()
                    .load(resID)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            if(dataCallback!=null)
                                dataCallback.dataLoadFail();
                            // Returning false lets Glide go on to deliver the error drawable to
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            if(dataCallback!=null)
                                dataCallback.dataLoadSuccess(null);
                            // Returning false lets the target still display the GIF.
                            return false;
                        }
                    })
                    .into(new GifDrawableImageViewTarget(iv, loopCount));
        } catch (Exception e) {
            if(dataCallback!=null)
                dataCallback.dataLoadFail();
        }
    }

    public void showBlur(Context context, ImageView iv) {
        // Only an Activity context has a root view to capture; other contexts do nothing.
        if(context instanceof Activity)
            showBlur(ViewHelper.getRootViewFromActivity((Activity) context), iv);
    }

    public void showBlur(View view, ImageView iv) {
        if(view==null||iv==null)
            return;

        RequestOptions requestOptions = simpleRO.clone()
                .transform(new BlurTransformation(15, 3));

        // Snapshots the view into a bitmap and blurs it with radius 15 after downsampling by 3
        // before loading it into iv.
        Glide.with(view.getContext())
                .load(ImageHelper.createViewBitmap(view))
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv);
    }

    public void showBlur(String url, ImageView iv) {
        processShowByRequestOptions(url, iv, simpleRO.clone()
                .transform(new BlurTransformation(15, 3)), null);
    }

    private static String orgPhotoHost = null;
    public static String getAccUrl(final String url) {
        if(url==null)
            return null;

        if(orgPhotoHost==null && GlobalData.gViewAccMap!=null && !GlobalData.gViewAccMap.isEmpty()) {
            orgPhotoHost = GlobalData.gViewAccMap.keySet().iterator().next();
        }
        if(!TextUtils.isEmpty(orgPhotoHost) && url.contains(orgPhotoHost) && GlobalData.gViewAccMap.get(orgPhotoHost)!=null) {
            return url.replace(orgPhotoHost, GlobalData.gViewAccMap.get(orgPhotoHost));
        }

        return url;
    }

    private RequestBuilder getThumbnailRequestBuilder(String prefix, ImageView iv) {
        if( iv==null || TextUtils.isEmpty(prefix) )
            return null;

        return Glide
                .with(iv.getContext())
                .asBitmap()
                .load(getTHGlideLoad(prefix));
    }

    private void processShowByRequestOptions(String url, ImageView iv, RequestOptions requestOptions, ImageLoaderListener listener) {
        processShowByRequestOptions(url, null, iv, requestOptions, false, listener);
    }

    /**
     * Shared display path. A null view is ignored; any exception from building or starting the
     * request goes to OnImageLoaderFail with the url.
     */
    private void processShowByRequestOptions(String url, RequestBuilder thumbRequestBuilder, ImageView iv, RequestOptions requestOptions, boolean fitCenter, ImageLoaderListener listener) {
        if(iv==null)
            return;

        try {
            // Cancels any request already bound to the view so an earlier load cannot overwrite
            // this image, as with reused list rows.
            Glide.with(iv.getContext()).clear(iv);

            // GIF builders come back without requestOptions applied, so placeholder, transforms
            // and overrides never reach GIF urls. A null url makes showGif throw; the catch below
            // leaves the view cleared and reports the failure to the listener.
            RequestBuilder requestBuilder = showGif(iv.getContext(), url);
            if(requestBuilder==null) {
                requestBuilder = Glide.with(iv.getContext()).asBitmap().load(getTHGlideLoad(url)).apply(requestOptions);
            }

            // Applied after the options, so it replaces any crop those options set.
            if (fitCenter)
                requestBuilder.fitCenter();
            if (thumbRequestBuilder != null)
                requestBuilder.thumbnail(thumbRequestBuilder);
            if (listener != null)
                requestBuilder.listener(new THGlideRequestListener(url, listener));

            requestBuilder.into(iv);
        } catch (Exception e) {
            if (listener != null)
                listener.OnImageLoaderFail(url);
        }
    }

    /**
     * A positive resource id takes precedence over the path; with neither, null is returned.
     */
    public Bitmap syncGetBmp(int resourceID, String path) {
        if(resourceID > 0) {
            return syncGetBmp(resourceID);
        }
        else if(!TextUtils.isEmpty(path)) {
            return syncGetBmp(path);
        }
        else {
            return null;
        }
    }

    /**
     * Blocks the calling thread until Glide decodes the resource; interruption or a failed load
     * leaves the result null.
     */
    public Bitmap syncGetBmp(int resourceID) {
        Bitmap bitmap = null;
        try {
            bitmap =  Glide.with(TimeHutApplication.getInstance()).asBitmap()
                    .load(resourceID)
                    .submit()
                    .get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public Bitmap syncGetBmp(String url){
        return syncGetBmp(url, 0, 0);
    }

    public File syncGetBmpAsFile(String url) {
        return syncGetBmpAsFile(url, 0, 0);
    }

    @Override
    public Bitmap syncGetBmp(String url, int width, int height) {
        if(TextUtils.isEmpty(url))
            return null;

        Bitmap bitmap = null;
        try {
            if(width>0 && height>0) {
                bitmap =  Glide.with(TimeHutApplication.getInstance()).asBitmap()
                        .load(getTHGlideLoad(url))
                        .submit(width, height)
                        .get();
            }
            else {
                bitmap =  Glide.with(TimeHutApplication.getInstance()).asBitmap()
                        .load(getTHGlideLoad(url))
                        .submit()
                        .get();
            }
        } catch (Exception e) {}
        return bitmap;
    }

    /**
     * Same blocking load as syncGetBmp, but circle-cropped in ARGB_8888 so the corners outside the
     * circle stay transparent.
     */
    public Bitmap syncGetCircleBmp(String url, int width, int height) {
        if(TextUtils.isEmpty(url))
            return null;

        Bitmap bitmap = null;
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .circleCrop();
            if(width>0 && height>0) {
                bitmap =  Glide.with(TimeHutApplication.getInstance()).asBitmap()
                        .load(getTHGlideLoad(url))
                        .apply(requestOptions)
                        .submit(width, height)
                        .get();
            }
            else {
                bitmap =  Glide.with(TimeHutApplication.getInstance()).asBitmap()
                        .load(getTHGlideLoad(url))
                        .apply(requestOptions)
                        .submit()
                        .get();
            }
        } catch (Exception e) {}
        return bitmap;
    }

    @Override
    public File syncGetBmpAsFile(String url, int width, int height) {
        File bitmap = null;
        try {
            if(width>0 && height>0) {
                bitmap =  Glide.with(TimeHutApplication.getInstance()).asFile()
                        .load(getTHGlideLoad(url))
                        .submit(width, height)
                        .get();
            }
            else {
                bitmap =  Glide.with(TimeHutApplication.getInstance()).asFile()
                        .load(getTHGlideLoad(url))
                        .submit()
                        .get();
            }
        } catch (Exception e) {
            Bitmap bitmap1 = syncGetBmp(url, width, height);
            if( bitmap1==null || bitmap1.isRecycled() )
                return null;

            String outfilepath = ImageHelper.compressBitmap(true, bitmap1, GetContentHelper.getCachePath());
            bitmap = new File(outfilepath);
        }
        return bitmap;
    }

    public void asyncGetBmp(String url, final ImageLoaderListener listener) {
        asyncGetBmp(url, 0, 0, listener);
    }

    public void asyncGetCircleBmp(String url, final ImageLoaderListener listener) {
        // Delivery goes through THGlideTarget on the application context, so the load is not tied
        // to an Activity's lifecycle.
        RequestOptions requestOptions = simpleRO.clone().circleCrop();

        Glide.with(TimeHutApplication.getInstance())
                .load(getTHGlideLoad(url))
                .apply(requestOptions)
                .into(new THGlideTarget(url, listener));
    }

    @Override
    public void asyncGetBmp(String url, int width, int height, final ImageLoaderListener listener) {
        // Only a positive width and height set an override; otherwise the shared defaults apply to
        // the clone.
        RequestOptions requestOptions = simpleRO.clone();
        if(width>0 && height>0) {
            requestOptions.override(width, height);
        }
        Glide.with(TimeHutApplication.getInstance())
                .load(getTHGlideLoad(url))
                .apply(requestOptions)
                .into(new THGlideTarget(url, listener));
    }

    /**
     * For local paths (leading '/') the requested angle is reduced by the file's EXIF rotation.
     * With orientation 450 and EXIF 90, 450%360 = 90 matches, giving 0; with orientation 180 and
     * EXIF 90 the result is 90. Java's % keeps the sign, so orientation 90 with EXIF 270 returns
     * -180. Remote urls are only reduced mod 360.
     */
    private static int getReallyOrientation(String url, int orientation) {
        if(url.charAt(0)=='/') {// 只有本地图片才去读jpeg图片的旋转角度
            Integer rotation = FileUtils.getPhotoExifOrientation(url);
            if(rotation!=null) {
                if (rotation.intValue()==(orientation%360)) {
                    orientation = 0;
                } else {
                    orientation -= rotation;
                }
            }
        }
        return orientation%360;
    }

    public static String getPictureWithService(String service, String src, int viewWidth) {
        if(TextUtils.isEmpty(src))
            return null;

        // With a service, the key is first resolved to a full URL and then given a size suffix;
        // without one, the suffix goes on src directly. Either way Global.getTHResourceUrl
        // finishes the URL.
        String result = !TextUtils.isEmpty(service) ? getPictureSuffixWith(getPictureWithService(service, src), viewWidth) : getPictureSuffixWith(src, viewWidth);
        return Global.getTHResourceUrl(result);
    }

    public static String getPictureWithService(String service, String key) {
        // An empty service, or a key that is already an http URL, passes through unchanged.
        if(TextUtils.isEmpty(service) || StringHelper.isStartsWithHttp(key))
            return key;

        // A CDN configured for the service wins over the fixed host mappings below.
        String cdn = THNetworkHelper.getCDNByService(service);
        if(cdn!=null) {
            return StringHelper.joinUrl(cdn, key);
        }
        else if("upyun".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-a.example", key);
        }
        else if("aliyun_cn".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-b.example", key);
        }
        else if("aliyun_hk".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-c.example", key);
        }
        else if("aliyun_sv".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-d.example", key);
        }
        else if("aliyun_jp".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-e.example", key);
        }
        else if("aliyun_au".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-f.example", key);
        }
        else if("aliyun_sg".equalsIgnoreCase(service)) {
            return "http://" + StringHelper.joinUrl("photos-g.example", key);
        }
        else if("cn".equalsIgnoreCase(THNetworkHelper.getArea())) {
            return "https://" + StringHelper.joinUrl("cdn-a.example", key);
        }
        else {
            return "http://" + StringHelper.joinUrl("photos-b.example", key);
        }
    }

    /**
     * In family-tree mode VIP status comes from the baby of the member matching the current user
     * id; otherwise from the current baby. A missing member or baby counts as not VIP.
     */
    private static boolean isVIP() {
        boolean vip;
        if (Global.isFamilyTree()) {
            IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
            vip = member!=null && member.getBaby()!=null && member.getBaby().isVipAccount();
        } else {
            vip = BabyProvider.getInstance().getCurrentBaby() != null && BabyProvider.getInstance().getCurrentBaby().isVipAccount();
        }
        return vip;
    }

    public static String getFullUrlFromWith(String url, int viewWidth) {
        // Adds the size suffix first, then passes the result through UploaderTokenManager's
        // viewer-URL conversion.
        return UploaderTokenManager.getOSSViewerUrl(getPictureSuffixWith(url, viewWidth));
    }

    public static String getPictureSuffixWith(String url, int viewWidth) {
        // Non-server URLs, non-positive widths, URLs that already carry a "!" variant, and .mp4
        // URLs are returned unchanged.
        if(!isOurServerFilePath(url) || viewWidth<=0 || url.contains("!") || url.contains(".mp4"))
            return url;

        // Picks the smallest variant that still covers the width: 720 gives "!2xlarge" and 300
        // gives "!xlthumb". Above 1400, VIP accounts get "!fhd" and others fall through to "!hd".
        String suffix = viewWidth > 1400 && isVIP() ? "!fhd" : (viewWidth > 1020 ? "!hd" : (viewWidth > 700 ? "!2xlarge" : (viewWidth > 600 ? "!xlarge" : (viewWidth > 450 ? "!large" : (viewWidth > 380 ? "!waterfall" : (viewWidth > 250 ? "!xlthumb" : "!sthumb"))))));
        return url + suffix;
    }

    public static boolean isOurServerFilePath(String url) {
        // Requires an http prefix, excludes ".amap." URLs, and needs one of five fixed host
        // fragments.
        return url!=null &&
                url.startsWith("http") &&
                !url.contains(".amap.") &&
                (url.contains("aliyun")||url.contains("alicn")||url.contains("alihk")||url.contains("peekaboo")||url.contains("timehut"));
    }

    /**
     * 根据显示宽度选择图片尺寸，横向长图固定使用小图
     */
    public static String[] getMomentPhotoUrlByViewWidth(NMoment moment, int viewWidth) {
        // Long horizontal photos get the small variant whatever the view width.
        if(isHorizontalLongPhoto(moment.picture_width, moment.picture_height))
            return moment.getPictures(IMG_WIDTH_SMALL, false);

        // With a 1080 px screen: widths over 810 get the big variant, over 360 the middle one,
        // anything else the small one.
        if(viewWidth>DeviceUtils.screenWPixels*3/4)
            return moment.getPictures(IMG_WIDTH_BIG, false);
        if(viewWidth>DeviceUtils.screenWPixels/3)
            return moment.getPictures(IMG_WIDTH_MIDDLE, false);
        return moment.getPictures(IMG_WIDTH_SMALL, false);
    }

    public static boolean isHorizontalLongPhoto(int picture_width, int picture_height) {
        // Uses integer division: 1200x300 gives 4 > 3 and counts as long, while 1000x300 gives 3
        // and does not. A zero height returns false instead of dividing by zero.
        return picture_height>0 && picture_width/picture_height>3;
    }

    @Override
    public Bitmap getBmpFromCustomCache(String key) {
        File file = getBmpFileFromCustomCache(key);
        // BitmapFactory.decodeFile gives null if the cached file cannot be decoded.
        if(file!=null && file.exists())
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        return null;
    }

    public void getBmpFileInCache(String key, final DataCallback<File> callback) {
        // Looks the key up only in Glide's caches, never the network, on a new thread, and
        // delivers the result on the main thread. A failed lookup is caught inside map, so the
        // callback gets dataLoadSuccess with null rather than dataLoadFail.
        Single.just(key).map(new Func1<String, File>() {
            @Override
            public File call(String key) {
                RequestOptions requestOptions = simpleRO.clone()
                        .onlyRetrieveFromCache(true);
                File file = null;
                try {
                    file = Glide.with(TimeHutApplication.getInstance())
                            .downloadOnly()
                            .load(getTHGlideLoad(key))
                            .apply(requestOptions)
                            .submit()
                            .get();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return file;
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<File>() {
                    @Override
                    public void onNext(File file) {
                        if(callback!=null)
                            callback.dataLoadSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(callback!=null)
                            callback.dataLoadFail();
                    }
                });
    }

    @Override
    public File getBmpFileFromCustomCache(String key) {
        // Empty keys return null. The in-memory map is checked before the disk cache, and the disk
        // cache returns null for absent keys.
        if(TextUtils.isEmpty(key))
            return null;

        File memFile = memoryCache.get(key);
        if(memFile!=null) {
            return memFile;
        }
        return diskCache.get(new ObjectKey(key));
    }

    @Override
    public void addBmpToCustomCache(String key, final Bitmap bmp, boolean recycle) {
        ObjectKey objectKey = new ObjectKey(key);
        // Any earlier entry under the key is removed first so the put writes the new bitmap
        // instead of keeping the old file.
        diskCache.delete(objectKey);
        diskCache.put(objectKey, new BitmapWriter(bmp));
        // Caches the file path the disk cache now holds for the key, so later lookups skip the
        // disk cache.
        memoryCache.put(key, diskCache.get(objectKey));
        // With recycle true the caller's bitmap is recycled only after it has been written, and
        // must not be used afterward.
        if(recycle)
            bmp.recycle();
    }

    @Override
    public void deleteBmpFromCustomCache(String key) {
        ObjectKey objectKey = new ObjectKey(key);
        // Removes the key from both layers so neither lookup can return the old file.
        diskCache.delete(objectKey);
        memoryCache.remove(key);
    }

    public void preLoad(String url) {
        // Low-priority load with no target, only warming Glide's caches for a later display of the
        // same URL.
        RequestBuilder requestBuilder = Glide.with(TimeHutApplication.getInstance())
                .load(getTHGlideLoad(url))
                .priority(Priority.LOW);

        requestBuilder.preload();
    }

    @Override
    public void clearCache() {
        memoryCache.clear();
        diskCache.clear();

        Glide.get(TimeHutApplication.getInstance()).clearDiskCache();
        ThreadHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Glide.get(TimeHutApplication.getInstance()).clearMemory();
            }
        });
    }

    @Override
    public Bitmap coverBmpToBlur(Context context, Bitmap bitmap, int blurRadius) {
        if(bitmap==null||bitmap.isRecycled())
            return null;
        try {
            // Blurs a one-eighth copy: an 800x600 input becomes 100x75, which costs less and blurs
            // more strongly for a given radius. The returned bitmap stays at that reduced size,
            // and the input is not recycled.
            Bitmap overlay = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/8, bitmap.getHeight()/8, false);
            Bitmap output = overlay.copy(overlay.getConfig(), true);
            RenderScript rs = RenderScript.create(context);
            //分别为in、tmpOut赋值
            Allocation tmpIn = Allocation.createFromBitmap(rs, overlay, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // ScriptIntrinsicBlur only accepts radii in (0, 25]; other values throw, and the catch
            // turns that into a null result.
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(output);
            rs.destroy();
            // Only the temporary scaled copy is recycled; output was copied from it beforehand.
            overlay.recycle();
            return output;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Full-size variant of coverBmpToBlur. On success it recycles the caller's bitmap, so callers
     * must switch to the returned copy.
     */
    public Bitmap coverBmpNoScaleToBlur(Context context, Bitmap bitmap, int blurRadius) {
        if(bitmap==null||bitmap.isRecycled())
            return null;
        try {
            Bitmap output = bitmap.copy(bitmap.getConfig(), true);
            RenderScript rs = RenderScript.create(context);
            //分别为in、tmpOut赋值
            Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            Allocation tmpOut = Allocation.createTyped(rs, tmpIn.getType());
            ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            theIntrinsic.setRadius(blurRadius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(output);
            rs.destroy();
            bitmap.recycle();
            return output;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int[] getPictureWHinServer(String url) {
        // Stays {0, 0} for an empty url or a failed load. Otherwise the whole image is fetched and
        // decoded on the calling thread just to read its size.
        int[] wh = new int[]{0, 0};
        if(!TextUtils.isEmpty(url)) {
            Bitmap bitmap = syncGetBmp(url);
            if(bitmap!=null&&!bitmap.isRecycled()) {
                wh[0] = bitmap.getWidth();
                wh[1] = bitmap.getHeight();
            }
        }

        return wh;
    }

    public static void sendBroadcastToRefreshSystemMediaDB(Uri uri) {
        // Asks the system media scanner to index the file so galleries pick it up.
        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        TimeHutApplication.getInstance().sendBroadcast(scanner);
    }

    public static void sendBroadcastToRefreshSystemMediaDB(String path) {
        // The path is first turned into a full file URI by ImageHelper.
        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(ImageHelper.getFullFileUri(path)));
        TimeHutApplication.getInstance().sendBroadcast(scanner);
    }

    /**
     * Glide disk-cache writer that stores the bitmap as PNG; the quality argument has no effect
     * for PNG.
     */
    private static class BitmapWriter implements DiskCache.Writer {
        private Bitmap mBitmap;
        BitmapWriter(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public boolean write(File file) {
            OutputStream os = null;
            try {
                try {
                    os = new BufferedOutputStream(new FileOutputStream(file));
                    // Returns compress's own result; false tells the disk cache the write failed.
                    return mBitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened is logged and reported as a failed write rather
                    // than thrown.
                    LogHelper.e("Failed to find file to write to disk cache");
                }
            } finally {
                // The stream is closed on every path, and errors while closing are ignored.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
            return false;
        }
    }
}
