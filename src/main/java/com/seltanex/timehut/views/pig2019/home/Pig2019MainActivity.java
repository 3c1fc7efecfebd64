/*
 * Hosts the main tabbed home screen. It holds a view pager of fragments tied to a tab strip, a
 * date nav bar shown only on the timeline page, a chat unread badge, a map badge and a bottom bar
 * that slides in and out. loadDataOnCreate sends users who are not logged in, or not finished
 * registering, to another screen and finishes. Otherwise it builds the pager and tabs and creates
 * the presenter, which hands itself back through setPresenter. It then runs the start-up logic
 * that may open a chat or switch the timeline member from intent or push data.
 */
package com.seltanex.timehut.views.pig2019.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.MyInfo.CommonRateHelper;
import com.seltanex.timehut.views.MyInfo.FacebookRateHelper;
import com.seltanex.timehut.views.MyInfo.GooglePlayRateHelper;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;
import com.seltanex.timehut.views.familytree.events.TabDefaultSwitchEvent;
import com.seltanex.timehut.views.home.event.ScrollToTopEvent;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.seltanex.timehut.views.im.helper.ConversationCache;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.home.adapters.Pig2019MainVPAdapter;
import com.seltanex.timehut.views.pig2019.home.contract.Pig2019MainContract;
import com.seltanex.timehut.views.pig2019.home.presenters.Pig2019MainPresenter;
import com.seltanex.timehut.views.pig2019.map.Pig2019MapFragment;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019AlbumFragment;
import com.seltanex.timehut.views.pig2019.timeline.PigAlbumNavBar;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumTimelineTopbarVH;
import com.seltanex.timehut.views.pig2019.widgets.GifMenuImageView;
import com.seltanex.timehut.widgets.DrawerLayout.ViewPagerScroll;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.greenrobot.eventbus.EventBus;

public class Pig2019MainActivity extends BaseActivityV2 implements Pig2019MainContract.View{

    /**
     * Chat member id left by push handling; initChatView reads it once and clears it, so it opens
     * a chat at most once.
     */
    public static String chatMemberIdFromPush;
    public static final int TIMELINE_TAB_INDEX = 0;
    @BindView(R.id.pig_2019_main_guide_vs)
    ViewStub guideVS;
    @BindView(R.id.pig_2019_main_album_guide_vs)
    ViewStub albumGuideVS;
    @BindView(R.id.pig_2019_album_nav_bar)
    public PigAlbumNavBar mNavBar;
    @BindView(R.id.layoutRoot)
    ViewGroup layoutRoot;
    @BindView(R.id.pig_2019_main_tab)
    TabLayout mTabLayout;
    @BindView(R.id.pig_2019_vp)
    public ViewPagerScroll mVP;
    @BindView(R.id.layoutBottomBar)
    View layoutBottomBar;
    @BindView(R.id.tvBadge1)
    TextView tvChatBadge;
    @BindView(R.id.vBadge2)
    View vMapBadge;

    Pig2019MainPresenter mPresenter;

    /**
     * Member id from the intent's "id" extra; it takes priority over chatMemberIdFromPush in
     * initChatView.
     */
    private String preLoadChatMemberId;
    /**
     * Page to open on start; 0 means stay on the timeline page.
     */
    private int defaultIndex;
    /**
     * True only after loadDataOnCreate passes every login and registration check; onResume skips
     * IM and rate checks until then.
     */
    private boolean isLogined = false;
    /**
     * Baby id from the intent; -1 means none was given.
     */
    private long preLoadBabyId = -1;
    /**
     * Drives the tab-reselect toggle; -1 means the next reselect only arms a scroll-to-top instead
     * of firing one.
     */
    private int latestVPIndex = TIMELINE_TAB_INDEX;
    /**
     * Current bottom bar state, so toggleBottomBar animates only on a real change.
     */
    private boolean showBottomBar = true;
    private boolean chatFragmentLoaded;
    private long backToQuit = 0;
    /**
     * Makes the new-user feedback dialog appear at most once per activity instance.
     */
    private boolean showedFeedbackWithNewUser = false;


    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        Intent intent = getIntent();
        processIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * Runs for both the launch intent and later intents, so each new intent overwrites the
     * preloaded chat, tab and baby values.
     */
    private void processIntent(Intent intent) {
        preLoadChatMemberId = intent.getStringExtra("id");
        // A sticky TabDefaultSwitchEvent wins over the "index" extra and is removed here, so it
        // chooses the tab only once.
        TabDefaultSwitchEvent switchEvent = EventBus.getDefault().removeStickyEvent(TabDefaultSwitchEvent.class);
        if(switchEvent != null) {
            defaultIndex = switchEvent.toTabIndex;
        }
        else{
            defaultIndex = intent.getIntExtra("index", 0);
        }
        preLoadBabyId = intent.getLongExtra("baby_id", -1);
        getIntent().getStringExtra("user_id");
    }

