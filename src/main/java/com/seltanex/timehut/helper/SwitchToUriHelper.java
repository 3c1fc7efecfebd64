/*
 * Turns app deep links and web links into screen launches. switchTo looks at the URI scheme and
 * picks a route. For babybook URIs, getTimehutSchemeIntent maps host and path to an Intent, or
 * launches a screen itself and returns null. For babybook-shop, openShopNativeView is tried first,
 * and the URI is re-sent as babybook if it returns false. babybook-external and babybook-web
 * unwrap a url query parameter into a Custom Tab or a web view. http/https links are routed by the
 * in argument. Some routes write GlobalData fields or post sticky EventBus events for the screen
 * they open to read.
 */
package com.seltanex.timehut.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.MomentsShareServerBean;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.FutureLetter.views.FamilyLetterCollectionActivity;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterReadActivity;
import com.seltanex.timehut.views.ImageTag.certificate.CertificateManageActivity;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.taglist.Pig2019TagListFragment;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.timehut.views.MyInfo.NewRateActivity;
import com.seltanex.timehut.views.MyInfo.clear.ClearActivity;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.timehut.views.VideoSpace.VIPRefundActivity;
import com.seltanex.timehut.views.VideoSpace.removing.RemovingMomentsActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.timehut.views.album.albumPreview.ImageSource;
import com.seltanex.timehut.views.auth.correlation.AddFamilyOrFriendsActivity;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.views.common.THVideoPlayActivity;
import com.seltanex.timehut.views.common.web.WebBaseActivity;
import com.seltanex.timehut.views.common.web.WebSafeBaseActivity;
import com.seltanex.timehut.views.familytree.followlist.FollowListActivity;
import com.seltanex.timehut.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.timehut.views.familytree.memberlist.FamilyDetailActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberListActivity;
import com.seltanex.timehut.views.familytree.memberlist.MemberTimelineActivity;
import com.seltanex.timehut.views.familytree.views.MemberDetailActivity;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.timehut.views.im.views.map.MultiShareLocationActivity;
import com.seltanex.timehut.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.timehut.views.letter.time.LetterTimeSettingActivity;
import com.seltanex.timehut.views.notification.NMomentTransferActivity;
import com.seltanex.timehut.views.notification.view.ChatRecentlyViewActivity;
import com.seltanex.timehut.views.pig2019.chat.share.ShareMomentsCollectionActivity;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.map.THSimpleMapActivity;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.views.shop.CouponsActivity;
import com.seltanex.timehut.views.shop.ShopActivity;
import com.seltanex.timehut.views.shop.order.detail.OrderDetailsActivity;
import com.seltanex.timehut.views.shop.order.manage.ManageOrderActivity;
import com.seltanex.timehut.views.shop.product.ProductDetailActivity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.queue.mvp.NewUploadQueueActivity;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;
import com.timehut.thcommon.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SwitchToUriHelper {
    /**
     * URI schemes that switchTo dispatches on. Any scheme not listed here, other than http, https
     * and setting, is silently ignored.
     */
    public static final String SCHEME_TIMEHUT = "babybook";
    public static final String SCHEME_TIMEHUT_EXTERNAL = "babybook-external";
    public static final String SCHEME_TIMEHUT_SHOP = "babybook-shop";
    public static final String SCHEME_TIMEHUT_WEB = "babybook-web";

    /**
     * Host names compared against Uri.getHost(). Some branches compare with equals and others with
     * equalsIgnoreCase, so case sensitivity differs per host.
     */
    public static final String HOST_ORDERS = "orders";
    public static final String HOST_COUPONS = "coupons";
    private static final String HOST_PRODUCTS = "products";
    private static final String HOST_SHOP = "shop";

    private static final String HOST_TH_BABIES = "babies";
    private static final String HOST_REFUND= "refund";

    private static final String HOST_HOME = "home";

    private static final String HOST_TAB = "tabs";

    private static final String HOST_GROWTH_EVENTS = "growth_events";
    private static final String HOST_TIMECAPSULE = "time_capsules";

    private static final String HOST_VIP = "vip";

    private static final String HOST_TAGGING_RECORD = "tagging_records";
    private static final String HOST_MOMENTS = "moments";
    /**
     * Path segment searched for inside a babies path to detect a tag link, e.g. "123/tags/55".
     */
    public static final String PATH_TH_TAG = "tags";
    private static final String HOST_RED_PACKET = "redpacket";

    private static final String HOST_USER_FOLLOWS = "user_follows";
    public static final String HOST_BIND_PHONE = "bind_phone";
    private static final String HOST_FEEDBACK = "feedbacks";

    /**
     * Host and path constants below are also compared against Uri.getHost(), so one string can
     * serve as a host in one branch and as a path segment in another.
     */
    public static final String HOST_BABY_CIRCLE = "baby_circles";
    public static final String HOST_USER_FEED = "user_feeds";
    public static final String HOST_MOMENT_TAG_GROUPS = "moment_tag_groups";

    private static final String HOST_RED_ENVELOPE = "baby_credits";

    private static final String HOST_ACTIVITIES = "activities";

    private static final String HOST_USER = "user";
    private static final String HOST_USERS = "users";

    /**
     * Host for the disk-clear screen; the path after the host is parsed as a baby id, or 0 when it
     * is not a number.
     */
    public static final String HOST_DISK_CLEAR = "host_clear";

    private static final String HOST_MEDIA = "media";
    /**
     * Paths under the moments host: "mistakes" opens the upload queue and "vips" opens the
     * removing-moments screen.
     */
    private static final String PATH_MISTAKES = "mistakes";
    private static final String PATH_VIPS = "vips";

    private static final String HOST_BABY_FOOTS = "baby_foots";

    private static final String HOST_APP_INVITATIONS = "invitations";
    private static final String PATH_BABY_FRIENDS = "baby_friends";

    private static final String HOST_FAMILY_RELATIONS = "family_relations";
    private static final String PATH_RELATIONSHIPS = "relationships";

    private static final String HOST_FAMILY_INVITATIONS = "family_invitations";

    private static final String HOST_ME = "me";

    /**
     * Segment names searched for with indexOf inside a babies path. The comment, like and red-like
     * suffixes decide where the event id ends. "red_likes" contains "likes" and "growth_events"
     * contains "events", so the order of the checks matters.
     */
    private static final String PATH_TH_COMMENTS = "comments";
    private static final String PATH_TH_LIKES = "likes";
    private static final String PATH_TH_RED_LIKES = "red_likes";
    private static final String PATH_TH_EVENTS = "events";
    private static final String PATH_TH_GROWTHS = "growth_events";
    public static final String PATH_INSURANCE = "insurance";
    public static final String PATH_CERTIFICATE = "certificate";
    public static final String PATH_MEDICAL = "medical";

    private static final String HOST_THINGS = "things";

    public static final String PATH_UPLOADING = "uploading";

    private static final String PATH_MAPS = "maps";

    public static final String PATH_ACCOUNT_TRANSFER = "account_transfer";

    private static final String PATH_SHARES = "shares";

    /**
     * Values for the in argument of switchTo. They only affect http/https links: browser opens a
     * Custom Tab, shop_webview opens WebBaseActivity, and anything else, including main_webview or
     * null, opens WebSafeBaseActivity.
     */
    public static final String IN_BROWSER = "browser";
    public static final String IN_MAIN_WEB = "main_webview";
    public static final String IN_SHOP_WEB = "shop_webview";

    private static final String HOST_BUYING = "buying";

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    /**
     * The setting scheme only acts when the host is setting_notification and the context is a
     * BaseActivityV2; otherwise nothing happens.
     */
    public static final String SCHEME_SETTING = "setting";
    public static final String SETTING_NOTIFICATION = "setting_notification";

    /**
     * Convenience overload that parses the string and delegates. A string without scheme or host
     * is dropped by the checks in the Uri overload.
     */
    public static void switchTo(Context context, String url, String in){
        switchTo(context, Uri.parse(url), in);
    }

    /**
     * Dispatches on scheme. For every scheme except babybook, it starts a screen (or the app
     * settings) directly rather than returning an Intent. The in argument is forwarded when a shop
     * link falls back to the babybook scheme, but it only changes behaviour for http/https.
     */
    public static void switchTo(Context context, Uri uri, String in){
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Both scheme and host are required; e.g. "babybook:/moments" has no host and is ignored,
        // as is a bare relative path.
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)){
            return;
        }

        if(SCHEME_TIMEHUT.equals(scheme)) {
            // A null Intent is normal here: many hosts launch their screen themselves or start
            // home, and then return null.
            Intent intent = getTimehutSchemeIntent(context, uri);
            if(intent!=null) {
                // Starting an activity from a non-Activity context such as an Application or
                // Service requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }else if(SCHEME_TIMEHUT_EXTERNAL.equals(scheme)){
            try {
                // The target link is carried in the url query parameter; if it is missing,
                // Uri.parse fails and the error is only logged.
                Uri url = Uri.parse(uri.getQueryParameter("url"));
                openBrowser(context, url);
            } catch (Exception e) {
                LogForServer.e("打开链接错误", uri.toString());
            }
        }else if(SCHEME_TIMEHUT_SHOP.equals(scheme)){
            try {
                if (!openShopNativeView(context, uri)) {
                    // String.replace rewrites every occurrence of the shop scheme text in the
                    // whole URI, not just the scheme prefix.
                    String newUrl = uri.toString().replace(SwitchToUriHelper.SCHEME_TIMEHUT_SHOP, SwitchToUriHelper.SCHEME_TIMEHUT);
                    switchTo(context, newUrl, in);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogForServer.e("商城url跳转错误", "e:"+e.getMessage());
            }
        }else if(SCHEME_TIMEHUT_WEB.equals(scheme)){
            try {
                // getQueryParameter already decodes the parameter once; the extra URLDecoder pass
                // undoes a second level of percent-encoding in the embedded url. A missing
                // parameter makes decode throw, which is caught below.
                String clean_url = uri.getQueryParameter("url");
                clean_url = URLDecoder.decode(clean_url,"utf-8");
                openSafeWebView(context, Uri.parse(clean_url));
            } catch (UnsupportedEncodingException | RuntimeException e) {
                e.printStackTrace();
            }
        }else if(SCHEME_HTTP.equals(scheme) || SCHEME_HTTPS.equals(scheme)){
            // Plain web links go to one of three viewers chosen by in; the safe web view is the
            // default for any unrecognised in value.
            if(IN_BROWSER.equals(in)) {
                openBrowser(context, uri);
            } else if (IN_SHOP_WEB.equals(in)){
                openShopWebView(context, uri);
            } else {
                openSafeWebView(context, uri);
            }
        }else if(SCHEME_SETTING.equals(scheme)){
            if(SETTING_NOTIFICATION.equals(host) && context instanceof BaseActivityV2){
                BaseActivityV2 activity = (BaseActivityV2) context;
                if(activity != null) {
                    // The statistics event is recorded before the settings screen is opened, and
                    // only when the cast to BaseActivityV2 succeeded.
                    THStatisticsUtils.recordEvent("user_notis_authorized");
                    activity.openAppSettings();
                }
            }
        }
    }

    /**
     * Maps a babybook URI to an Intent for the caller to start. Returns null when nothing should
     * be started by the caller: either the branch has already launched a screen itself, called
     * Global.startHome, fired an async request, or the URI is not recognised. Hosts not matched by
     * any branch fall through to the final return of null.
     */
    public static Intent getTimehutSchemeIntent(Context context, Uri uri){
        Intent intent = null;
        String host = uri.getHost();
        String path = uri.getPath();
        String user_id = null;
        // user_id and type are read up front because several branches use them. Failures are
        // swallowed so a malformed query never stops routing.
        try {
             user_id = uri.getQueryParameter("user_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String type = null;
        try {
             type = uri.getQueryParameter("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        long baby_id;

        if (!TextUtils.isEmpty(path) && '/' == path.charAt(0)) {
            path = path.substring(1);
        }

        // Home links can switch the current baby first. A non-numeric or unknown baby_id is
        // ignored, and home is started with whatever baby was current.
        if(HOST_HOME.equals(host)){
            String babyId = uri.getQueryParameter("baby_id");
            if(!TextUtils.isEmpty(babyId)) {
                try {
                    Baby b = BabyProvider.getInstance().getBabyById(Long.valueOf(babyId));
                    if (b != null) {
                        BabyProvider.getInstance().setCurrentBabyId(b.id);
                    }
                } catch (Exception ignored) {
                }
            }
            Global.log4Timeout("TI4OUT-X2:" + context);
            Global.startHome(context);
            return null;
        }else if(HOST_ME.equals(host)){
            Global.startHome(context);
            return null;
        }else if(HOST_TAB.equals(host)){
            // Only the "family" tab has its own screen. Every other tab name, including a null
            // path, opens the main activity.
            if (path != null) {
                switch (path) {
                    case "family":
                        return FamilyMemberManagementActivity.getIntent(context, true);
                    case "me":
                    case "tag":
                    case "home":
                    default:
                        break;
                }
            }
            intent = new Intent(context, Pig2019MainActivity.class);
            // CLEAR_TASK together with NEW_TASK replaces the whole back stack with the main
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }else if(HOST_GROWTH_EVENTS.equals(host)){
            Global.startHome(context);
            return null;
        }else if(HOST_TIMECAPSULE.equals(host)){
            // In family-tree mode the path chooses the target: "new" launches the letter-time
            // settings directly and returns null, any other path opens the letter with that id,
            // and an empty path opens the collection on index 1. Outside family-tree mode only a
            // letter id is supported; an empty path returns null.
            if(Global.isFamilyTree()) {
                if (!TextUtils.isEmpty(path)) {
                    if ("new".equals(path)) {
                        // The insurance query flag must be exactly the string "true" to choose the
                        // insurance variant.
                        if ("true".equals(uri.getQueryParameter("insurance"))) {
                            LetterTimeSettingActivity.launchForInsurance(context);
                        } else {
                            LetterTimeSettingActivity.launchActivity(context);
                        }
                    } else {
                        intent = new Intent(context, FutureLetterReadActivity.class);
                        intent.putExtra("id", path);
                    }
                } else {
                    intent = new Intent(context, FamilyLetterCollectionActivity.class);
                    intent.putExtra("index", 1);
                }
                return intent;
            }else{
                if (!TextUtils.isEmpty(path)) {
                    intent = new Intent(context, FutureLetterReadActivity.class);
                    intent.putExtra("id", path);
                }
                return intent;
            }
        }else if(HOST_VIP.equals(host)){
            // The buying page needs a baby. It uses baby_id when it parses and resolves, otherwise
            // the current baby; with neither, null is returned and nothing opens.
            if(HOST_BUYING.equalsIgnoreCase(path)){
                Baby b = null;
                String babyId = uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(babyId)){
                    try {
                        b = BabyProvider.getInstance().getBabyById(Long.valueOf(babyId));
                    } catch (Exception ignored) {
                    }
                }
                if(b == null){
                    b = BabyProvider.getInstance().getCurrentBaby();
                }

                if(b!=null){
                    String action_from = uri.getQueryParameter("source");
                    // A missing source is reported and passed on as "default".
                    if(TextUtils.isEmpty(action_from)){
                        action_from = "default";
                    }
                    intent = new Intent(context, VIPDetail_PolicyV2_Activity.class);
                    intent.putExtra("id", b.id);
                    intent.putExtra("action_from", action_from);
                    // Copies into locals so the lambda captures effectively final values; the
                    // payment-show statistic is posted on the prime thread, not on the caller's
                    // thread.
                    long baby_id_final = b.id;
                    String action_from_final = action_from;
                    ThreadHelper.runOnPrimeThread(() -> {
                        StatisticsProcesser.getInstance().postPaymentShowStatistics(action_from_final, baby_id_final, BabyProvider.getVIPState(baby_id_final));
                    });
                }
                return intent;
            }else if(HOST_REFUND.equalsIgnoreCase(path)){
                intent = new Intent(context, VIPRefundActivity.class);
                if(path != null){
                    String[] hosts = uri.toString().split("\\=");
                    if(hosts != null){
                        if(hosts.length == 2){
                            intent.putExtra("payment_id", getIdFromPath(hosts[1]));
                        }
                    }
                }
                return intent;
            }
        }else if(HOST_APP_INVITATIONS.equals(host)){
            String by = uri.getQueryParameter("by");
            String babyId = uri.getQueryParameter("baby_id");
            long toBabyId = 0;
            // The target baby comes from baby_id only when StringHelper.isAllNumber accepts it;
            // otherwise the current baby id is used. This branch builds no Intent, so null is
            // returned at the end.
            if(StringHelper.isAllNumber(babyId)) {
                toBabyId = Long.valueOf(babyId);
            }else{
                toBabyId = BabyProvider.getInstance().getCurrentBabyId();
            }
        }else if("new_photo".equals(host)){
            try {
                String babyId = uri.getQueryParameter("baby_id");
                // The uploader member is stored in GlobalData before the gallery opens so the
                // upload flow can pick it up. A missing or non-numeric baby_id throws here, is
                // caught below, and leads to a null return.
                GlobalData.gDefaultToUploaderMemberId = MemberProvider.getInstance().getMemberIdByBabyId(Long.valueOf(babyId));
                intent = SimplePhotoLocalGridActivity.getLaunchActivityIntent(context, false, 0, 100, null, "switch_uri");
                intent.putExtra("to_home", true);
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(HOST_THINGS.equals(host)){
            if(!TextUtils.isEmpty(path)){
                // Builds the web URL from the web server base, the url_add string and
                // "/things/<id>", e.g. path "42" ends in "/things/42". A non-numeric path becomes
                // id 0.
                long id = getIdFromPath(path);
                Uri what_is_this = Uri.parse(StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false),
                        Global.getString(R.string.url_add)),"/things/"+id));
                return getOpenSafeWebViewIntent(context, what_is_this);
            }
        }else if(HOST_ACTIVITIES.equals(host)){
            if(!TextUtils.isEmpty(path)){
                // Same URL construction as the things host, but with the "/activities/<id>"
                // suffix.
                long id = getIdFromPath(path);
                Uri what_is_this = Uri.parse(StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getWebServerUrl(false),
                        Global.getString(R.string.url_add)),"/activities/"+id));
                return getOpenSafeWebViewIntent(context, what_is_this);
            }
        }else if(HOST_PRODUCTS.equals(host) || HOST_SHOP.equals(host)){
            // Here path already lost its leading slash, so it is parsed directly.
            // openShopNativeView receives the raw path and strips the slash itself.
            if(TextUtils.isEmpty(path)){
                intent = new Intent(context, ShopActivity.class);
            }else {
                long id = getIdFromPath(path);
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", id);
                // from and baby_id are optional; a non-numeric baby_id is dropped and the product
                // still opens.
                intent.putExtra("from", uri.getQueryParameter("from"));
                String babyId = uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(babyId)){
                    try {
                        intent.putExtra("baby_id", Long.valueOf(babyId));
                    } catch (Exception ignored) {
                    }
                }
            }
            return intent;
        }else if(HOST_MEDIA.equals(host)){
            // Media links never return an Intent: an empty path does nothing and any other path
            // starts home.
            if(TextUtils.isEmpty(path)){
                return null;
            }else{
                Global.startHome(context);
                return null;
            }
        }else if(HOST_TH_BABIES.equals(host)){
            long tempID;
            int i = path == null ? -1 : path.indexOf("/");
            if(i < 0){
                return null;
            }
            String strBabyId = path.substring(0, i);
            if(!TextUtils.isEmpty(strBabyId)) {
                tempID = getIdFromPath(strBabyId);
            }else{
                return null;
            }

            // getIdFromPath returns 0 for a non-numeric baby segment, so "abc/moments/1" is
            // rejected here.
            if(tempID == 0l){
                return null;
            }

            // This class-less Intent only carries the baby id; most later branches replace it with
            // a new Intent, and only the single-letter case reuses it through setClass.
            intent = new Intent();
            intent.putExtra("id", tempID);
            baby_id = tempID;
            String eventId = "";
            // These flags come from plain substring searches anywhere in the path, so the order of
            // the if-chain below decides which kind wins.
            boolean isTimeCapsule = path.indexOf(HOST_TIMECAPSULE)>=0;
            boolean isGrowth = path.indexOf(PATH_TH_GROWTHS)>=0;
            // "growth_events" also contains "events", so growth paths are not treated as events
            boolean isEvent = !isGrowth && path.indexOf(PATH_TH_EVENTS)>=0;
            boolean isBabyFriend = path.indexOf(PATH_BABY_FRIENDS)>=0;
            boolean isTag = path.indexOf(PATH_TH_TAG)>=0;
            boolean isComment = path.indexOf(PATH_TH_COMMENTS)>=0;
            boolean isRedLike = path.indexOf(PATH_TH_RED_LIKES)>=0;
            boolean isLike = path.indexOf(PATH_TH_LIKES)>=0;
            boolean isTransfer = path.indexOf(PATH_ACCOUNT_TRANSFER)>=0;

            if(isTimeCapsule){
                String tempStr=null;
                int startIndex = 0;
                if(!TextUtils.isEmpty(path)){
                    // Extracts everything after "/time_capsules/"; e.g. "123/time_capsules/abc"
                    // gives start 3 and substring(3+13+2) = "abc". Without a trailing id the
                    // collection screen opens instead.
                    startIndex = path.indexOf("/"+HOST_TIMECAPSULE+"/");
                    if(startIndex>=0){
                        tempStr = path.substring(startIndex+HOST_TIMECAPSULE.length()+2);
                    }
                }

                if(TextUtils.isEmpty(tempStr)){
                    intent = new Intent(context, FamilyLetterCollectionActivity.class);
                    intent.putExtra("index", 1);
                }else{
                    intent.setClass(context, FutureLetterReadActivity.class);
                    intent.putExtra("id", tempStr);
                }
                return intent;
            }else{
                if(isEvent){
                    if(isComment){
                        // The offset 8 is the length of "/events/", so the id starts right after
                        // "<babyId>/events/". E.g. "123/events/789/comments" gives substring(11,
                        // 14) = "789".
                        eventId = path.substring(8+strBabyId.length(), path.indexOf("/"+PATH_TH_COMMENTS));
                    }else if(isRedLike){
                        eventId = path.substring(8+strBabyId.length(), path.indexOf("/"+PATH_TH_RED_LIKES));
                    }else if(isLike){
                        eventId = path.substring(8+strBabyId.length(), path.indexOf("/"+PATH_TH_LIKES));
                    }else{
                        String tempStr=null;
                        int startIndex = 0;
                        if(!TextUtils.isEmpty(path)){
                            // Without a suffix the id is everything after "/events/"; if that
                            // marker is missing the id stays null and the member-timeline handling
                            // below applies.
                            startIndex = path.indexOf("/"+PATH_TH_EVENTS+"/");
                            if(startIndex>=0){
                                tempStr = path.substring(startIndex+PATH_TH_EVENTS.length()+2);
                            }
                        }
                        eventId = tempStr;
                    }
                }else if(isGrowth){
                    if(isComment){
                        // The offset 15 is the length of "/growth_events/". E.g.
                        // "123/growth_events/789/likes" gives substring(18, 21) = "789".
                        eventId = path.substring(15+strBabyId.length(), path.indexOf("/"+PATH_TH_COMMENTS));
                    }else if(isRedLike){
                        eventId = path.substring(15+strBabyId.length(), path.indexOf("/"+PATH_TH_RED_LIKES));
                    }else if(isLike){
                        eventId = path.substring(15+strBabyId.length(), path.indexOf("/"+PATH_TH_LIKES));
                    }else {
                        String tempStr=null;
                        int startIndex = 0;
                        if(!TextUtils.isEmpty(path)){
                            startIndex = path.indexOf("/"+PATH_TH_GROWTHS+"/");
                            if(startIndex>=0){
                                tempStr = path.substring(startIndex+PATH_TH_GROWTHS.length()+2);
                            }
                        }
                        eventId = tempStr;
                    }
                }else {
                    if (isTag) {
                        if (isComment) {
                            // The offset 6 is the length of "/tags/". E.g. "123/tags/55/comments"
                            // gives substring(9, 12) = "55".
                            eventId = path.substring(6 + strBabyId.length(), path.indexOf("/" + PATH_TH_COMMENTS));
                        } else if (isRedLike) {
                            eventId = path.substring(6 + strBabyId.length(), path.indexOf("/" + PATH_TH_RED_LIKES));
                        } else if (isLike) {
                            eventId = path.substring(6 + strBabyId.length(), path.indexOf("/" + PATH_TH_LIKES));
                        } else {
                            eventId = path.substring(6 + strBabyId.length());
                        }
                        // A tag link with an id opens its own screen here and never reaches the
                        // shared handling below. With an empty id it falls through to the
                        // non-event handling, which opens NMomentTransferActivity with an empty
                        // id.
                        if (!TextUtils.isEmpty(strBabyId) && !TextUtils.isEmpty(eventId)) {
                            // type "certificate" launches the certificate screen directly and
                            // returns null. type "medical" opens the tag detail with the option
                            // menu and social bar hidden.
                            if (type != null && "certificate".equalsIgnoreCase(type)) {
                                CertificateManageActivity.launchActivity(context, baby_id, eventId);
                                return null;
                            }
                            NTagDetailActivity.EnterBean bean = new NTagDetailActivity.EnterBean(eventId, baby_id)
                                    .setShowOptionMenu(!"medical".equalsIgnoreCase(type))
                                    .setShowSocialBar(!"medical".equalsIgnoreCase(type));
                            return NTagDetailActivity.getLaunchIntent(context, bean);
                        }
                    } else {
                        if (isComment) {
                            // The offset 9 is the length of "/moments/"; the id is assumed to
                            // follow a segment of that length. E.g. "123/moments/456/comments"
                            // gives substring(12, 15) = "456".
                            eventId = path.substring(9 + strBabyId.length(), path.indexOf("/" + PATH_TH_COMMENTS));
                        } else if (isRedLike) {
                            eventId = path.substring(9 + strBabyId.length(), path.indexOf("/" + PATH_TH_RED_LIKES));
                        } else if (isLike) {
                            eventId = path.substring(9 + strBabyId.length(), path.indexOf("/" + PATH_TH_LIKES));
                        } else {
                            String tempStr = null;
                            int startIndex = 0;
                            if (!TextUtils.isEmpty(path)) {
                                // Without a suffix the id is everything after "/moments/"; e.g.
                                // "123/moments/456" gives "456". Any other kind segment leaves the
                                // id null.
                                startIndex = path.indexOf("/" + HOST_MOMENTS + "/");
                                if (startIndex >= 0) {
                                    tempStr = path.substring(startIndex + HOST_MOMENTS.length() + 2);
                                }
                            }
                            eventId = tempStr;
                        }
                    }
                }
            }
            // Only the exact string "true" records the id in GlobalData, so the opened screen can
            // skip its permission check for that one item.
            if("true".equals(uri.getQueryParameter("ignore_permission"))){
                GlobalData.gIgnorePermissionDataId =  eventId;
            }
            // Any comments link, whatever its kind, opens the moment screen with comments shown
            // and the keyboard hidden. event_id is added only for event links that have an id.
            if(isComment){
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("tag", eventId);
                intent.putExtra("res_id", eventId);
                intent.putExtra("id", eventId);
                intent.putExtra("has_comment", true);
                intent.putExtra("keyboard_visible", false);
                if(Global.isFamilyTree()){
                    intent.putExtra("action", true);
                }
                if(isEvent && !TextUtils.isEmpty(eventId)) {
                    intent.putExtra("event_id", eventId);
                    intent.putExtra("is_user_feed", false);
                }
                return intent;
            }else{
                if(isEvent){
                    // An event link without an id falls back to the baby's member timeline. For a
                    // baby that is neither family nor buddy, it is only allowed when relation_type
                    // is "family"; otherwise null is returned.
                    if(TextUtils.isEmpty(eventId)){
                        Baby baby = BabyProvider.getInstance().getBabyById(baby_id);
                        if(baby != null && !baby.isFamily() && !baby.isBuddy()){
                            if(!TextUtils.isEmpty(baby.relation_type) && "family".equals(baby.relation_type)){
                                // daddy & mommy --> member timeline
                            }else {
                                return null;
                            }
                        }
                        if(baby==null){
                            Global.startHome(context);
                            return null;
                        }else {
                            intent = new Intent(context, MemberTimelineActivity.class);
                            // The enter bean is posted as a sticky event because the caller starts
                            // the activity only after this method returns; a sticky post is still
                            // delivered when the new screen subscribes.
                            EventBus.getDefault().postSticky(
                                    new MemberTimelineActivity.MemberTimelineEnterBean(MemberProvider.getInstance().getMemberIdByBabyId(baby_id))
                                            .setFromWhere(context.getClass().getSimpleName()));
                            return intent;
                        }
                    }else {
                        intent = new Intent(context, NMomentTransferActivity.class);
                        intent.putExtra("tag", eventId);
                        intent.putExtra("res_id", eventId);
                        intent.putExtra("id", eventId);
                        // For event links, has_comment is true only when the path is a likes link;
                        // a plain event id opens without comments.
                        intent.putExtra("has_comment", isLike);
                        intent.putExtra("keyboard_visible", false);
                        intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                        if(Global.isFamilyTree()){
                            intent.putExtra("action", true);
                        }
                        if(isEvent && !TextUtils.isEmpty(eventId)) {
                            intent.putExtra("event_id", eventId);
                            intent.putExtra("is_user_feed", false);
                        }
                        return intent;
                    }
                }else if(!isGrowth){
                    intent = new Intent(context, NMomentTransferActivity.class);
                    if(Global.isFamilyTree()){
                        intent.putExtra("action", true);
                    }
                    intent.putExtra("tag", eventId);
                    intent.putExtra("res_id", eventId);
                    intent.putExtra("id", eventId);
                    intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                    return intent;
                }else {
                    Global.startHome(context);
                    return null;
                }
            }
        }else if(HOST_FEEDBACK.equals(host)){
            // Only the exact path "new" opens the feedback form, with an optional tag category.
            // Every other path, including none, shows the feedback history.
            if("new".equals(path)){
                intent = new Intent(context, FeedbackActivity.class);
                String tag = uri.getQueryParameter("tag");
                if(!TextUtils.isEmpty(tag)) {
                    intent.putExtra("category", tag);
                }
                return intent;
            }else{
                return new Intent(context, FeedbackHistoryActivity.class);
            }
        }else if(PATH_RELATIONSHIPS.equals(host)){
            // Only a valid baby_id is parsed here; this branch builds no Intent, so the method
            // returns null.
            String babyId = uri.getQueryParameter("baby_id");
            try {
                if(!TextUtils.isEmpty(babyId)){
                    baby_id = Long.valueOf(babyId);
                }
            }catch (Exception ignored){
            }

        }else if(HOST_TAGGING_RECORD.equals(host)){
            try {
                long paramBabyId;
                // A missing baby_id becomes -1. A non-numeric one throws, which the catch below
                // turns into a null return.
                if(TextUtils.isEmpty(uri.getQueryParameter("baby_id"))) {
                    paramBabyId = -1;
                }else{
                    paramBabyId = Long.valueOf(uri.getQueryParameter("baby_id"));
                }
                String tagId = uri.getQueryParameter("tag_id");
                // Without a tag_id, the baby must match a member in the server timeline sort; if
                // none matches, null is returned so no empty tag list is shown.
                if(TextUtils.isEmpty(tagId)){
                    boolean hit = false;
                    List<String> memberIds = MemberProvider.getInstance().getServerTimelineSort();
                    if(memberIds!=null && memberIds.size()>0){
                        for(String mid : memberIds){
                            if(MemberProvider.getInstance().getBabyIdByMemberId(mid) == paramBabyId){
                                hit = true;
                                break;
                            }
                        }
                    }
                    if(!hit){
                        return null;
                    }

                    intent = new Intent(context, Pig2019MainActivity.class);
                    // Opens the main activity on the tag-list tab for that baby, clearing the back
                    // stack the same way as the tabs host.
                    intent.putExtra("index", Pig2019TagListFragment.TAB_INDEX);
                    intent.putExtra("baby_id", paramBabyId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }else {
                    // Height and weight tags have dedicated detail screens; any other tag id opens
                    // the generic tag detail.
                    if (TagUtil.isHeightTagId(tagId)) {
                        return HeightDetailActivity.getLaunchIntent(context, paramBabyId);
                    } else if (TagUtil.isWeightTagId(tagId)) {
                        return WeightDetailActivity.getLaunchIntent(context, paramBabyId);
                    } else {
                        return NTagDetailActivity.getLaunchIntent(context, new NTagDetailActivity.EnterBean(tagId, paramBabyId));
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(HOST_MOMENTS.equals(host)){
            if(PATH_MISTAKES.equals(path)){
                return new Intent(context, NewUploadQueueActivity.class);
            }else if(PATH_VIPS.equals(path)){
                intent = new Intent(context, RemovingMomentsActivity.class);
                String param_baby_id = uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(param_baby_id)){
                    try {
                        intent.putExtra("baby_id", Long.valueOf(param_baby_id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return intent;
            }else{
                if(!TextUtils.isEmpty(path)){
                    if(StringHelper.isAllNumber(path)){
                        intent = new Intent();
                        intent.setClass(context, NMomentTransferActivity.class);
                        if (Global.isFamilyTree()) {
                            intent.putExtra("action", true);
                        }
                        intent.putExtra("tag", path);
                        intent.putExtra("res_id", path);
                        intent.putExtra("id", path);
                        intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                        return intent;
                    }
                }
            }
        }else if(HOST_BABY_FOOTS.equals(host)){
            intent = new Intent(context, ChatRecentlyViewActivity.class);
            return intent;
        }else if(HOST_USER.equals(host)){
            if(HOST_BIND_PHONE.equals(path)){
                intent = new Intent(context, BindAccountActivity.class);
                intent.putExtra("bind",0);
                intent.putExtra("unbindShow",false);
                return intent;
            }
        }else if(PATH_UPLOADING.equals(host)){
            return new Intent(context, NewUploadQueueActivity.class);
        }else if(PATH_VIPS.equalsIgnoreCase(host)){
            // The vips host only knows the "manage" path (case-insensitive); anything else returns
            // null.
            if("manage".equalsIgnoreCase(path)){
                return new Intent(context, VIPSelectBabyActivity.class);
            }
        }else if(HOST_BIND_PHONE.equals(host)){
            // Unlike user/bind_phone, this host opens binding in the registration-dialog mode with
            // skip hidden and back allowed.
            intent = new Intent(context, BindAccountActivity.class);
            intent.putExtra("bind",0);
            intent.putExtra("canBack",true);
            intent.putExtra("showSkip",false);
            intent.putExtra("fromRegister",true);
            intent.putExtra("fromWhere","dialog");
            return intent;
        }else if(PATH_TH_EVENTS.equals(host) || HOST_USER_FEED.equalsIgnoreCase(host)){
            String ids = uri.getQueryParameter("ids");
            String eventType = uri.getQueryParameter("type");
            // The path "moments" shows the given ids on a simple map. Any other path is treated as
            // one event id. With no path, the ids parameter is used as the event id instead.
            if(!TextUtils.isEmpty(path)){
                if(HOST_MOMENTS.equals(path)){
                    intent = THSimpleMapActivity.getLaunchActivity(context, ids);
                }else{
                    intent = new Intent(context, NMomentTransferActivity.class);
                    intent.putExtra("event_id", path);
                    // Only rich_text events also pass the id as tag.
                    if("rich_text".equals(eventType)){
                        intent.putExtra("tag", path);
                    }
                    intent.putExtra("is_user_feed", HOST_USER_FEED.equalsIgnoreCase(host));
                    intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                }
            }else if(!TextUtils.isEmpty(ids)){
                intent = new Intent(context, NMomentTransferActivity.class);
                intent.putExtra("event_id", ids);
                intent.putExtra("is_user_feed", HOST_USER_FEED.equalsIgnoreCase(host));
                intent.putExtra("ignore_permission", uri.getQueryParameter("ignore_permission"));
                String title = uri.getQueryParameter("title");
                if(!TextUtils.isEmpty(title)){
                    intent.putExtra("title", title);
                }
            }
            // When no type is given, comments are shown for user_feeds links but not for events
            // links. An Intent is only built when a path or ids is present.
            if(TextUtils.isEmpty(eventType) && intent != null){
                intent.putExtra("has_comment", HOST_USER_FEED.equalsIgnoreCase(host));
            }
            return intent;
        }else if(HOST_DISK_CLEAR.equals(host)){
            // A missing or non-numeric path gives baby id 0 for the clear screen.
            long baby_id1 = getIdFromPath(path);
            intent = new Intent(context, ClearActivity.class);
            intent.putExtra("baby_id", baby_id1);
            return intent;
        }else if(HOST_USERS.equalsIgnoreCase(host)){
            // Path is "<memberId>" or "<memberId>/timeline"; the member id is the part before the
            // first slash. Any path containing "timeline" counts as a timeline link.
            int process = path.indexOf("/");
            String tempMemberId = process >= 0 ? path.substring(0, process) : path;
            int index1 = path.indexOf("timeline");
            boolean isTimeline = index1 >= 0;
            if(TextUtils.isEmpty(tempMemberId)) {
                return null;
            }
            if(isTimeline){
                // The timeline is launched directly and null is returned. When event_id is
                // present, a ToBabyScrollToEvent is posted on the UI thread three seconds later,
                // so it arrives after the screen has been started.
                MemberTimelineActivity.launchActivity(context, MemberProvider.getInstance().getMemberById(tempMemberId), null);
                String event_id = uri.getQueryParameter("event_id");
                String taken_gmt = uri.getQueryParameter("date");
                if (!TextUtils.isEmpty(event_id)) {
                    ThreadHelper.postUIThreadDelayed(() -> EventBus.getDefault().post(new ToBabyScrollToEvent(event_id)),3, TimeUnit.SECONDS);
                }
                return null;
            }else{
                intent =  new Intent(context, MemberDetailActivity.class);
                intent.putExtra("id", tempMemberId);
                return intent;
            }
        }else if(HOST_FAMILY_INVITATIONS.equalsIgnoreCase(host)){
            if("list".equals(path)){
                // list launches member management directly. new with a known user_id opens the
                // invite dialog; an unknown or missing user opens the add-family screen. Every
                // path returns null.
                FamilyMemberManagementActivity.launchActivity(context, true, "hint");
                return null;
            }else if("new".equals(path)) {
                String userId = uri.getQueryParameter("user_id");
                if (!TextUtils.isEmpty(userId) && MemberProvider.getInstance().getMemberById(userId) != null) {
                    List<InviteBabyPermissionBean> babeList = new ArrayList<>();
                    babeList.add(new InviteBabyPermissionBean(MemberProvider.getInstance().getMemberById(userId)));
                    InviteBabyPermissionBean memberPermission = new InviteBabyPermissionBean(babeList);
                    //邀请弹框
                    Pig2019InviteMsgHelper.getInstance().inviteBySource(context, UserProvider.getUserId() + "", (Global.isOverseaAccount() ? "facebook" : "wechat"), true, memberPermission, "open_url");
                }else {
                    AddFamilyOrFriendsActivity.launchActivity(context, false, "hint");
                    return null;
                }
            }
        }else if(HOST_USER_FOLLOWS.equalsIgnoreCase(host)){
            // Launches the follow list directly; the Intent stays null, so the caller starts
            // nothing.
            FollowListActivity.launchActivity(context);
        }else if(PATH_MAPS.equalsIgnoreCase(host)){
            String geofenceId = uri.getQueryParameter("geofence_id");
            String targetUserId = uri.getQueryParameter("user_id");
            // Launches the shared-location map with the optional user_id and geofence_id and
            // returns null.
            MultiShareLocationActivity.launchActivity(context, targetUserId, geofenceId);
            return null;
        }else if(HOST_FAMILY_INVITATIONS.equals(host)){
            if("list".equals(path)){
                String userId = uri.getQueryParameter("user_id");
                if(MemberProvider.getInstance().getMemberById(userId)!=null){
                    intent = new Intent(context, MemberListActivity.class);
                    EventBus.getDefault().postSticky(new MemberListActivity.MemberListEnterBean(MemberProvider.getInstance().getMemberById(userId)));
                    return intent;
                }
            }
            return null;
        }else if(PATH_SHARES.equalsIgnoreCase(host)){//分享合集
            try {
                // A share holding exactly one moment, when the network is available, is fetched
                // first and returns null right away. The callback later opens a single big-photo
                // viewer, the collection for several moments, or a deleted-content toast. Every
                // other case returns the collection Intent synchronously.
                if("1".equalsIgnoreCase(uri.getQueryParameter("moments_count")) && NetworkUtils.isNetAvailable()){
                    String finalPath = path;
                    UserServerFactory.getMomentsShares(path, new THDataCallback<MomentsShareServerBean>() {
                        @Override
                        public void dataLoadSuccess(int requestType, MomentsShareServerBean momentsShareServerBean) {
                            if(momentsShareServerBean.moments != null && !momentsShareServerBean.moments.isEmpty()) {
                                if(momentsShareServerBean.moments.size() == 1){
                                    SimpleDateFormat sdf = new SimpleDateFormat(Global.getString(R.string.map_moment_format_time));
                                    List<IBigPhotoShower> pics = new ArrayList<>();
                                    MapMoment moment;
                                    moment = momentsShareServerBean.moments.get(0);
                                    pics.add(new ImageSource(
                                            moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG),
                                            moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG),
                                            moment.getVideoPath(),
                                            "video".equals(moment.type)).setTitle(momentsShareServerBean.title)
                                            .setDesc(sdf.format(new Date(moment.taken_at_gmt*1000L))));
                                    BigPhotoShowerActivity.launchActivity(context, new BigPhotoShowerActivity.EnterBean(0, pics).setShowTopBar(true).setShowDownloadSingleBtn(true), null);
                                }else {
                                    ShareMomentsCollectionActivity.launchActivity(context, finalPath);
                                }
                            }else{
                                THToast.show(R.string.prompt_deleted_content2);
                            }
                        }

                        @Override
                        public void dataLoadFail(int requestType, ServerError serverError) {
                            THToast.show(R.string.prompt_deleted_content2);
                        }
                    });
                }else{
                    return ShareMomentsCollectionActivity.getIntent(context, path);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }else if(HOST_FAMILY_RELATIONS.equals(host)){
            if("list".equals(path)){
                // With a user_id only a member the provider knows is used, else no Intent. Without
                // one the current user's own member record is used.
                if(StringUtils.isNotEmpty(user_id)){
                    IMember member = MemberProvider.getInstance().getMemberById(user_id);
                    if(member!=null){
                        intent = MemberListActivity.geLaunchIntent(context,member);
                    }
                }else{
                    IMember member = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
                    intent = MemberListActivity.geLaunchIntent(context, member);
                }
            }else if("setting".equals(path)){
                // The family detail screen gets both the user_id and with_user_id parameters as
                // they are, possibly null.
                String relationUserId  = uri.getQueryParameter("with_user_id");
                intent = FamilyDetailActivity.getLaunchActivityIntent(context,user_id,relationUserId);
            }
        } else if ("give_a_mark".equals(host)) {
            intent = NewRateActivity.Companion.getIntent(context, "timeline_hint");
        }

        return intent;
    }

    /**
     * Opens the URI in a Chrome Custom Tab after appending the locale parameter. Slide animations
     * are set for both opening and closing, and the page title is shown.
     */
    public static void openBrowser(Context context, Uri uri){
        uri = uri.buildUpon().appendQueryParameter("locale", Global.getString(R.string.url_add)).build();

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

        builder.setStartAnimations(context, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        builder.setExitAnimations(context, R.anim.slide_in_from_left, R.anim.slide_out_to_right);

        builder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = builder.build();

        // launchUrl needs an Activity to run the start animations. For other contexts the tab
        // Intent is started manually with NEW_TASK and the URI set as data.
        if(context instanceof Activity){
            customTabsIntent.launchUrl(context, uri);
        }else {
            Intent intent = customTabsIntent.intent;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            // startActivity with an options Bundle exists only from API 16, so older devices start
            // without the animation bundle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivity(intent, customTabsIntent.startAnimationBundle);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Opens the URI in WebSafeBaseActivity. When DeviceUtils.isUpAsLollipop() is false and the URL
     * ends in .m3u8, it is played in the video player instead.
     */
    public static void openSafeWebView(Context context, Uri uri){
        if(!DeviceUtils.isUpAsLollipop() && isM3U8(uri.toString())){
            playHlsVideo(context, uri);
            return;
        }

        Intent intent = getOpenSafeWebViewIntent(context, uri);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the web-view Intent with the locale parameter appended and the action, title and back
     * extras set. It adds NEW_TASK itself, so callers that only start the Intent also work from
     * non-Activity contexts.
     */
    private static Intent getOpenSafeWebViewIntent(Context context, Uri uri){
        uri = uri.buildUpon().appendQueryParameter("locale", Global.getString(R.string.url_add)).build();

        Intent intent = new Intent();
        intent.setClass(context, WebSafeBaseActivity.class);
        intent.putExtra("url", uri.toString());
        intent.putExtra("action", true);
        intent.putExtra("title", true);
        intent.putExtra("back", true);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Only the exact suffixes ".m3u8" and ".M3U8" match, so a URL with a query after the
     * extension, such as "a.m3u8?x=1", or mixed case ".M3u8", is not treated as HLS.
     */
    public static boolean isM3U8(String url){
        return !TextUtils.isEmpty(url) && (url.endsWith(".m3u8") || url.endsWith(".M3U8"));
    }

    private static void playHlsVideo(Context context, Uri derUri){
        THVideoPlayActivity.play(context, derUri.toString(), null);
        // The "C" marker is reported to the play-exception monitor each time this fallback path
        // plays a stream.
        Global.toMonitorPlayException("C");
    }

    /**
     * Unlike the safe web view, the shop web view gets the URL unchanged, with no locale parameter
     * and no extra flags.
     */
    private static void openShopWebView(Context context, Uri uri){
        Intent intent = new Intent();
        intent.setClass(context, WebBaseActivity.class);
        intent.putExtra("url", uri.toString());
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only when a native shop screen was started. false tells switchTo to retry the
     * link under the babybook scheme. A host that is empty or not a shop host gives false.
     */
    private static boolean openShopNativeView(Context context, Uri uri){
        String host = uri.getHost();
        String path = uri.getPath();
        if(TextUtils.isEmpty(host)){
            return false;
        }
        Intent intent = null;
        if(HOST_COUPONS.equalsIgnoreCase(host)){
            intent = new Intent(context, CouponsActivity.class);
        }else if(HOST_ORDERS.equalsIgnoreCase(host)){
            if(TextUtils.isEmpty(path)){
                intent = new Intent(context, ManageOrderActivity.class);
            }else {
                // path.substring(1) drops the leading slash, and the rest must be a number: "/123"
                // gives order 123. A non-numeric order id throws up to the catch in switchTo.
                String token = path.substring(1);
                intent = new Intent(context, OrderDetailsActivity.class);
                intent.putExtra("order_id", Long.valueOf(token));
            }
        }else if(HOST_PRODUCTS.equals(host) || HOST_SHOP.equals(host)){
            if(TextUtils.isEmpty(path)){
                intent = new Intent(context, ShopActivity.class);
            }else {
                // Same product routing as the babybook products host, but the leading slash is
                // stripped here and no from extra is passed; a non-numeric id becomes product 0.
                long id = getIdFromPath(path.substring(1));
                intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("product_id", id);
                String babyId = uri.getQueryParameter("baby_id");
                if(!TextUtils.isEmpty(babyId)){
                    try {
                        intent.putExtra("baby_id", Long.valueOf(babyId));
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        if(intent != null) {
            // Started without a NEW_TASK check, so this relies on the context passed to switchTo.
            context.startActivity(intent);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Parses a whole string as a long id, returning 0 for anything that does not parse, including
     * null, empty text or "12/x". Callers treat 0 as "no id".
     */
    private static long getIdFromPath(String path){
        long id = 0l;
        try{
            id = Long.valueOf(path);
        }catch (Exception ignored){
        }
        return id;
    }
}
