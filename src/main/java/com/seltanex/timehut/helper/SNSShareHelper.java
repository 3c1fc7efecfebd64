/*
 * Sends app content to external apps and services through Android share intents and the Facebook
 * share dialogs, and fetches share links from the server. `getShareUrl` asks a moment or event
 * factory for a share URL. `shareEvent` fetches an event's URL, then finds a local thumbnail off
 * the main thread, then hands both to `dealShare` on the main thread. `dealShare` picks a branch
 * from a case-insensitive platform string. Any branch that leaves its `isShare` flag false ends in
 * the system share chooser. The class holds no state; its methods share only the request code
 * constant and the app's `FileProvider` authority string.
 */
package com.seltanex.timehut.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.model.ShareMessengerGenericTemplateElement;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.model.NEventsShareUrl;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.pig2019.chat.share.bean.ShareInfoBean;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SNSShareHelper {


    /**
     * Request code for the `startActivityForResult` calls in the LINE, email and chooser paths of
     * `dealShare`, so an activity can recognise those results in `onActivityResult`.
     */
    public static final int SHARE_VIA_EVERY = 24;

    /**
     * Initialises the Facebook SDK and app event logging with the application instance. Any
     * `Throwable` is swallowed, so a failure here does not stop the caller, and sharing simply
     * runs without an initialised SDK.
     */
    public static void initSNSShareHelper() {
        try {
            FacebookSdk.sdkInitialize(TimeHutApplication.getInstance());
            AppEventsLogger.activateApp(TimeHutApplication.getInstance());
        }
        catch(Throwable e){
        }
    }

    /**
     * Same as the six-argument overload, with a null callback.
     */
    public static void sendWebToFBMessenger(Activity context, String topic, String userNickName, String url, String shareContent){
        sendWebToFBMessenger(context, topic, userNickName, url, shareContent, null);
    }
    /**
     * Sends plain text to the Messenger package through `ACTION_SEND`. The text joins nickname,
     * url and topic with no separator, and empty or null parts become "". For example, nickname
     * "Ann", url "u" and topic null give "Annu". The caller must make sure the package exists,
     * because `startActivity` throws `ActivityNotFoundException` when nothing resolves.
     */
    public static void sendWebToFBMessenger(Activity context, String topic, String userNickName, String url, String shareContent, FacebookCallback<Sharer.Result> callback){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.orca");
        intent.putExtra(Intent.EXTRA_TEXT, (TextUtils.isEmpty(userNickName) ? "" : userNickName) + (TextUtils.isEmpty(url) ? "" : url) + (TextUtils.isEmpty(topic) ? "" : topic));
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Reports whether LINE's chat picker activity resolves for an explicit component intent. The
     * result is true when `queryIntentActivities` returns at least one match; the subject extra
     * plays no part in matching.
     */
    public static boolean haveline(Context activity) {
        String toPath = Global.getString(R.string.app_name);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, toPath);
        intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfo.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * `getApplicationInfo` throws `NameNotFoundException` for a missing package, and that turns
     * the result into false.
     */
    public static boolean isInstagramInstalled() {
        boolean res = true;
        try {
            PackageManager pm = TimeHutApplication.getInstance().getPackageManager();
            pm.getApplicationInfo("com.instagram.android", 0);
        } catch (Exception e) {
            res = false;
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns false for a null context or uri without building an intent. Otherwise the result is
     * true only when `startActivity` on the Instagram-targeted image intent does not throw.
     */
    public static boolean shareImageInstagram(Activity context, Uri imgUri, String caption) {
        if (context == null || imgUri == null) return false;
        boolean res = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imgUri);
        share.setPackage("com.instagram.android");
        try {
            context.startActivity(share);
            res = true;
        }
        catch(Throwable e){
        }
        try{
            share.removeExtra(Intent.EXTRA_STREAM);
        }catch (Throwable e){
            e.printStackTrace();
        }
        try {
            context.stopService(share);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Convenience form with `privacy_open` and `is_collage` both false.
     */
    public static void getShareUrl(String platform, String utm_medium, THDataCallback<NEventsShareUrl> callback, String... childrenId) {
        getShareUrl(callback, false, platform, utm_medium, false, childrenId);
    }

    /**
     * 服务器端获取分享内容
     * @param callback
     * @param privacy_open
     * @param platform 分享平台
     * @param utm_medium
     * @param is_collage
     * @param childrenId 多个照片id,(1,3)
     */
    public static void getShareUrl(THDataCallback<NEventsShareUrl> callback, boolean privacy_open, String platform, String utm_medium, boolean is_collage, String... childrenId) {
        // With no callback or no ids the method returns quietly, so the callback is never called.
        if (callback == null || childrenId == null || childrenId.length < 1)
            return;
        // A single id is treated as a moment, and the privacy, collage, platform and utm_medium
        // values are all forwarded.
        if (childrenId.length == 1) {
            NMomentFactory.getInstance().getShareUrl(childrenId[0], privacy_open, is_collage, platform, utm_medium, callback);
        }
        else {
            // With several ids, the first is the event id and the rest form the chosen-id set;
            // only platform is forwarded with them. For example, ("e1","m2","m3","m2") requests
            // event e1 with {m2,m3}, because the set drops the duplicate.
            HashSet<String> choiceIds = new HashSet<>();
            for (int i = 1; i < childrenId.length; i++) {
                choiceIds.add(childrenId[i]);
            }
            NEventsFactory.getInstance().getNEventsShareUrl(childrenId[0], choiceIds, platform, callback);
        }
    }

    public static void shareTextToSMS(Context context, String account, String shareStr){
        // A null account yields "smsto:" with no recipient, leaving the choice to the user in the
        // SMS app. An `Activity` context uses `startActivityForResult`; any other context uses
        // plain `startActivity`.
        Uri smsToUri = Uri.parse("smsto:" + (account == null?"":account));
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", shareStr);
        if (context instanceof Activity)
            ((Activity)context).startActivityForResult(intent, 5338);
        else
            context.startActivity(intent);
    }

    public static void shareTextToFacebook(Activity context, String shareStr){
        // Shows a toast and stops when Facebook is not installed. Otherwise the app name becomes
        // the title and `shareStr` the description. If `canShow` rejects the content, nothing is
        // shown and no fallback runs.
        if (!DeviceUtils.isFacebookInstalled()) {
            THToast.show(R.string.prompt_exception_Facebook);
            return ;
        }else
        {
            ShareDialog shareDialog = new ShareDialog(context);
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentTitle(Global.getString(R.string.app_name))
                    .setContentDescription(shareStr)
                    .build();
            if (shareDialog.canShow(content, ShareDialog.Mode.AUTOMATIC))
                shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        }
    }

    /**
     * Always routes to Facebook; there is no platform choice.
     */
    public static void shareText(Activity context, String shareStr){
        shareTextToFacebook(context, shareStr);
    }

    public static void shareTodo_AlbumMap(Activity context, ShareInfoBean shareInfo, String platform, String shareFilePath) {
        // Applies only to the two WeChat platform names, compared case-insensitively: it shows a
        // toast and returns when WeChat is missing.
        if (("weixin".equalsIgnoreCase(platform) || "WX_FRIEND".equalsIgnoreCase(platform)) && !DeviceUtils.isWechatInstalled()) {
            THToast.show(R.string.prompt_exception_Wechat);
            return;
        }
    }

    public static void shareToOtherApp(ActivityTimeHutInterface ui, String imgUrl) {
        // The progress dialog stays visible until `onNext` runs on the main thread. The download
        // runs on a new thread into a cache file whose name carries the current time in
        // milliseconds, so each share writes a separate file. `ui` must be an `AppCompatActivity`,
        // because `onNext` casts it to start the share.
        ui.showDataLoadProgressDialog();
        Single.just(imgUrl).map(url -> {
            String filePath = IOHelper.getCacheFolder()+"/SHARE_"+System.currentTimeMillis()+".jpg";
            FileUtils.downloadFileFromUrl(url, filePath);
            return filePath;
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // If the download left no file, no intent is sent, but the dialog is still
                        // hidden below.
                        if(FileUtils.isFileExists(s)) {
                            //执行分享
                            Uri imageUri = FileProvider.getUriForFile(TimeHutApplication.getInstance(), "com.seltanex.timehut.babybook.provider", new File(s));
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            ((AppCompatActivity)ui).startActivity(shareIntent);
                        }
                        ui.hideProgressDialog();
                    }
                });

    }

    //分享精彩瞬间
    public static boolean shareEvent(String eventId, String platForm, ActivityTimeHutInterface ui) {
        // Without a network the method shows an offline toast and returns false. A true return
        // only means the request was sent, not that the share succeeded.
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.offline_edit_tip);
            return false;
        }
        if (TextUtils.isEmpty(eventId)) return false;
        // `ui` may be null here, so the progress dialog calls are guarded.
        if (ui != null) ui.showDataLoadProgressDialog();
        NEventsFactory.getInstance().getNEventsShareUrl(eventId, null, platForm, new THDataCallback<NEventsShareUrl>() {
            @Override
            public void dataLoadSuccess(int promptId, NEventsShareUrl entity) {
                // The server result's `topic` field is reused to carry the local path of the first
                // sub-moment's small picture, or null when the event has no sub-moments or the
                // file is missing. The lookup runs on the computation scheduler and the result is
                // read on the main thread.
                Single.just(entity).map(shareUrl -> {
                    List<NMoment> subMoments = NMomentFactory.getInstance().getSubMomentByEventId(eventId, true);
                    if (subMoments != null && subMoments.size() > 0) {
                        File file = ImageLoaderHelper.getInstance().syncGetBmpAsFile(subMoments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
                        if (file != null && file.exists()) {
                            String path = file.getPath();
                            shareUrl.topic = path;
                        }
                        else shareUrl.topic = null;
                    }else shareUrl.topic = null;
                    return shareUrl;
                }).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<NEventsShareUrl>() {
                            @Override
                            public void onNext(NEventsShareUrl entity) {
                                if (ui != null) ui.hideProgressDialog();

                                String topic = entity.topic;
                                String shareUrl = entity.url;
                                String shareTopic = entity.app_message_title;
                                String shareContent = entity.app_message_description;
                                // `WX_FRIEND` takes the description as its title; every other
                                // platform takes the message title.
                                String Topic = ("WX_FRIEND".equalsIgnoreCase(platForm)) ? shareContent : shareTopic;

                                // Calls `dealShare` with type 2 (not image mode), with the event
                                // URL as both the backup link and the share link, and the
                                // thumbnail path as the image. An empty URL shows the failure
                                // toast instead.
                                if (!TextUtils.isEmpty(shareUrl)) {
                                    // 精彩瞬间分享
                                    dealShare(null, (Activity) ui, ui, 2, platForm, shareUrl, Topic, shareContent, topic, shareUrl);
                                } else {
                                    THToast.show(R.string.prompt_share_failed);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (ui != null) ui.hideProgressDialog();
                            }
                        });
            }

            @Override
            public void dataLoadFail(int promptId, ServerError error) {
                // Shows the failure toast and hides the dialog; the computation step is never
                // reached.
                THToast.show(R.string.prompt_share_failed);
                if (ui != null) ui.hideProgressDialog();
            }
        });
        return true;
    }

    /**
     * @param dialogFragment
     * @param context
     * @param ui
     * @param type           0.分享图
     * @param platForm       分享平台
     * @param shareTopicTrue 备用分享链接
     * @param shareTopic     分享主题
     * @param shareContent   分享内容
     * @param imgurl         本地图片路径
     * @param shareUrl       分享链接
     */
    public static void dealShare(ShareDialog dialogFragment, Activity context, ActivityTimeHutInterface ui, int type,
                                 String platForm, String shareTopicTrue, String shareTopic, String shareContent, String imgurl, String shareUrl) {
        // Each platform branch does one of three things: starts a share and sets `isShare` true;
        // leaves `isShare` false so the chooser runs at the end; or returns early after a toast.
        // The early returns happen when Instagram or Facebook is missing, or when email in image
        // mode has no image.
        THToast.show(R.string.btn_waiting);
        // Content wins over topic when it is non-empty. For example, content "" and topic "Hi"
        // give "Hi".
        String shareTopicAll = TextUtils.isEmpty(shareContent) ? shareTopic : shareContent;
        String fileMime = "image/*";
        boolean isShare = true;
        // Instagram is handled only in image mode (type 0). Any other type falls through every
        // branch to the final else, which leads to the chooser.
        if ("SHARE_INSTAGRAM".equalsIgnoreCase(platForm) && type == 0) {
            if (!DeviceUtils.isInstagramInstalled()) {
                THToast.show(R.string.prompt_exception_Instagram);
                return;
            } else {
                // `isShare` becomes false, and the chooser runs, when the package lookup fails,
                // the file is missing, or `startActivity` throws.
                isShare = isInstagramInstalled() && FileUtils.isFileExists(imgurl)
                        && shareImageInstagram(context, Uri.fromFile(new File(imgurl)), shareTopicAll + shareUrl);
            }
        } else if ("facebook".equalsIgnoreCase(platForm)) {
            if (!DeviceUtils.isFacebookInstalled()) {
                THToast.show(R.string.prompt_exception_Facebook);
                return ;
            }
            // Reuses the caller's dialog when one is given. Otherwise it builds one from the
            // context, and a null context ends the method without a fallback.
            if (dialogFragment == null) {
                dialogFragment = (context == null ? null : new ShareDialog(context));
                if (dialogFragment == null)
                    return;
            }
            // With neither link set, a local photo is shared. Without an image, or when `canShow`
            // rejects it, the chooser runs.
            if ((TextUtils.isEmpty(shareUrl)) && (TextUtils.isEmpty(shareTopicTrue))) {
                // 没有链接时分享本地图片
                if (!TextUtils.isEmpty(imgurl)) {
                    SharePhoto photo = (new SharePhoto.Builder())
                            .setImageUrl(Uri.fromFile(new File(imgurl))).build();
                    SharePhotoContent content = (new SharePhotoContent.Builder())
                            .addPhoto(photo).build();
                    if(dialogFragment.canShow(content, ShareDialog.Mode.AUTOMATIC))
                        dialogFragment.show(content, ShareDialog.Mode.AUTOMATIC);
                    else
                        isShare = false;
                } else {
                    isShare = false;
                }
            } else {
                String shareURL = null;
                // `shareUrl` takes priority over `shareTopicTrue`. For example, "" and "a" give
                // "a".
                if ((!TextUtils.isEmpty(shareUrl))) {
                    shareURL = shareUrl;
                } else if (!TextUtils.isEmpty(shareTopicTrue)) {
                    shareURL = shareTopicTrue;
                }
                if (!TextUtils.isEmpty(shareURL) && context != null) {
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareURL))
                            .build();
                    if(dialogFragment.canShow(shareLinkContent, ShareDialog.Mode.AUTOMATIC))
                        dialogFragment.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC);
                    else
                        isShare = false;
                } else {
                    isShare = false;
                }
            }
        } else if ("message".equalsIgnoreCase(platForm)) {
            // If Messenger is missing, the chooser runs. A non-empty `shareUrl` builds a generic
            // template: the button's URL comes from `shareTopicTrue` and its title from
            // `shareContent`. In `shareEvent` both link arguments are the same string.
            if (!DeviceUtils.isFacebookMessageInstalled()) {
                isShare = false;
            } else if ((!TextUtils.isEmpty(shareUrl))) {
                ShareMessengerURLActionButton button = new ShareMessengerURLActionButton.Builder()
                        .setTitle(shareContent)
                        .setUrl(Uri.parse(shareTopicTrue))
                        .build();
                ShareMessengerGenericTemplateElement genericTemplateElement = new ShareMessengerGenericTemplateElement.Builder()
                        .setTitle(shareTopic)
                        .setButton(button)
                        .build();
                ShareMessengerGenericTemplateContent shareContent0 = new ShareMessengerGenericTemplateContent.Builder()
                        .setPageId("Your Page Id")
                        .setGenericTemplateElement(genericTemplateElement)
                        .build();
                MessageDialog.show(context, shareContent0);
                isShare = true;
            } else {
                // With no link, sends `shareTopic` as text plus the image from
                // `FileUtils.getFileUri(imgurl)`, typed as JPEG, straight to the Messenger
                // package.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.facebook.orca");
                intent.putExtra(Intent.EXTRA_TEXT, shareTopic);
                intent.putExtra(Intent.EXTRA_STREAM, FileUtils.getFileUri(imgurl));
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                isShare = true;
            }
        } else if ("LINE".equalsIgnoreCase(platForm)) {
            // If LINE's chat picker cannot be resolved, the chooser runs instead.
            if (!haveline(context)) {
                isShare = false;
            } else {
                String toPath = Global.getString(R.string.app_name);
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, toPath);
                if (type == 0) {
                    fileMime = FileUtils.getMimeType(imgurl);
                    if (TextUtils.isEmpty(fileMime))
                        fileMime = "image/*";
                    intent.setType(fileMime);
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgurl)));
                } else {
                    intent.setType("text/plain");
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareTopic + shareUrl);
                intent.setComponent(new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivity"));
                try {
                    // A launch failure is logged and leaves `isShare` false, so the chooser is
                    // tried next.
                    context.startActivityForResult(intent, SHARE_VIA_EVERY);
                    isShare = true;
                } catch (Exception e) {
                    LogHelper.e("EXCEPTION SHARE SHARE_LINE", e.getMessage());
                    isShare = false;
                }
            }
        } else if ("EMAIL".equalsIgnoreCase(platForm)) {
            // Attaches the image whenever a path exists, and puts a space between topic and URL in
            // the body.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
            if (!TextUtils.isEmpty(imgurl)) {
                //有附件的模式
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgurl)));
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareTopic + " " + shareUrl);
            // Image mode requires an image path. Without one it shows a toast and returns,
            // skipping the chooser.
            if (type == 0) {
                if (TextUtils.isEmpty(imgurl)) {
                    THToast.show(R.string.prompt_edit_img_loading);
                    return ;
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgurl)));
                }
            }
            try {
                context.startActivityForResult(intent, SHARE_VIA_EVERY);
                isShare = true;
            } catch (Exception e) {
                LogHelper.e("EXCEPTION SHARE EMAIL", e.getMessage());
                isShare = false;
            }
        } else {
            isShare = false;
        }
        // Fallback for every branch that left `isShare` false. Image mode needs a path and shares
        // it through the `FileProvider` content URI; text mode shares plain text. Any exception
        // from launching the chooser is swallowed.
        if (!isShare) {
            Intent share_intent = new Intent("android.intent.action.SEND");
            if (type == 0) {
                if (TextUtils.isEmpty(imgurl)) {
                    // 没有可分享图片的分享
                    THToast.show(R.string.prompt_edit_img_loading);
                    return;
                }
                fileMime = FileUtils.getMimeType(imgurl);
                fileMime = (TextUtils.isEmpty(fileMime) ? "image/*" : fileMime);
                share_intent.setType(fileMime);
                Uri uri = FileProvider.getUriForFile(context, "com.seltanex.timehut.babybook.provider", new File(imgurl));
                share_intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                // Text mode starts again from `shareTopic` and ignores the content preference set
                // at the top. For example, topic "Hi" and url "u" give "Hi u", and an empty url
                // gives "Hi".
                shareTopicAll = shareTopic;
                if (!TextUtils.isEmpty(shareUrl)) {
                    shareTopicAll += " " + shareUrl;
                }
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_TEXT, shareTopicAll);
            }
            try {
                share_intent.putExtra(Intent.EXTRA_SUBJECT, Global.getString(R.string.app_name));
                context.startActivityForResult(Intent.createChooser(share_intent, Global.getString(R.string.label_share)), SHARE_VIA_EVERY);
            } catch (Exception e) {
            }
        }
    }
}
