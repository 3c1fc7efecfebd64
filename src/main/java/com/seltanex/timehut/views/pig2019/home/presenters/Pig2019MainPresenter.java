/*
 * Drives the main screen through its View. The constructor links the presenter and the view and
 * registers the presenter on the EventBus. init() then runs the startup work: permission request,
 * payment check, upload service, statistics, update check, shortcut and the inactivity reminder.
 * After that, main-thread subscribers turn bus events into view calls such as badge refreshes,
 * dialogs and album navigation data. Call init() after construction, because it needs the view's
 * context, and call destory() to unregister from the bus and release the purchase helper.
 */
package com.seltanex.timehut.views.pig2019.home.presenters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.BaseUIHelper;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.UpdateChecker;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.event.THSystemDialogEvent;
import com.seltanex.timehut.monitor.THMonitorUtils;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.VideoPriceModel;
import com.seltanex.timehut.uploader.THUploadService;
import com.seltanex.timehut.views.VideoSpace.helper.THPurchaseHelper;
import com.seltanex.timehut.views.VideoSpace.widgets.OnGoogleConsumedCallback;
import com.seltanex.timehut.views.familytree.relation.RelationProvider;
import com.seltanex.timehut.views.home.MainHome.event.ShowDeleteDialogEvent;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.home.helper.HomeSharePreferenceHelper;
import com.seltanex.timehut.views.pig2019.events.ChatBadgeEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.timehut.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.timehut.views.pig2019.home.contract.Pig2019MainContract;
import com.seltanex.timehut.views.pig2019.map.event.RefreshMapBadgeEvent;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.timehut.views.pig2019.widgets.UploadShareNotifyDialog;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.widgets.DialogRenewVIP;
import com.seltanex.timehut.widgets.THSystemDialog;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.notification.NotificationHelper;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.ShortcutDynamicUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class Pig2019MainPresenter extends BaseUIHelper<Pig2019MainContract.View> {
    /**
     * Created only for overseas accounts that have an auth token. It is destroyed and cleared when
     * its init finishes or when destory() runs, whichever comes first.
     */
    private THPurchaseHelper mPurchaseGoogleHelper;
    /**
     * Babies that have already been shown a renewal dialog during this presenter's life. It is
     * created lazily, so it stays null until the first delete-dialog event.
     */
    private Set<Long> vipExpireDialogShownBabySet;

    public Pig2019MainPresenter(Pig2019MainContract.View ui) {
        super(ui);
        ui.setPresenter(this);
        // Events can arrive from here on, even before init(). destory() must unregister, or the
        // bus keeps a reference to this presenter.
        EventBus.getDefault().register(this);
    }

    public void init() {
        requestPermission();
        checkGooglePlayPaymentState();
        THUploadService.start();

        // Statistics, share copy text and relation data are loaded off the UI thread, so init()
        // does not wait for them.
        ThreadHelper.runOnMinorThread(() -> {
            StatisticsProcesser.getInstance().setSignUpFromUsed();
            StatisticsProcesser.getInstance().postLaunchStatistics( false, null, null);
            NormalServerFactory.getSharCopywritings();
            RelationProvider.getInstance().init();
        });

        // Fires only for an account created today and less than 20 minutes ago (20 * 60 * 1000 =
        // 1,200,000 ms) whose per-user registered key is absent. The key is written before the
        // delayed call, so a later init() does not notify the server again.
        if(UserProvider.getUser()!= null && UserProvider.getUser().created_at != null && DateHelper.isToday(UserProvider.getUser().created_at.getTime()) && System.currentTimeMillis() - UserProvider.getUser().created_at.getTime() < 20 * 60 * 1000
                && !SharedPreferenceProvider.getInstance().getAppSP().contains("IS_REGISTERED_"+UserProvider.getUserId())){
            // 注册完成3秒后通知服务器
            SharedPreferenceProvider.getInstance().putAppSPBoolean("IS_REGISTERED_" + UserProvider.getUserId(), true);
            ThreadHelper.postUIThreadDelayed(() -> {
                UserServerFactory.notifyServerRegisterDone();
            }, 3, TimeUnit.SECONDS);
        }
        ThreadHelper.runOnMinorThread(() -> {
            new THMonitorUtils()
                    .recordLaunchTimes()
                    .recordAppInstallTime()
                    .autoReport();
            long curTime = System.currentTimeMillis();
            // The update check is throttled to once every 3 hours (1000 * 60 * 60 * 3 = 10,800,000
            // ms). With no stored time, the default of 0 lets the first run through.
            long LastCheckUpdateVersionTime = SharedPreferenceProvider.getInstance().getAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", 0);
            if (curTime - LastCheckUpdateVersionTime < (1000 * 60 * 60 * 3)) {
                return;
            }

            // The time is saved before the availability check, so even when no UpdateChecker is
            // created, the next attempt waits another 3 hours.
            SharedPreferenceProvider.getInstance().putAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", curTime);
            if (!HomeSharePreferenceHelper.checkAvailableUpdate()) {
                new UpdateChecker(getUI().getContext());
                HomeSharePreferenceHelper.setUpdateVersion(System.currentTimeMillis());
            }
        });

        createIconShortcut();
        checkLongDayUpload();
        // Daily activity is recorded only in the first week after registration (days 0 to 6),
        // sending the day number and the direct-line family count.
        if(UserProvider.hasUser() && UserProvider.getUser().getRegistrationDays() >= 0 && UserProvider.getUser().getRegistrationDays() < 7) {
            THStatisticsUtils.recordEventOnlyToOurServer("A_family_version_DAU",
                    "" + UserProvider.getUser().getRegistrationDays(), ""+MemberProvider.getInstance().getMyDirectLineFamilyCount());
        }
    }

    /**
     * Works out whole days since the last stored upload time and finds the largest threshold
     * reached. It notifies only if that threshold is above the last one alerted. Example: 10 days
     * with a last alert of 3 picks 7, stores 7 and notifies; the next launch sees 7 is not below 7
     * and stays silent until 15 days.
     */
    private void checkLongDayUpload() {
        final int[] days = {3, 7, 15, 30};
        long nowTime = System.currentTimeMillis();
        // With no stored upload time, the default is now, so dis is 0 and no threshold is reached.
        long lastTime = SharedPreferenceProvider.getInstance().getUserSPLong("LAST_UPLOAD_TIME", nowTime);
        int dis = (int)((nowTime - lastTime) / (1000 * 60 * 60 * 24));
        //判断是否已经提醒过更长的时间
        for (int i = days.length -1 ; i >= 0; i--) {
            int d = days[i];
            if (dis >= d) {
                int lastAlertDay = SharedPreferenceProvider.getInstance().getUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", 0);
                if (lastAlertDay < d) {
                    SharedPreferenceProvider.getInstance().putUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", d);
                    notifyLongNoUpload(getUI().getContext(), d);
                }
                // Breaking at the first match means only the highest reached threshold is checked,
                // never a smaller one below it.
                break;
            }
        }
    }

    /**
     * Posts notification id 101 on the timehut_core channel. Tapping it opens the local photo
     * picker with maxCount 100 and the source tag timeline_card, and the text includes the day
     * threshold.
     */
    private void notifyLongNoUpload(Context context, int day) {
        final int maxCount = 100;
        Intent i = SimplePhotoLocalGridActivity.getLaunchActivityIntent(context, false, 0, maxCount, null, "timeline_card");
        NotificationHelper.sendTextNotificationToSpecifyChannel("timehut_core", 101,
                Global.getString(R.string.app_name), Global.getString(R.string.label_long_time_no_upload, day), i);
    }

    @Override
    public void destory() {
        // Mirrors the constructor's registration so that bus events stop reaching a destroyed
        // view.
        EventBus.getDefault().unregister(this);
        if(mPurchaseGoogleHelper != null) {
            mPurchaseGoogleHelper.onDestroy();
            mPurchaseGoogleHelper = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        // The upload share prompt appears only while the view exists and page index 0 is showing.
        // It targets the baby of the latest current member.
        if(getUI() == null || getUI().getCurrentPageIndex() != 0) {
            return;
        }

        UploadShareNotifyDialog.showDialog(getUI().getSupportFragmentManager(), MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().getLatestCurrentMemberId()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THSystemDialogEvent event) {
        // Skipped while the screen is not resuming and for events from the two named fragments.
        // The dialog content comes from the global bean, not from the event.
        if (!getUI().isResuming()) {
            return;
        }
        if ("BabyAndBuddyFragment".equals(event.fromWhere) ||
                "HomeFutureLetterFragment".equals(event.fromWhere)) {
            return;
        }
        if (GlobalData.gTHSystemDialogBean == null) {
            return;
        }
        THSystemDialog.launch(GlobalData.gTHSystemDialogBean, ((BaseActivityV2) getUI().getContext()).getSupportFragmentManager());
    }

    private Set<Long> getVipExpireDialogShownBabySet() {
        if (vipExpireDialogShownBabySet == null) {
            vipExpireDialogShownBabySet = new HashSet<>(2);
        }
        return vipExpireDialogShownBabySet;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowDeleteDialogEvent event) {
        // Each babyID gets at most one renewal dialog per presenter instance; repeated events for
        // the same baby are ignored.
        if(!getVipExpireDialogShownBabySet().contains(event.babyID)) {
            DialogRenewVIP dialog = new DialogRenewVIP(getUI().getContext(), event.babyID);
            dialog.show();
            getVipExpireDialogShownBabySet().add(event.babyID);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMainBadgeEvent event) {
        if(getUI() == null) {
            return;
        }
        getUI().refreshChatBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent event) {
        // Routed through the chat badge handler so both events share the same throttle.
        onEvent(new ChatBadgeEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatBadgeEvent event) {
        if(getUI() == null) {
            return;
        }
        // No badge refresh happens while the chat fragment is loaded.
        if(getUI().isChatFragmentLoaded()) {
            return;
        }

        // The first event creates a subject that emits at most its last value per second and
        // refreshes at once. Later events only feed the subject, so a burst within one second
        // gives a single refresh at the end of that window.
        if(debounceChatBadgePS == null) {
            debounceChatBadgePS = PublishSubject.create();
            debounceChatBadgePS
                    .throttleLast(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Boolean>(){
                        @Override
                        public void onNext(Boolean aBoolean) {
                            refreshChatBadgeNow();
                        }
                    });

            refreshChatBadgeNow();
        } else {
            debounceChatBadgePS.onNext(false);
        }
    }

    /**
     * The emitted value is ignored; each emission only signals that a refresh is due.
     */
    private PublishSubject debounceChatBadgePS;
    private void refreshChatBadgeNow() {
        getUI().refreshChatBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMapBadgeEvent event) {
        if(getUI() == null) {
            return;
        }
        getUI().showMapBadge(event.show);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAlbumNavEvent event) {
        // getNavData() runs on the computation scheduler, and its result is applied to the view on
        // the main thread. getUI() is therefore read from a background thread here.
        Single.just(0)
                .map(new Func1<Integer, LinkedHashMap<Integer, List<Integer>>>() {
                    @Override
                    public LinkedHashMap<Integer, List<Integer>> call(Integer integer) {
                        return getUI().getAlbumFragment().getNavData();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<LinkedHashMap<Integer, List<Integer>>>() {
                    @Override
                    public void onNext(LinkedHashMap<Integer, List<Integer>> data) {
                        getUI().setNavData(data);
                    }
                });
    }

    /**
     * Asks for storage write permission. Only a refusal has a visible effect, a toast; a grant
     * does nothing further.
     */
    private void requestPermission() {
        ((BaseActivityV2)getUI().getContext()).requestPermission(new DataCallback<Boolean>() {
            @Override
            public void dataLoadSuccess(Boolean obj, Object... args) {

            }

            @Override
            public void dataLoadFail(Object... args) {
                THToast.show(R.string.no_permission_storage_content);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void checkGooglePlayPaymentState() {
        // Users without an auth token and accounts that are not overseas get no purchase helper at
        // all.
        if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
            return;
        }

        if(!Global.isOverseaAccount()){
            return;
        }
        mPurchaseGoogleHelper = new THPurchaseHelper((Activity) getUI().getContext(), null, new OnGoogleConsumedCallback<VideoPriceModel>() {
            @Override
            public void onPurchaseInitFinish() {
                // The null check covers destory() having already released the helper before init
                // finished.
                if(mPurchaseGoogleHelper != null) {
                    mPurchaseGoogleHelper.onDestroy();
                    mPurchaseGoogleHelper = null;
                }
            }

            @Override
            public void onGoogleConsumed(long result, VideoPriceModel bean, Object... args) {

            }
        });
    }

    /**
     * 创建pig的快捷方式
     */
    private void createIconShortcut() {
        // The dynamic shortcut is created only on API 23 (M) and above, which
        // Icon.createWithResource also requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = getUI().getContext();
            // 通过Intent来指定快捷方式点击后展示的内容，这里打开本地相册选图页
            Intent shortcutIntent = new Intent(context, SimplePhotoLocalGridActivity.class);
            // These extras set the picker to 100 images, no camera button, type 0 and the source
            // tag pig_icon_shortcut.
            shortcutIntent.putExtra("max_image_number", 100);
            shortcutIntent.putExtra("show_camera_button", false);
            shortcutIntent.putExtra("type", 0);
            shortcutIntent.putExtra("from", "pig_icon_shortcut");
            ShortcutDynamicUtils.createIconShortcut(context, "pig_icon_shortcut",
                    Icon.createWithResource(context, R.drawable.ic_add_circle_outline), Global.getString(R.string.header_post_photo), shortcutIntent);
        }

    }
}
