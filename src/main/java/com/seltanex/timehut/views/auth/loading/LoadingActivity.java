/*
 * Shows the pre-login screen: a guide pager with page dots, a self-scrolling text pager, a
 * Facebook login button and an email login button. On create it logs out, builds the pagers,
 * schedules a delayed toast naming the last used login type and, when no user data is cached,
 * reports app activation from a background thread. A valid Facebook session reported by the base
 * class is sent to the server. On success it starts background refresh work, lets LoginLogicHelper
 * process the result and finishes. The screen also closes on a ClearActivityTaskEvent or on
 * RESULT_OK for request code 100.
 */
package com.seltanex.timehut.views.auth.loading;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.sns.SNSBaseActivity;
import com.seltanex.timehut.client.PushUtils;
import com.seltanex.timehut.helper.ImageLoader.THAIService;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.ShareIconListModel;
import com.seltanex.timehut.views.auth.loading.adapter.LoginGuideAdapter;
import com.seltanex.timehut.views.auth.loading.adapter.LoginGuideTextAdapter;
import com.seltanex.timehut.views.auth.loading.helper.LoadingVPChangeListener;
import com.seltanex.timehut.views.auth.loading.helper.LoginLogicHelper;
import com.seltanex.timehut.views.auth.login.ClearActivityTaskEvent;
import com.seltanex.timehut.views.auth.login.LoginWithMailActivity;
import com.seltanex.timehut.views.familytree.invite.InviteRedPointHelper;
import com.seltanex.timehut.widgets.SwitchPoint;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Button taps arrive through onClick, and Facebook results through onSessionStateChangeOnFacebook,
 * which this class overrides.
 */