    @Override
    public int onCreateBase() {
        setTheme(R.style.pig_base_theme);
        return R.layout.pig_2019_main_activity;
    }

    @Override
    protected void initActivityBaseView() {
        // Starts Crashlytics through Fabric before the rest of the view setup.
        Fabric.with(this, new Crashlytics());

        hideActionBar();
        if(DeviceUtils.isHuawei()) {
            setStatusBarDarkTheme();
        }
        setStatusBarTransparentWithoutNavBar();

        // Keeps two pages on each side of the current one alive, so switching between nearby tabs
        // does not rebuild their fragments.
        mVP.setOffscreenPageLimit(2);
        // The tabs share the width equally, tab i's centre at (2i + 1) / (2 * page count) of it.
        // tvChatBadge goes 6dp right of the chat tab's (index 2) centre: 540 px on a 1080 px screen.
        tvChatBadge.setTranslationX((DeviceUtils.screenWPixels * 5) / (2 * Pig2019MainVPAdapter.PAGE_COUNT) + DeviceUtils.dpToPx(6));
        // vMapBadge sits 6dp right of the map tab's (index 1) centre, at 324 px on a 1080 px screen.
        vMapBadge.setTranslationX((DeviceUtils.screenWPixels * 3) / (2 * Pig2019MainVPAdapter.PAGE_COUNT) + DeviceUtils.dpToPx(6));

        // Reset to false in onDestroy, so it is true only while this activity exists.
        GlobalData.isMainActivityLaunched = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isLogined)
            THIMClient.resumeCheckLogin();
        // The Facebook rate dialog is checked only when the Google Play check returns false.
        if(isLogined && !GooglePlayRateHelper.checkShowGooglePlayRateDialog(this))
            FacebookRateHelper.checkShoFacebookRateDialog(this);
    }

    /**
     * Each redirect branch finishes and returns early, so isLogined stays false and no presenter
     * is created; onDestroy's null check covers that case.
     */
    @Override
    protected void loadDataOnCreate() {
        if(!THNetworkHelper.isLogin()) {
            LoadingActivity.launchActivity(this);
            finish();
            return;
        }

        if(UserProvider.getUser().needImproveUserInfo()) {
            ImproveUserInfoActivity.launchActivity(this, true);
            finish();
            return;
        }
        else if(UserProvider.getUser().isRegisterNow() && !SharedPreferenceProvider.getInstance().getUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", false)
                && MemberProvider.getInstance().getMyDirectLineFamilyCount() <= 1) {
            AddBabyForRegisterActivity.launchActivity(this, true);
            finish();
            return;
        }
        else {
            isLogined = true;
            // The adapter must be set before initTabView, because setupWithViewPager builds the
            // tabs from it and getTabAt(0..3) expects at least four pages.
            mVP.setAdapter(new Pig2019MainVPAdapter(getSupportFragmentManager(), mVP));
            initTabView();
            // Index 0 is already the pager's first page, so only a positive index needs a jump.
            if(defaultIndex > 0) {
                mVP.setCurrentItem(defaultIndex);
            }
            mNavBar.init();
            mNavBar.setScrollTimelineListener(new PigAlbumNavBar.ScrollTimelineListener() {
                @Override
                public void notifyScrollTo(float yOnScreen) {
                    if(getAlbumFragment() != null)
                        getAlbumFragment().notifyTimelineScrollTo(yOnScreen);
                }

                @Override
                public void onScrollStateChange(boolean pressed) {
                    if(getAlbumFragment() != null)
                        getAlbumFragment().setTimelineScrollToPressState(pressed);
                }
            });

            // the presenter registers itself through setPresenter
            new Pig2019MainPresenter(this);
            // Must run after the presenter constructor, because it calls mPresenter.init() and
            // mPresenter is set only through setPresenter.
            reallyProcessMainActivityLogic();
        }
    }

    private static void showBetaToast() {
        THToast.show("BETA");
    }

    /**
     * Refreshes the chat badge, hides the map badge, may open a chat, and may switch the timeline
     * member, in that order.
     */
    private void reallyProcessMainActivityLogic() {
        refreshChatBadge();
        showMapBadge(false);
        initChatView();
        // The member change is posted one second later, and only when the baby id maps to a known
        // member.
        if(preLoadBabyId != -1) {
            if(MemberProvider.getInstance().getMemberByBabyId(preLoadBabyId) != null) {
                ThreadHelper.postUIThreadDelayed(() -> EventBus.getDefault().post(new TimelineMemberChangeEvent(MemberProvider.getInstance().getMemberIdByBabyId(preLoadBabyId))), 1, TimeUnit.SECONDS);
            }
        }
        mPresenter.init();
    }

    private void initTabView() {
        // Creates one tab per adapter page; the custom views below then replace each tab's
        // content.
        mTabLayout.setupWithViewPager(mVP);
        mTabLayout.getTabAt(0).setCustomView(createCustomTab(R.drawable.icon_pig_tab3, 0, Global.getString(R.string.moment_map)));
        mTabLayout.getTabAt(1).setCustomView(createCustomTab(R.drawable.icon_pig_tab2, 0,
                Global.getString(R.string.tags)
        ));
        mTabLayout.getTabAt(2).setCustomView(createCustomTab(R.drawable.icon_pig_tab1, 0, Global.getString(R.string.family_chat)));
        mTabLayout.getTabAt(3).setCustomView(createCustomTab(R.drawable.icon_pig_tab4, 0, Global.getString(R.string.tab_me)));

        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the timeline page the nav bar is shown only if the album fragment exists and
                // is not showing its empty state; every other page hides it.
                if(position == TIMELINE_TAB_INDEX) {
                    if(getAlbumFragment() != null && !getAlbumFragment().isEmptyShowing())
                        mNavBar.setVisibility(View.VISIBLE);
                    THStatisticsUtils.recordEventOnlyToOurServer("timeline_tab_click", null);
                    hideAlbumGuide();
                }
                else{
                    mNavBar.setVisibility(View.GONE);
                }
                // Saves the last selected page in user preferences on every page change.
                SharedPreferenceProvider.getInstance().putUserSPInt("PIG_TIMELINE_HOME_LATEST_INDEX", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting tab 0 or 1 alternates between firing ScrollToTopEvent and re-arming.
            // Example: latestVPIndex starts at 0, so the first reselect of tab 0 scrolls to top
            // and sets -1, the next sets 0 again, and the third scrolls again. Other tabs do
            // nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if(tab.getPosition() == TIMELINE_TAB_INDEX) {
                    if (latestVPIndex == TIMELINE_TAB_INDEX && tab.getPosition() == latestVPIndex) {
                        EventBus.getDefault().post(new ScrollToTopEvent(TIMELINE_TAB_INDEX));
                        latestVPIndex = -1;
                    } else
                        latestVPIndex = TIMELINE_TAB_INDEX;
                }
                else if(tab.getPosition() == 1) {
                    if (latestVPIndex == 1 && tab.getPosition() == latestVPIndex) {
                        EventBus.getDefault().post(new ScrollToTopEvent(1));
                        latestVPIndex = -1;
                    } else
                        latestVPIndex = 1;
                }
            }
        });
    }

    private View createCustomTab(int iconId, int gifId, String tab) {
        // Inflated with a null parent, so the layout params of the XML root are not applied;
        // TabLayout places the view itself.
        View anchor = LayoutInflater.from(this).inflate(R.layout.main_tab_layout, null);
        GifMenuImageView v = (GifMenuImageView) anchor.findViewById(R.id.main_tab_gif_menu);
        v.setImageResource(iconId);
        v.setGifResource(gifId);
        v.setText(tab);

        return anchor;
    }

    @Override
    public void refreshChatBadge() {
        // The badge text is capped at "99+" but the launcher icon gets the real count: 150 unread
        // shows "99+" on the tab and 150 on the icon.
        int unreadCount = ConversationCache.getCountSum();
        if(unreadCount > 0) {
            if(unreadCount > 99)
                tvChatBadge.setText("99+");
            else
                tvChatBadge.setText(String.valueOf(unreadCount));
            tvChatBadge.setVisibility(View.VISIBLE);
        }
        else{
            tvChatBadge.setVisibility(View.GONE);
        }
        ShortcutBadger.applyCount(this, unreadCount);
    }

    @Override
    public void showMapBadge(boolean show) {
        vMapBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isResuming() {
        // Returns the flag kept by the base activity.
        return isResuming;
    }

    @Override
    public Pig2019AlbumFragment getAlbumFragment() {
        // Needs the adapter set in loadDataOnCreate, and casts whatever the adapter returns for
        // page 0, so that page must be a Pig2019AlbumFragment.
        return (Pig2019AlbumFragment) mVP.getAdapter().instantiateItem(mVP, TIMELINE_TAB_INDEX);
    }

    private void initChatView() {
        String memberId = null;
        boolean fromPush = false;
        // An id from the intent wins over one from push. Only the push path clears its source and
        // waits three seconds before opening the chat; the intent path opens it at once.
        if(!TextUtils.isEmpty(preLoadChatMemberId)) {
            memberId = preLoadChatMemberId;
        }
        else if(!TextUtils.isEmpty(chatMemberIdFromPush)) {
            fromPush = true;
            memberId = chatMemberIdFromPush;
            chatMemberIdFromPush = null;
        }

        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        if(fromPush) {
            ThreadHelper.postUIThreadDelayed(() -> switchChat(member), 3000, TimeUnit.MILLISECONDS);
        }
        else {
            switchChat(member);
        }
    }

    private void switchChat(IMember member) {
        // An empty id or unknown member gives null here, and then no chat is opened.
        if(member != null)
            ChatActivity.launchActivity(Pig2019MainActivity.this, member);
    }

    public void setCurrentTimelineBaby(IMember mCurrentMember) {
        if(mCurrentMember != null) {
            // Passes only the member id to the nav bar; a null member leaves it unchanged.
            mNavBar.refreshMember(mCurrentMember.getMId());
        }
    }

    public void toggleBottomBar(boolean b) {
        // Showing slides the bar up from its own height to 0, and hiding slides it from 0 back
        // down, over 300 ms; a call with the current state does nothing.
        if(showBottomBar != b) {
            int toY;
            int fromY;
            if (b) {
                fromY = DeviceUtils.getDimension(R.dimen.bottom_bar_height);
                toY = 0;
            } else {
                fromY = 0;
                toY = DeviceUtils.getDimension(R.dimen.bottom_bar_height);
            }
            ObjectAnimator.ofFloat(layoutBottomBar, "translationY", fromY, toY).setDuration(300).start();
            showBottomBar = b;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears static state shared with the timeline top bar and with GlobalData, so it does not
        // outlive this activity.
        Pig2019AlbumTimelineTopbarVH.latestQueryHintMemberId = null;
        GlobalData.isMainActivityLaunched = false;
        // mPresenter is null if loadDataOnCreate redirected early, so it is destroyed only when it
        // was created.
        if(mPresenter != null) {
            mPresenter.destory();
            mPresenter = null;
        }
    }

    @Override
    public void setPresenter(Pig2019MainPresenter globalPresenter) {
        mPresenter = globalPresenter;
    }

    @Override
    public int getCurrentPageIndex() {
        // Returns -1 when the pager is not bound.
        return mVP != null ? mVP.getCurrentItem() : -1;
    }

    @Override
    public void onBackPressed() {
        // On the map page, the map fragment gets the back press first; if it consumes it, nothing
        // else happens.
        if(mVP.getCurrentItem() == 1 && mVP.getAdapter() != null) {
            Fragment fragment = (Fragment) mVP.getAdapter().instantiateItem(mVP, 1);
            if(fragment instanceof Pig2019MapFragment) {
                if(((Pig2019MapFragment) fragment).onBackPressed())
                    return;
            }
        }

        // The feedback dialog is a candidate only for users registered fewer than 3 days who have
        // not rated, once per instance.
        if(!showedFeedbackWithNewUser && UserProvider.hasUser() && !CommonRateHelper.getInstance().hasRate() && UserProvider.getUser().getRegistrationDays() >= 0 && UserProvider.getUser().getRegistrationDays() < 3) {
            showedFeedbackWithNewUser = true;
            // Example: if the dialog last appeared 5 hours ago, the difference is under 21600000
            // ms, so it is skipped and back goes home instead.
            long lastSep = SharedPreferenceProvider.getInstance().getAppSPLong("feedback_with_new_user_time", 0);
            // at most once every 6 hours
            boolean shouldShow = System.currentTimeMillis() - lastSep > 21600000L;
            THStatisticsUtils.recordEventOnlyToOurServer("show_feedback_with_new_user_dialog", "" + shouldShow, UserProvider.hasUser() ? UserProvider.getUser().getRegistrationDays() + "" : "-2");
            if(shouldShow) {
                CommonRateHelper.getInstance().showRateDialogDirect(this, "feedback_with_new_user");
                SharedPreferenceProvider.getInstance().putAppSPLong("feedback_with_new_user_time", System.currentTimeMillis());
                return;
            }
        }

        // Set even when the dialog was not a candidate, so later back presses go straight home.
        showedFeedbackWithNewUser = true;
        Global.syncStatistics();
        // Sends the user to the home screen instead of finishing, so this activity stays in its
        // task.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    public void showAlbumGuide(List<String> ids) {
        // The stub can inflate only once; a repeated call throws, the exception is swallowed, and
        // the view inflated earlier is reused.
        try {
            albumGuideVS.inflate();
        }catch (Exception e) {}

        ViewGroup v = findViewById(R.id.family_album_guide_root);
        // Example: on a 1080 px wide screen the right margin is 270 px minus 6 dp.
        ViewHelper.resetLayoutParams(v)
                .setRightMargin(DeviceUtils.screenWPixels / 4 - DeviceUtils.dpToPx(6))
                .requestLayout();
        v.setTranslationX(DeviceUtils.dpToPx(10));
        v.setTranslationY(DeviceUtils.dpToPx(25));
        v.setPivotX(DeviceUtils.dpToPx(110));
        v.setPivotY(DeviceUtils.dpToPx(50));
        v.setScaleX(0.3f);
        v.setScaleY(0.3f);
        v.setVisibility(View.VISIBLE);
        // setListener(null) drops the listener hideAlbumGuide attached, which would otherwise set
        // the view GONE when this grow animation ends.
        v.animate().setListener(null).scaleY(1).scaleX(1).translationX(0).translationY(0)
                .setInterpolator(new AnticipateOvershootInterpolator())
                .start();

        ImageView v1 = findViewById(R.id.family_album_guide_iv1);
        ImageView v2 = findViewById(R.id.family_album_guide_iv2);
        ImageView v3 = findViewById(R.id.family_album_guide_iv3);
        ImageView[] views = new ImageView[]{v1, v2, v3};

        // Takes up to three ids that resolve to members, skipping unknown ones, then reverses
        // them. Example: ids a, b, c, d all known give a, b, c, reversed to c, b, a, so the first
        // image shows c. A null list leaves the images unchanged.
        if(ids != null) {
            List<IMember> users = new ArrayList<>();
            for(int i = 0; i < ids.size() && users.size() < 3; i++) {
                IMember user = MemberProvider.getInstance().getMemberById(ids.get(i));
                if(user != null)
                    users.add(user);
            }
            Collections.reverse(users);

            for(int i = 0; i < views.length; i++) {
                if(i < users.size()) {
                    IMember user = users.get(i);
                    String avatar = user != null ? user.getMAvatar() : null;
                    if (TextUtils.isEmpty(avatar)) {
                        views[i].setImageResource(R.drawable.avatar_male);
                    } else {
                        ImageLoaderHelper.getInstance().showCircle(avatar, views[i]);
                    }
                    views[i].setVisibility(View.VISIBLE);
                }
                else {
                    views[i].setVisibility(View.GONE);
                }
            }
        }
    }

    public void hideAlbumGuide() {
        final ViewGroup v = findViewById(R.id.family_album_guide_root);
        // The root exists only after showAlbumGuide inflated the stub; before that this returns.
        if(v == null) return;
        // Shrinks back to the pose showAlbumGuide starts from, then hides the view whether the
        // animation ends or is cancelled.
        v.animate().scaleY(0.3f).scaleX(0.3f).translationX(DeviceUtils.dpToPx(10)).translationY(DeviceUtils.dpToPx(25))
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        v.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        v.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    public static final void launchActivity(Context context, boolean clearTop) {
        Intent intent = new Intent(context, Pig2019MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK, so this activity becomes the root
        // of a fresh task.
        if(clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setCurrentSelectedMember(IMember mCurrentMember) {

    }

    @Override
    public void setNavData(LinkedHashMap<Integer, List<Integer>> data) {
        mNavBar.refreshData(data);
    }

    public void showOrHideNavBar(boolean show) {
        // Visible only when asked and while the timeline page is current.
        mNavBar.setVisibility(show && getCurrentPageIndex() == TIMELINE_TAB_INDEX ? View.VISIBLE : View.GONE);
    }

    public void scrollDateBar(float yPercent) {
        mNavBar.scrollDateBar(yPercent);
    }

    public void setChatFragmentLoadedState() {
        // One-way flag; nothing here resets it.
        this.chatFragmentLoaded = true;
    }

    @Override
    public boolean isChatFragmentLoaded() {
        return this.chatFragmentLoaded;
    }

    public void setVPScrollAnim(boolean scroll) {
        mVP.setBanScroll(-2);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
