/*
 * Shares a single moment to social platforms, toggles its like state, and sends several moment
 * images to WeChat through the system chooser. Both single-moment entry points take one of three
 * paths: a video shared directly, a web-page share, or a plain picture share. Each shows a
 * blocking wait dialog first and hides it on success or server failure. The first two paths fetch
 * a server share URL and copy the cached large image to a temporary file, then pass both to
 * dealShareFromHandler. convertPlatform turns client keys into server names, and isUploaded blocks
 * moments that still carry a local UUID id.
 */
package com.seltanex.timehut.views.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.share.widget.ShareDialog;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.widgets.SimpleShareDialog;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Stateless holder of static helpers; every method receives the activity or moment it works on as
 * an argument.
 */
public class ActivitySocialHelper {

    /**
     * A type of 0 fills the dialog's left-side content and any other value the right-side one; the
     * dialog is shown before its window is resized.
     */
    public static void showShareTextDialog(final Activity activity, final int type, String content, SimpleShareDialog.OnShareClickListener listener) {
        SimpleShareDialog dialog = new SimpleShareDialog(activity, listener);
        dialog.show();
        if (type == 0) {
            dialog.showLeft(content);
        } else {
            dialog.showRight(content);
        }
        dialog.setHint();
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams();
        // Copying the current window attributes first keeps every other setting, so only the width
        // and height change, each converted from dp to pixels by DeviceUtils.dpToPx.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = DeviceUtils.dpToPx(317.0);
        params.height = DeviceUtils.dpToPx(195.0);
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Returns silently unless both the activity and the moment are non-null. share_content is sent
     * only to the server when a share URL is requested, and platForm is the client key that
     * convertPlatform maps for the server. The activity object is also cast to Activity for
     * SNSShareHelper.
     */
    public static void shareToMainlandPlatform(ActivityTimeHutInterface mActivity, final ShareDialog shareDialog, final NMoment finalMoment, final String share_content, final boolean shareWeb, final String platForm){
        if(mActivity==null || finalMoment==null){
            return;
        }

        // The large-width picture URL supplies the preview image in every branch, videos included.
        final String imgUrl = finalMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
        // A video shared directly gets a server share link but no title or text of its own, so
        // dealShareFromHandler falls back to the video title string and the moment's content.
        if(finalMoment.isVideo() && !shareWeb) {
            mActivity.showWaitingUncancelDialog();
            SNSShareHelper.getShareUrl(convertPlatform(platForm), share_content, new THDataCallback<NEventsShareUrl>() {
                @Override
                public void dataLoadSuccess(int nextPageStart, NEventsShareUrl shareUrl) {
                    // The synchronous image load and the file copy both run inside
                    // ThreadHelper.runOnPrimeThread.
                    ThreadHelper.runOnPrimeThread(new Runnable() {
                        @Override
                        public void run() {
                            File imgFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                            String picPath = imgFile.getAbsolutePath();
                            boolean waterSuccess = true;
                            // The temporary file is named by the current time in milliseconds, so
                            // the share reads a fresh copy rather than the image loader's cached
                            // file.
                            String smallPath = IOHelper.getTmpUploadFilePath(String.format("%s", String.valueOf(System.currentTimeMillis())));
                            try {
                                FileUtils.copyFile(picPath, smallPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                waterSuccess = false;
                            }

                            // A failed copy ends the share here with a toast and closes the wait
                            // dialog; nothing is sent to the platform.
                            if (!waterSuccess) {
                                THToast.show(R.string.prompt_share_failed);
                                if(mActivity!=null) {
                                    mActivity.hideProgressDialog();
                                }
                                return;
                            }

                            //share
                            ActivitySocialHelper.dealShareFromHandler(mActivity, shareDialog, finalMoment
                                    , null, null, shareUrl.url, "SHARE_INSTAGRAM".equalsIgnoreCase(platForm)?"SHARE_MORE":platForm, smallPath);
                            mActivity.hideProgressDialog();
                        }
                    });
                }

                @Override
                public void dataLoadFail(int nextPageStart, ServerError e) {
                    // A server failure shows the share-failed toast and closes the wait dialog; no
                    // retry is made.
                    THToast.show(R.string.prompt_share_failed);
                    mActivity.hideProgressDialog();
                }
            }, finalMoment.id);
        } else if(shareWeb){
            // A web-page share uses the other getShareUrl overload, passing false, the converted
            // platform, the share text, the shareWeb flag and the moment id.
            mActivity.showWaitingUncancelDialog();
            SNSShareHelper.getShareUrl(new THDataCallback<NEventsShareUrl>() {
                @Override
                public void dataLoadSuccess(int nextPageStart, NEventsShareUrl shareUrl) {
                    ThreadHelper.runOnPrimeThread(new Runnable() {
                        @Override
                        public void run() {
                            File imgFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                            String picPath = imgFile.getAbsolutePath();
                            boolean waterSuccess = true;
                            String smallPath = IOHelper.getTmpUploadFilePath(String.format("%s", String.valueOf(System.currentTimeMillis())));
                            try {
                                FileUtils.copyFile(picPath, smallPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                waterSuccess = false;
                            }

                            if (!waterSuccess) {
                                THToast.show(R.string.prompt_share_failed);
                                if(mActivity!=null) {
                                    mActivity.hideProgressDialog();
                                }
                                return;
                            }

                            // The title depends on the platform: WX_FRIEND (wechat-circle in
                            // convertPlatform) gets timeline_title and every other platform
                            // app_message_title. The description always comes from
                            // app_message_description, and empty values fall back to defaults in
                            // dealShareFromHandler. In both server-link branches SHARE_INSTAGRAM,
                            // compared ignoring case, is sent on as SHARE_MORE, while
                            // convertPlatform still reports it as instagram.
                            dealShareFromHandler(mActivity, shareDialog, finalMoment
                                    , "WX_FRIEND".equals(platForm)?shareUrl.timeline_title:shareUrl.app_message_title, shareUrl.app_message_description
                                    , shareUrl.url, "SHARE_INSTAGRAM".equalsIgnoreCase(platForm)?"SHARE_MORE":platForm, smallPath);
                            mActivity.hideProgressDialog();
                        }
                    });
                }

                @Override
                public void dataLoadFail(int nextPageStart, ServerError e) {
                    THToast.show(R.string.prompt_share_failed);
                    mActivity.hideProgressDialog();
                }
            }, false, convertPlatform(platForm), share_content, shareWeb, finalMoment.id);
        } else {
            // A plain picture share needs no server link: it stamps the image and shares the local
            // file directly.
            mActivity.showWaitingUncancelDialog();
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    File imgFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                    String picPath = imgFile.getAbsolutePath();

                    boolean waterSuccess = true;

                    String smallPath = null;
                    try{
                        // The watermark carries two dates: one built from the moment's months and
                        // days fields, and the prettified capture time from taken_at_gmt.
                        smallPath = ImageHelper.addWaterPrint(picPath, DateHelper.ymddayFromMD(finalMoment.months, finalMoment.days),
                                DateHelper.prettifyDate(new Date(finalMoment.taken_at_gmt)));
                    }catch(Exception e){
                        LogHelper.e("velvenor", "addWaterPrint e = " + e.getMessage());
                        waterSuccess = false;
                    }

                    // If watermarking throws or yields an empty or missing path, the original
                    // image is copied instead and waterSuccess is reset. A failed watermark alone
                    // therefore does not stop the share; only a failed copy does.
                    if(TextUtils.isEmpty(smallPath) || !FileUtils.isFileExists(smallPath)) {
                        smallPath = IOHelper.getTmpUploadFilePath(String.format("%s", String.valueOf(System.currentTimeMillis())));
                        try {
                            FileUtils.copyFile(picPath, smallPath);
                            waterSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            waterSuccess = false;
                        }
                    }

                    if (!waterSuccess) {
                        THToast.show(R.string.prompt_share_failed);
                        if(mActivity!=null) {
                            mActivity.hideProgressDialog();
                        }
                        return;
                    }

                    // Mode 0 with no preview URL and no web URL shares the stamped file with the
                    // photo title and the moment's text; the activity is passed both cast to
                    // Activity and as the interface.
                    SNSShareHelper.dealShare(shareDialog, (Activity)mActivity, mActivity, 0, platForm, null, Global.getString(R.string.dlg_share_photo), finalMoment.content, smallPath, null);
                    // Only the picture branch reports the share to the statistics endpoint, using
                    // the converted name, for example wechat-chat for weixin.
                    NormalServerFactory.staticsForShareMoment(finalMoment.id, convertPlatform(platForm));
                    mActivity.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Follows the same three-path flow as shareToMainlandPlatform. The picture branch casts the
     * activity to AppCompatActivity instead of Activity, so callers of this method must pass an
     * AppCompatActivity.
     */
    public static void shareTo(ActivityTimeHutInterface mActivity, final ShareDialog shareDialog, NMoment finalMoment, final String share_content, final boolean shareWeb, final String platForm){
        if(mActivity==null || finalMoment==null){
            return;
        }

        final String imgUrl = finalMoment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
        // Video shared directly: a server link, a copied preview image, and the default title and
        // text.
        if(finalMoment.isVideo() && !shareWeb) {
            mActivity.showWaitingUncancelDialog();
            SNSShareHelper.getShareUrl(convertPlatform(platForm), share_content, new THDataCallback<NEventsShareUrl>() {
                @Override
                public void dataLoadSuccess(int nextPageStart, NEventsShareUrl shareUrl) {
                    ThreadHelper.runOnPrimeThread(new Runnable() {
                        @Override
                        public void run() {
                            File imgFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                            String picPath = imgFile.getAbsolutePath();
                            boolean waterSuccess = true;
                            String smallPath = IOHelper.getTmpUploadFilePath(String.format("%s", String.valueOf(System.currentTimeMillis())));
                            try {
                                FileUtils.copyFile(picPath, smallPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                waterSuccess = false;
                            }

                            if (!waterSuccess) {
                                THToast.show(R.string.prompt_share_failed);
                                if(mActivity!=null) {
                                    mActivity.hideProgressDialog();
                                }
                                return;
                            }

                            //share
                            ActivitySocialHelper.dealShareFromHandler(mActivity, shareDialog, finalMoment
                                    , null, null, shareUrl.url, "SHARE_INSTAGRAM".equalsIgnoreCase(platForm)?"SHARE_MORE":platForm, smallPath);
                            mActivity.hideProgressDialog();
                        }
                    });
                }

                @Override
                public void dataLoadFail(int nextPageStart, ServerError e) {
                    THToast.show(R.string.prompt_share_failed);
                    mActivity.hideProgressDialog();
                }
            }, finalMoment.id);
        } else if(shareWeb){
            // Web-page share: the title is picked by platform from the server reply, and the
            // description comes from app_message_description.
            mActivity.showWaitingUncancelDialog();
            SNSShareHelper.getShareUrl(new THDataCallback<NEventsShareUrl>() {
                @Override
                public void dataLoadSuccess(int nextPageStart, NEventsShareUrl shareUrl) {
                    ThreadHelper.runOnPrimeThread(new Runnable() {
                        @Override
                        public void run() {
                            File imgFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                            String picPath = imgFile.getAbsolutePath();
                            boolean waterSuccess = true;
                            String smallPath = IOHelper.getTmpUploadFilePath(String.format("%s", String.valueOf(System.currentTimeMillis())));
                            try {
                                FileUtils.copyFile(picPath, smallPath);
                            } catch (Exception e) {
                                e.printStackTrace();
                                waterSuccess = false;
                            }

                            if (!waterSuccess) {
                                THToast.show(R.string.prompt_share_failed);
                                if(mActivity!=null) {
                                    mActivity.hideProgressDialog();
                                }
                                return;
                            }

                            dealShareFromHandler(mActivity, shareDialog, finalMoment
                                    , "WX_FRIEND".equals(platForm)?shareUrl.timeline_title:shareUrl.app_message_title, shareUrl.app_message_description
                                    , shareUrl.url, "SHARE_INSTAGRAM".equalsIgnoreCase(platForm)?"SHARE_MORE":platForm, smallPath);
                            mActivity.hideProgressDialog();
                        }
                    });
                }

                @Override
                public void dataLoadFail(int nextPageStart, ServerError e) {
                    THToast.show(R.string.prompt_share_failed);
                    mActivity.hideProgressDialog();
                }
            }, false, convertPlatform(platForm), share_content, shareWeb, finalMoment.id);
        } else {
            // Picture share: a watermark with a plain-copy fallback, then a direct share and a
            // statistics report.
            mActivity.showWaitingUncancelDialog();
            ThreadHelper.runOnPrimeThread(new Runnable() {
                @Override
                public void run() {
                    File imgFile = ImageLoaderHelper.getInstance().syncGetBmpAsFile(imgUrl);
                    String picPath = imgFile.getAbsolutePath();

                    boolean waterSuccess = true;

                    String smallPath = null;
                    try{
                        smallPath = ImageHelper.addWaterPrint(picPath, DateHelper.ymddayFromMD(finalMoment.months, finalMoment.days),
                                DateHelper.prettifyDate(new Date(finalMoment.taken_at_gmt)));
                    }catch(Exception e){
                        LogHelper.e("velvenor", "addWaterPrint e = " + e.getMessage());
                        waterSuccess = false;
                    }

                    // As in the mainland flow, a copy of the original replaces a missing watermark
                    // file, and only a failed copy aborts the share.
                    if(TextUtils.isEmpty(smallPath) || !FileUtils.isFileExists(smallPath)) {
                        smallPath = IOHelper.getTmpUploadFilePath(String.format("%s", String.valueOf(System.currentTimeMillis())));
                        try {
                            FileUtils.copyFile(picPath, smallPath);
                            waterSuccess = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            waterSuccess = false;
                        }
                    }

                    if (!waterSuccess) {
                        THToast.show(R.string.prompt_share_failed);
                        if(mActivity!=null) {
                            mActivity.hideProgressDialog();
                        }
                        return;
                    }

                    SNSShareHelper.dealShare(shareDialog, (AppCompatActivity)mActivity, mActivity, 0, platForm, null, Global.getString(R.string.dlg_share_photo), finalMoment.content, smallPath, null);
                    NormalServerFactory.staticsForShareMoment(finalMoment.id, convertPlatform(platForm));
                    mActivity.hideProgressDialog();
                }
            });
        }
    }

    /**
     * Builds the final title and text, then forwards them to SNSShareHelper.dealShare in mode 2
     * with the web URL, the moment's default picture URL and the local file path. Only mActivity
     * is checked for null, so callers must pass a non-null moment.
     */
    public static void dealShareFromHandler(ActivityTimeHutInterface mActivity, ShareDialog shareDialog, NMoment finalMoment, String title, String content, String urlLocal, final String platForm, String path) {
        if(mActivity==null) {
            return;
        }
        // Example: a null title on a picture moment gives the photo-share string, and on any other
        // moment the video-share string; a non-empty title is kept as given.
        String m_title = TextUtils.isEmpty(title) ? finalMoment.isPicture() ? Global.getString(R.string.dlg_share_photo) : Global.getString(R.string.dlg_share_video) : title;
        String m_content = TextUtils.isEmpty(content) ? finalMoment.content : content;
        SNSShareHelper.dealShare(shareDialog, (Activity)mActivity, mActivity, 2, platForm, finalMoment.getPicture(), m_title, m_content, path, urlLocal);
    }

    /**
     * Maps client platform keys, compared case-sensitively, to the names sent to the server, so
     * "WEIXIN" or any unlisted key becomes "other". A null key throws NullPointerException,
     * because a String switch calls hashCode.
     */
    public static String convertPlatform(String orgPlatform){
        switch(orgPlatform){
            case "weixin":
                return "wechat-chat";
            case "WX_FRIEND":
                return "wechat-circle";
            case "qq_connect":
                return "qq";
            case "weibo":
                return "weibo";
            case "SHARE_INSTAGRAM":
                return "instagram";
            case "facebook":
                return "facebook";
            case "message":
                return "message";
            default:
                return "other";
        }
    }

    /**
     *
     * @param moment_id id of NMoment
     * @param showToast should show a toast when id was not a remote id
     * @return false if id was a local id, true otherwise
     */
    public static boolean isUploaded(String moment_id, boolean showToast){
        // An id in UUID form means the moment exists only on the device, so it counts as not
        // uploaded; every other id counts as uploaded.
        if(StringHelper.isUUID(moment_id)){
            if(showToast) {
                THToast.show(R.string.prompt_uploading);
            }
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the network is up, the moment is non-null and its id is not a local
     * UUID. A missing network or moment gives the offline toast and false; a local id gives the
     * uploading toast and false, with nothing changed.
     */
    public static boolean clickLike(NMoment moment) {
        if(NetworkUtils.isNetAvailable() && moment!=null){
            if(!isUploaded(moment.id, true)){
                return false;
            }
            // The flag flips on the moment object before any server call. Example: unliking with
            // likes_count 0 gives -1, which is clamped to 0; liking with a count of -3 gives -2,
            // which is raised to 1.
            moment.isLike = !moment.isLike();
            if(moment.isLike){
                moment.likes_count++;
                if(moment.likes_count<1){
                    moment.likes_count = 1;
                }
            }else{
                moment.likes_count--;
                if(moment.likes_count<0){
                    moment.likes_count = 0;
                }
            }

            // The new state is posted with no callback. Afterwards the moment is refreshed from
            // the server inside a map that runs on an IO thread, and the result is handed to a
            // BaseRxSubscriber.
            NMomentFactory.getInstance().postMomentLikeOrDislike(0, moment.id, moment.isLike, null);
            Observable.just(moment)
                    .observeOn(Schedulers.io())
                    .map(new Func1<NMoment, Object>() {
                        @Override
                        public Object call(NMoment moment) {
                            NMomentFactory.getInstance().updateMomentFromServer(moment, true);
                            return null;
                        }
                    }).subscribe(new BaseRxSubscriber());
            return true;
        }else{
            THToast.show(R.string.offline_edit_tip);
            return false;
        }
    }

    /**
     * Checks run in order: WeChat must be installed (checked even before the activity), the weak
     * reference must still hold an activity, and the list must be non-empty. The weak reference
     * lets the activity be collected while images load, so it is read again before each use.
     */
    public static void sharePicsToFriendNoSDK(final WeakReference<ActivityBase> activityRf, final List<NMoment> moments) {
        if (!DeviceUtils.isWechatInstalled()) {
            THToast.show(R.string.prompt_exception_Wechat);
            return;
        }
        if(activityRf==null || activityRf.get()==null){
            return;
        }
        if(moments==null || moments.isEmpty()){
            return;
        }

        activityRf.get().showDataLoadProgressDialog();


        // On API 24 and above, installing an empty VM policy drops the default file-URI exposure
        // check, so the Uri.fromFile values below can go into the share intent.
        if(Build.VERSION.SDK_INT >= 24){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Loading and compressing run on an IO thread through subscribeOn, and the result arrives
        // on the Android main thread, where the chooser is started.
        Single.just(activityRf.get())
                .map(new Func1<ActivityBase, ArrayList<Uri>>() {
                    @Override
                    public ArrayList<Uri> call(ActivityBase base) {
                        ArrayList<Uri> imageUris = new ArrayList<>();
                        // At most the first nine moments are examined. With twelve moments,
                        // indexes 9 to 11 are ignored, and moments skipped among the first nine
                        // are not replaced by later ones.
                        int shareCount = moments.size() <= 9?moments.size():9;
                        for (int i = 0; i < shareCount; i++) {
                            NMoment moment = moments.get(i);
                            // Moments that are local or whose id is empty or a UUID are skipped,
                            // as are those whose image could not be downloaded and saved.
                            if(moment.isLocal() || TextUtils.isEmpty(moment.id) || StringHelper.isUUID(moment.id)){
                                continue;
                            }
                            File imgFile = getLocalPathForWechat(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                            if(imgFile!=null && imgFile.exists()) {
                                imageUris.add(Uri.fromFile(imgFile));
                            }
                        }
                        // When no image is usable, the map returns null after the uploading toast,
                        // so onNext only closes the progress dialog.
                        if(imageUris.size()==0){
                            THToast.show(R.string.prompt_uploading);
                            return null;
                        }
                        return imageUris;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<ArrayList<Uri>>() {
                    @Override
                    public void onNext(ArrayList<Uri> imageUris) {
                        // The progress dialog closes whatever the result, as long as the activity
                        // still exists.
                        if(activityRf!=null&&activityRf.get()!=null)
                            activityRf.get().hideProgressDialog();
                        if(imageUris!=null&&imageUris.size()>0) {
                            // The images go out as a single ACTION_SEND_MULTIPLE intent of file
                            // URIs with a generic image type, wrapped in a chooser so the user
                            // picks the target app.
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("image/*");
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                            if(activityRf!=null&&activityRf.get()!=null)
                                activityRf.get().startActivity(Intent.createChooser(shareIntent, "\u5206\u4eab\u5230"));
                        }
                    }
                });
    }

    /**
     * Returns null unless the URL starts with http and a live bitmap could be loaded. Otherwise
     * the bitmap is compressed into the GetContentHelper cache directory and the File for that
     * path is returned; callers still check it with exists().
     */
    private static File getLocalPathForWechat(String url){
        File imgFile = null;
        if(url!=null && (url.startsWith("http") || url.startsWith("https"))){
            Bitmap bitmap = ImageLoaderHelper.getInstance().syncGetBmp(url, 0, 0);
            if(bitmap!=null && !bitmap.isRecycled()) {
                String path = ImageHelper.compressBitmap(true, bitmap, GetContentHelper.getCachePath());
                imgFile = new File(path);
            }
        }

        return imgFile;
    }

}