public class LoadingActivity extends SNSBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private ViewPager tvViewPager;
    private ViewGroup fbLoginBtn;
    private TextView btnOtherLogin;

    /**
     * Made visible in loadDataOnCreate. By standard ViewStub behaviour this inflates its layout,
     * and that happens before initLoginView runs its findViewById lookups.
     */
    @BindView(R.id.loading_guide_VS)
    public ViewStub mGuideVS;

    @Override
    protected void initActivityBaseView() {
        setStatusBarTransparentWithoutNavBar();
        hideActionBar();

        // Sent only to the app's own statistics server, unlike the button events, which go through
        // recordEvent.
        THStatisticsUtils.recordEventOnlyToOurServer("login_launch_page", null);
    }

    @Override
    protected void loadDataOnCreate() {
        // Paired with unregister in onDestroy. It lets onEvent(ClearActivityTaskEvent) close this
        // screen.
        EventBus.getDefault().register(this);
        // Global.logout runs on every creation of this screen, before any login UI is set up.
        Global.logout(this);
        mGuideVS.setVisibility(View.VISIBLE);
        initLoginView();
        // Scheduled after the views exist. A tap on either login button cancels it.
        tipsLatestLoginType();
        registrationActivated();

        THAIService.launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 together with RESULT_OK closes this screen. Other codes or a
        // cancelled result leave it open.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void initLoginView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new LoginGuideAdapter(getSupportFragmentManager()));
        // Keeps up to four pages on each side of the current one attached, so swiping through the
        // guide does not rebuild them.
        viewPager.setOffscreenPageLimit(4);
        // This listener is given the SwitchPoint dots. refreshSwitchPoint is called once by hand,
        // because adding a page listener does not fire for the page already showing.
        LoadingVPChangeListener listener = new LoadingVPChangeListener(viewPager, (SwitchPoint) findViewById(R.id.switchPoint));
        viewPager.addOnPageChangeListener(listener);
        listener.refreshSwitchPoint();

        tvViewPager = (ViewPager) findViewById(R.id.app_guide_text_vp);
        tvViewPager.setAdapter(new LoginGuideTextAdapter(getSupportFragmentManager(), viewPager, tvViewPager));
        // No dot indicator is passed for the text pager. Auto-scroll is started only on this
        // pager's listener, not on the image pager's.
        LoadingVPChangeListener listener1 = new LoadingVPChangeListener(tvViewPager, null);
        tvViewPager.addOnPageChangeListener(listener1);
        listener1.startAutoScroll(4);

        fbLoginBtn = (ViewGroup) findViewById(R.id.btn_fb_login);
        fbLoginBtn.setOnClickListener(this);
        btnOtherLogin = (TextView) findViewById(R.id.btn_login);
        btnOtherLogin.setOnClickListener(this);
    }

    /**
     * Reports app activation only when no current_baby value and no cached member are stored. The
     * work runs on a minor thread so the sleeps never block the UI.
     */
    private void registrationActivated() {
        // current_baby counts as absent only when null, while member counts as absent when null or
        // empty.
        String current_baby = SharedPreferenceProvider.getInstance().getUserSP().getString("current_baby", null);
        String member = SharedPreferenceProvider.getInstance().getUserSP().getString("MEMBER_CACHE", null);
        if(current_baby == null && TextUtils.isEmpty(member)) {
            //防止AMS服务器未加载完成
            ThreadHelper.runOnMinorThread(new Runnable() {
                @Override
                public void run() {
                    int count = 0;
                    // If the URLs stay null, the checks at count 0, 1 and 2 each pass and sleep 2
                    // s, then count 3 fails the test, so the wait is at most about 6 s. If the
                    // URLs appear earlier, the loop stops at its next check.
                    while (THNetworkHelper.mServerUrls == null && count++ < 3) {
                        try {
                            // An interrupt only prints the trace, and the loop carries on to its
                            // next check.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs whether or not the URLs arrived. Any exception is swallowed so nothing
                    // escapes the minor thread.
                    try {
                        StatisticsProcesser.getInstance().requestAppActive();
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    /**
     * The pending last-login tip. The subscriber sets it back to null on completion or error, and
     * cancelLatestLoginTips unsubscribes it.
     */
    Subscription mLatestLoginSubscription;

    private void tipsLatestLoginType() {
        // Drops any earlier pending tip, so at most one is scheduled at a time.
        if(mLatestLoginSubscription != null)
            mLatestLoginSubscription.unsubscribe();
        // The stored type is read now, when the tip is scheduled, not when the 5-second delay
        // ends. Delivery moves to the main thread so the toast can be shown.
        mLatestLoginSubscription = Observable.just(SharedPreferenceProvider.getInstance().getAppSPString("LATEST_LOGIN_TYPE", null))
                .delay(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        String typeMsg = null;
                        // Only "email" and "phone" give a message. Null or any other stored value
                        // leaves typeMsg null, so no toast appears.
                        if("email".equals(s))
                            typeMsg = Global.getString(R.string.email);
                        else if("phone".equals(s))
                            typeMsg = Global.getString(R.string.mobilePhoneNum);
                        if(!TextUtils.isEmpty(typeMsg))
                            THToast.show(Global.getString(R.string.latest_login_type, typeMsg));
                    }

                    @Override
                    public void onCompleted() {
                        // Clearing the reference marks that no tip is pending any more.
                        mLatestLoginSubscription = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLatestLoginSubscription = null;
                    }
                });
    }

    private void cancelLatestLoginTips() {
        // Called from onClick and onDestroy, so the toast does not appear after a login choice or
        // after the screen is destroyed.
        if(mLatestLoginSubscription != null) {
            mLatestLoginSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancelLatestLoginTips();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super, which by default finishes the activity.
        THStatisticsUtils.recordEvent("login_launch_page_quit");
    }

    @Override
    public void onClick(View v) {
        // Cancels before branching, so the tip is dropped for any tap this listener receives.
        cancelLatestLoginTips();
        switch (v.getId()) {
            case R.id.btn_fb_login:
                THStatisticsUtils.recordEvent("login_via_facebook");
                authorizeOnFacebook();
                break;
            case R.id.btn_login:
                // The email login event carries a region attribute: "cn" when on the mainland
                // server, "global" otherwise.
                THStatisticsUtils.recordEvent(null,
                        "login_via_email",
                        "region", Global.isMainlandServer() ? "cn" : "global");
                LoginWithMailActivity.launchActivity(this, true);
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.loading;
    }

    /**
     * Delivered on the main thread. Any ClearActivityTaskEvent posted while this screen is
     * registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearActivityTaskEvent e) {
        finish();
    }

    /**
     * Adds no extras, so the "invition" extra read in onSessionStateChangeOnFacebook is null when
     * the screen is started this way.
     */
    public static void launchActivity(Context mAct) {
        Intent i = new Intent(mAct, LoadingActivity.class);
        mAct.startActivity(i);
    }

    @Override
    protected void onSessionStateChangeOnFacebook(AccessToken session, Exception exception) {
        showDataLoadProgressDialog();
        // Only a present, unexpired token goes to the server. Otherwise only an exception event is
        // recorded.
        if (session != null && !session.isExpired()) {
            String invition = getIntent().getStringExtra("invition");
            // Expiry is turned from milliseconds into whole seconds by integer division, e.g.
            // 90,500 ms becomes 90. The invitation extra may be null. The LoginLogicHelper
            // callback reports back through the DataCallback below.
            UserServerFactory.loginWithSNSAccountAuth(session.getToken(), "facebook", session.getExpires().getTime() / 1000, PushUtils.getToke(), invition,
                    new LoginLogicHelper().getLoginProcessCallback(this, "facebook", new DataCallback<LoginLogicHelper>() {
                @Override
                public void dataLoadSuccess(LoginLogicHelper data, Object... obj) {
                    // isRegister decides whether the authorization is logged as "register" or
                    // "login".
                    THStatisticsUtils.recordEventOnlyToOurServer("oauth_authorized", "facebook", data.isRegister ? "register" : "login");
                    loadSplash(data);
                }

                @Override
                public void dataLoadFail(Object... obj) {
                    THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "facebook", "server_failed");
                }
            }));
        } else {
            THStatisticsUtils.recordEventOnlyToOurServer("A_FB_Login_exception", null);
        }
    }

    /**
     * Starts the refresh on a minor thread first, then hands navigation to the helper, then
     * finishes. The background work keeps running after the activity closes.
     */
    private void loadSplash(LoginLogicHelper helper) {
        ThreadHelper.runOnMinorThread(new BackgroundLoadDataRunnable());
        helper.processLoginLogicInPigVersion(this);
        finish();
    }

    /**
     * A static nested class holds no reference to the activity, which matters because it runs on
     * after finish.
     */
    static class BackgroundLoadDataRunnable implements Runnable {
        @Override
        public void run() {
            // Stores the login time before re-authenticating with the push token.
            Global.setLastLoginTime(System.currentTimeMillis());
            AuthUserModel p = UserServerFactory.auth(PushUtils.getToke());
            // A null result or missing user skips the invite updates. Otherwise the invite count
            // drives the red point, and the per-user flag is true when the count is above zero,
            // e.g. 2 gives true and 0 gives false.
            if (p != null && p.user != null) {
                InviteRedPointHelper.getInstance().setCount(p.invite_count);
                SharedPreferenceProvider.getInstance().putAppSPBoolean("has_invite_for_register" + UserProvider.getUserId(), p.invite_count>0);
            }

            // Fetches the share icon config when none is stored or the stored one reports it can
            // update. Only onNext is handled, and it saves the result.
            if(Global.getShareIconConfig() == null || Global.getShareIconConfig().canUpdate()) {
                UserServerFactory.getShareIconConfig().subscribe(new BaseRxSubscriber<ShareIconListModel>() {
                    @Override
                    public void onNext(ShareIconListModel shareIconListModel) {
                        Global.saveShareIconConfig(shareIconListModel);
                    }
                });
            }
            // Runs whether or not the auth call returned a user.
            NormalServerFactory.uploadPhotoSyncMarks();
        }
    }
}
