/*
 * Shows the family album timeline: a horizontal bar of members across the top and, below it, a
 * vertical list of the selected member's moments that can auto-play album videos. Data loads in
 * loadDataOnCreate, which registers for EventBus, fills the member bar, then points the timeline
 * adapter at the member selected there; most later changes arrive as EventBus events that reload
 * members, the timeline from server or DB, or hints. Scroll handling keeps three things in step:
 * the top bar's translation (scrollToFix), the host activity's date drag bar (fraction and text),
 * and one shared CacheVideoView that moves between album rows. The host activity is cast to
 * Pig2019MainActivity throughout, so the fragment only works inside that activity.
 */
package com.seltanex.timehut.views.pig2019.timeline;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.fragment.BaseFragmentV2;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.timehut.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.timehut.views.MyInfo.event.UserRatedEvent;
import com.seltanex.timehut.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.timehut.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.timehut.views.diary.events.DiaryUploadedEvent;
import com.seltanex.timehut.views.familytree.create.views.AddBabyNewActivity;
import com.seltanex.timehut.views.familytree.events.MemberAddEvent;
import com.seltanex.timehut.views.familytree.events.MemberDeleteEvent;
import com.seltanex.timehut.views.familytree.events.MemberUpdateEvent;
import com.seltanex.timehut.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.timehut.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineNavBean;
import com.seltanex.timehut.views.familytree.memberlist.rv.MemberTimelineAlbumVH;
import com.seltanex.timehut.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.timehut.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.timehut.views.home.event.ScrollToTopEvent;
import com.seltanex.timehut.views.home.list.beans.MainAlbumBean;
import com.seltanex.timehut.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.timehut.views.home.list.views.MainAlbumLayoutNew;
import com.seltanex.timehut.views.pig2019.events.THServerHintNotifyEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineAICloseEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.timehut.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumMemberAdapter;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumTimelineTopbarVH;
import com.seltanex.timehut.views.pig2019.widgets.Pig2019UploadEnterMenu;
import com.seltanex.timehut.views.pig2019.widgets.THHintManager;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.timehut.th_video_new.controller.ImageLoadingController;
import com.timehut.th_video_new.videoview.cache.CacheVideoView;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also serves as the nav bar's text provider: getDateDragBarText hands back whatever
 * showDateDragBar last computed for the first visible timeline row.
 */
public class Pig2019AlbumFragment extends BaseFragmentV2 implements PigAlbumNavBar.DateDragBarTextProvider {
    @BindView(R.id.pig_2019_album_member_bar)
    RecyclerView memberRV;
    @BindView(R.id.pig_2019_album_member_top)
    ViewGroup topBar;
    /**
     * Height in pixels over which the top bar slides out as the list scrolls; also the threshold
     * used by notifyTimelineScrollTo.
     */
    int topBarHeight = DeviceUtils.dpToPx(100);
    /**
     * Current vertical translation of topBar, kept at zero or below; zero means fully shown and
     * more negative values push it further up out of view.
     */
    int scrollToFix;

    @BindView(R.id.pig_2019_album_main_rv)
    RecyclerView timelineRV;
    private Pig2019AlbumTimelineAdapter timelineAdapter;

    @BindView(R.id.pig_2019_album_empty)
    ViewGroup emptyView;

    @BindView(R.id.member_timeline_fab)
    View mFAB;

    @BindView(R.id.pig_2019_album_main_srl)
    SwipeRefreshLayout mSRL;

    /**
     * Member count returned by the member adapter's refresh in loadDataOnCreate;
     * FamilyRelationRefreshSuccessEvent compares a fresh count against it to decide whether the
     * timeline must reload.
     */
    int timelineMemberCount = 0;

    /**
     * Album row layout currently owning the shared video view, used to advance to its next video
     * when playback completes or fails.
     */
    private MainAlbumLayoutNew mMainAlbumLayoutNew;
    private ImageLoadingController mController;
    private CacheVideoView mVideoView;

    /**
     * Arguments are an empty bundle; the member to show comes from the member adapter's selection,
     * not from arguments.
     */
    public static Pig2019AlbumFragment newInstance() {
        Pig2019AlbumFragment fragment = new Pig2019AlbumFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    /**
     * Returning true makes the base class treat this fragment as lazily loaded, so
     * loadDataOnCreate, and with it the EventBus registration, happens in the base class's lazy
     * path.
     */
    @Override
    protected boolean lazyLoad() {
        return true;
    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_2019_album_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The shared video view is released before the base class tears down views, and EventBus is
     * unregistered only if loadDataOnCreate actually registered it.
     */
    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            mVideoView.release();
        }
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Sizes the status-bar spacer view to the device status bar height so content starts below
        // it.
        ViewHelper.resetLayoutParams(getView().findViewById(R.id.pig_2019_album_sb)).setHeight(DeviceUtils.statusBarHeight).requestLayout();

        // The shared player must exist before any scroll or state callback below can call
        // autoPlayVideo or releaseVideoView.
        initVideoView();

        // Member bar scrolls horizontally, with a 6dp gap on the right of every member item.
        memberRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        Pig2019AlbumMemberAdapter adapter = new Pig2019AlbumMemberAdapter();
        memberRV.setAdapter(adapter);
        memberRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, DeviceUtils.dpToPx(6), 0);
            }
        });
        // Releases the shared player when the row holding it scrolls off screen, but only if the
        // detached album's current video view is that same shared instance and it is not in full
        // screen, so full-screen playback survives its row being recycled.
        timelineRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                //确保当前播放的VH一定是这里面滑出的VH
                MainAlbumLayoutNew maln = (MainAlbumLayoutNew) view.findViewById(R.id.member_timeline_album_mal);
                if (maln != null) {
                    CacheVideoView videoView = maln.getCurrentVideoView();
                    if (videoView != null && videoView == mVideoView && !mVideoView.isFullScreen()) {
                        releaseVideoView();
                    }
                }
            }
        });
        // Stable ids plus removed item animations let the many
        // reloadFromServer/reloadFromDB/notifyDataSetChanged calls rebind rows without flicker.
        timelineRV.setLayoutManager(new LinearLayoutManager(getContext()));
        timelineAdapter = new Pig2019AlbumTimelineAdapter();
        timelineAdapter.setHasStableIds(true);
        timelineRV.setAdapter(timelineAdapter);
        ViewHelper.removeRecyclerViewAnim(timelineRV);
        // Drives the top bar and the date drag bar from the list's real scroll position.
        timelineRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // While the list is within topBarHeight of the top, the translation follows the
                // absolute offset exactly; example with topBarHeight 300px: offset 120 gives -120.
                // Past that, it moves by dy, so after scrolling down the bar stays hidden and
                // scrolling back up by 50px raises it from, say, -400 to -350.
                int scrollY = recyclerView.computeVerticalScrollOffset();
                if (scrollY <= topBarHeight) {
                    scrollToFix = -scrollY;
                } else {
                    scrollToFix -= dy;
                }
                // Clamp so scrolling up can never push the bar below its resting place.
                if (scrollToFix > 0) {
                    scrollToFix = 0;
                }
                // While the user drags the date bar, or while the empty view forces the pressing
                // flag on, the top bar is not moved here because notifyTimelineScrollTo positions
                // it instead.
                if (!isTimelineScrollToPressing && scrollToFix <= topBarHeight) {
                    topBar.setTranslationY(scrollToFix);
                }

                // During a date-bar drag only the label text is refreshed; the fraction is not
                // pushed back to the bar, which would fight the user's finger.
                if (isTimelineScrollToPressing) {
                    showDateDragBar();
                } else {
                    float scrollYPercent = showDateDragBar();
                    scrollDateDragBar(scrollYPercent);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Auto-play is only attempted once scrolling stops, so rows passing through
                // mid-fling never start a video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView);
                }
            }
        });
        // Pull-to-refresh reruns the full load, and the spinner is cleared after a fixed 2 seconds
        // regardless of when loading finishes; the null check covers views already unbound when
        // the delay fires.
        mSRL.setOnRefreshListener(() -> {
            loadDataOnCreate();
            addRxTask(Observable.just(0).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(v -> {
                if (mSRL != null) {
                    mSRL.setRefreshing(false);
                }
            }));
        });
        // Moves the refresh spinner's start and end to 140dp and 180dp from the top, so it appears
        // below the overlaid top bar.
        mSRL.setProgressViewOffset(false, DeviceUtils.dpToPx(140), DeviceUtils.dpToPx(180));
        // Registers this fragment with the activity's nav bar so the date drag bar can ask for its
        // label text.
        if (mActivity != null)
            ((com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity)mActivity).mNavBar.setDateDragBarTextProvider(Pig2019AlbumFragment.this);
    }

    /**
     * Members must reload first: reloadTimelineContent reads the current member id from the member
     * adapter that refreshMembers has just updated.
     */
    @Override
    protected void loadDataOnCreate() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        timelineMemberCount = reloadMemberContent();
        reloadTimelineContent();
        aysnLoadServerHint();
    }

    /**
     * Refreshes the member bar, toggles the empty state from the adapter's emptiness, and returns
     * the count refreshMembers reports for comparison by callers.
     */
    private int reloadMemberContent() {
        Pig2019AlbumMemberAdapter adapter = (Pig2019AlbumMemberAdapter) memberRV.getAdapter();
        int smc = adapter.refreshMembers();
        showOrHideEmptyView(adapter.isMemberEmpty());

        return smc;
    }

    /**
     * FAB (upload entry) is shown when the member is unknown, not view-only, or is the user; it is
     * hidden only for a view-only member who is someone else.
     */
    private void reloadTimelineContent() {
        IMember member = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
        int visible = (member == null || !member.isOnlyCanView() || member.isMyself()) ? View.VISIBLE : View.GONE;
        mFAB.setVisibility(visible);
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        // Points the timeline adapter at the selected member, tells the activity which member is
        // on the timeline, and starts a server hint query for that member.
        adapter.resetMember(getCurrentMemberId());
        ((Pig2019MainActivity) getActivity()).setCurrentTimelineBaby(member);
        aysnLoadServerHint();
    }

    /**
     * Switches between the empty screen and the timeline; the empty text comes from the server
     * copywriting map under the key baby.none, and any failure there is ignored so the empty view
     * still shows with its layout text.
     */
    private void showOrHideEmptyView(boolean isShowing) {
        if (isShowing) {
            try {
                TextView timelineEmptyTV = getView().findViewById(R.id.pig_2019_album_empty_tv);
                String emtryTxt = NormalServerFactory.getSharCopywritings().get("baby.none");
                timelineEmptyTV.setText(emtryTxt);
            } catch (Throwable e) {

            }
        }
        // When empty, the nav bar is hidden and the activity's view pager scroll animation flag is
        // turned on; the top bar is reset to fully shown either way.
        emptyView.setVisibility(isShowing ? View.VISIBLE : View.GONE);
        ((Pig2019MainActivity) getActivity()).showOrHideNavBar(!isShowing);
        ((Pig2019MainActivity) getActivity()).setVPScrollAnim(isShowing);
        topBar.setTranslationY(0);
        // Reuses the drag-pressed flag so that onScrolled leaves the top bar alone while the empty
        // view is up.
        isTimelineScrollToPressing = isShowing;
    }

    /**
     * Reports true also when the views are not bound yet (emptyView null).
     */
    public boolean isEmptyShowing() {
        return emptyView == null || emptyView.getVisibility() == View.VISIBLE;
    }

    /**
     * The member adapter holds the selection, so every reload and lookup in this class reads the
     * current member id from it.
     */
    public String getCurrentMemberId() {
        return ((Pig2019AlbumMemberAdapter) memberRV.getAdapter()).getCurrentMemberId();
    }

    /**
     * Ignores rapid repeat taps, records the tap to the app's own statistics, then opens the
     * upload menu for the selected member.
     */
    @OnClick(R.id.member_timeline_fab)
    void clickFAB(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        THStatisticsUtils.recordEventOnlyToOurServer("upload_timeline_add", null);

        Pig2019UploadEnterMenu.showIt(getFragmentManager(), MemberProvider.getInstance().getMemberById(getCurrentMemberId()));
    }

    /**
     * Opens the add-baby screen, reached from the empty state's button; repeat taps are filtered.
     */
    @OnClick(R.id.pig_2019_album_empty_add_m_btn)
    void clickAddBaby(View view) {
        if (AntiShakeUtils.isInvalidClick(view)) {
            return;
        }

        AddBabyNewActivity.launchActivity(view.getContext());
    }

    /**
     * Album events changed: reload the timeline from server and drop the shared player, since the
     * row it sits in may be replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumEventsChangeEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.reloadFromServer();
        releaseVideoView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentContentEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.reloadFromServer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiaryUploadedEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.reloadFromServer();
    }

    /**
     * Photo grid finished and the data reload event reread the local database instead of the
     * server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.reloadFromDB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THServerHintNotifyEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.refreshHint();
    }

    /**
     * Clears the static last-queried hint member id and the hint manager's cache before
     * refreshing, so the top bar's hint is queried again rather than served from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserRatedEvent event) {
        Pig2019AlbumTimelineTopbarVH.latestQueryHintMemberId = null;
        THHintManager.getInstance().clearCache();
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.refreshHint();
    }

    /**
     * A new upload token and a purchase only rebind the visible rows; the purchase case waits 2
     * seconds on the UI thread before doing so.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetSTSTokenEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {
        ThreadHelper.postUIThreadDelayed(() -> {
            Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
            adapter.notifyDataSetChanged();
        }, 2, TimeUnit.SECONDS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineReloadDataFromDBEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.reloadFromDB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.reloadFromServer();
    }

    /**
     * Resort, delete and update of members reload both the bar and the timeline, since the
     * selected member may have moved or vanished.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event) {
        reloadMemberContent();
        reloadTimelineContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        reloadMemberContent();
    }

    /**
     * Ignored unless the event carries a member that is the user's child or pet; otherwise that
     * member becomes the selection and the timeline reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTimelineEvent event) {
        if (event.member == null || !event.member.isMyChildOrPet()) {
            return;
        }
        ((Pig2019AlbumMemberAdapter) memberRV.getAdapter()).setCurrentMemberId(event.member.getMId());
        reloadTimelineContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        reloadMemberContent();
        reloadTimelineContent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        reloadMemberContent();
        reloadTimelineContent();
    }

    /**
     * The timeline reloads only if the member count changed; timelineMemberCount itself is not
     * updated here, so each such event compares against the count stored by loadDataOnCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        int smc = reloadMemberContent();
        if (timelineMemberCount != smc) {
            reloadTimelineContent();
        }
    }

    /**
     * The member bar is reselected and refreshed only when the id differs from the current one;
     * the timeline always reloads and the activity's date bar is moved back to 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberChangeEvent event) {
        if (event.memberId != null && !event.memberId.equals(((Pig2019AlbumMemberAdapter) memberRV.getAdapter()).getCurrentMemberId())) {
            ((Pig2019AlbumMemberAdapter) memberRV.getAdapter()).setCurrentMemberId(event.memberId);
            reloadMemberContent();
        }
        reloadTimelineContent();
        ((Pig2019MainActivity) getActivity()).scrollDateBar(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ADHomeListGetEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.setAD(event.ads);
    }

    /**
     * Closing the AI bar removes the adapter's multi bar by setting it to null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineAICloseEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        adapter.setMultiBar(null);
    }

    /**
     * Kept as a field so the dialog's own click callback can read its selected date and dismiss
     * it.
     */
    DateSelectDialog customTimeDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyDateJumpDialog event) {
        // Without a birthday the chosen date becomes a year*100+month code with day 0, e.g. year
        // 2019 and month 5 give 201905; with a birthday DateHelper.getMD turns birthday and chosen
        // date into the month and day pair that findPositionForMonthDay matches against.
        customTimeDialog = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, Calendar.getInstance(), v -> {
            Date datSelected = customTimeDialog.getDateSelected();
            IMember baby = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
            if (baby == null || baby.getMBirthday() == null) {
                int[] ymd = DateHelper.getDateByYMDHMS(datSelected.getTime());
                scrollToPosition(ymd[0] * 100 + ymd[1], 0);
            } else {
                int[] md = DateHelper.getMD(new Date(baby.getMBirthday()), datSelected);
                scrollToPosition(md[0], md[1]);
            }
            customTimeDialog.dismiss();
        }, MemberProvider.getInstance().getBabyIdByMemberId(getCurrentMemberId()));
        customTimeDialog.show();
    }

    /**
     * An event id takes precedence; month and day are used only when no id is given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToBabyScrollToEvent event) {
        if (event.eventId != null) {
            scrollToEvent(event.eventId);
        } else {
            scrollToPosition(event.month, event.day);
        }
    }

    /**
     * Only index 0 scrolls this list to the top; other indices are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) {
        if (event.index == 0) {
            scrollToTop();
        }
    }

    /**
     * smoothScrollToTop wins when both flags are set. The bottom scroll is repeated after 500ms so
     * it still lands at the end if the list has grown in the meantime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeListJumpToEvent event) {
        if (event.scrollToBottom && !event.smoothScrollToTop) {
            scrollToBottom();
            ThreadHelper.postUIThreadDelayed(() -> {
                scrollToBottom();
            }, 500, TimeUnit.MILLISECONDS);
        } else if (event.smoothScrollToTop) {
            scrollToTop();
        }
    }

    /**
     * Nav bar jump: the bean's month with day 0.
     */
    public void scrollToPosition(MemberTimelineNavBean bean) {
        scrollToPosition(bean.getMonth(), 0);
    }

    /**
     * Searches the adapter data off the main thread for the event row with this id and scrolls to
     * it 20dp below the top; a progress dialog covers the search and is hidden on completion or
     * error.
     */
    public void scrollToEvent(String eventId) {
        showDataLoadProgressDialog();
        Single.just(eventId)
                .map(id -> {
                    Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
                    List<MemberTimelineBaseModel> list = adapter.getData();
                    if (list != null) {
                        // Adapter positions start after the header rows, so the counter starts at
                        // the header count and advances once per data item, including null ones,
                        // to stay aligned. Example: 2 headers and a match at data index 5 give
                        // position 7.
                        int index = adapter.getHeaderCount();
                        for (MemberTimelineBaseModel model : list) {
                            if (model != null) {
                                int type = model.getContentType();
                                // Content type 3 rows carry an NEvents whose id is compared with
                                // the requested one.
                                if (type == 3 && id.equals(((NEvents) model.getData()).id)) {
                                    // A position past the data size maps to -1, which onNext turns
                                    // into a scroll to the last item.
                                    if (index > adapter.getData().size()) {
                                        return -1;
                                    } else {
                                        return index;
                                    }
                                }
                            }
                            index++;
                        }
                    }
                    // No match emits null, and onNext then leaves the list where it is.
                    return null;
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null) {
                            if (integer == -1) {
                                timelineRV.scrollToPosition(timelineRV.getAdapter().getItemCount() - 1);
                            } else {
                                ((LinearLayoutManager) timelineRV.getLayoutManager()).scrollToPositionWithOffset(integer, -DeviceUtils.dpToPx(20));
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Finds the target position off the main thread and scrolls there on the main thread; the top
     * bar is shown only when the result is position 0 and otherwise pushed far out of view.
     */
    public void scrollToPosition(int month, final int day) {
        showDataLoadProgressDialog();
        Single.just(0)
                .map(integer -> {
                    // Integer.MAX_VALUE is the sentinel for the very top of the list.
                    if (month == Integer.MAX_VALUE) {
                        return 0;
                    } else {
                        IMember baby = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
                        if (baby != null && baby.getMBirthday() != null) {
                            return findPositionForMonthDay(month, day);
                        } else {
                            // Without a birthday, month is a year*100+month code: 201905 splits
                            // into year 2019 and 5 for Calendar's month field, day 1, and the
                            // timestamp of that moment is searched.
                            Calendar cal = Calendar.getInstance();
                            cal.set(month / 100, month % 100, 1);
                            return findPositionByTimestamp(cal.getTime().getTime());
                        }
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null) {
                            // -1 (nothing matched) scrolls to the last item instead.
                            if (integer == -1) {
                                timelineRV.scrollToPosition(timelineRV.getAdapter().getItemCount() - 1);
                            } else {
                                timelineRV.scrollToPosition(integer);
                            }

                            if (integer == 0) {
                                topBar.setTranslationY(0);
                            } else {
                                // A large negative translation hides the top bar, and storing it
                                // in scrollToFix keeps onScrolled from sliding it back in until
                                // the list reaches its top region again.
                                scrollToFix = -Integer.MAX_VALUE / 2;
                                topBar.setTranslationY(scrollToFix);
                            }
                        }

                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Returns the adapter position of the first event row (content type 2 or 3) whose months is
     * below month, or equal with days at most day, or -1 if none.
     */
    private int findPositionForMonthDay(int month, int day) {
        int length = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().size();
        MemberTimelineBaseModel model;
        int type;
        NEvents events;
        for (int i = 0; i < length; i++) {
            model = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().get(i);
            type = model.getContentType();
            if (type == 2 || type == 3) {
                events = ((MemberTimelineEvent) model).getData();
                if (events != null && (events.months == month && events.days == day || events.months == month && events.days < day || events.months < month)) {
                    // For a negative month the row after the match is used; header rows are added
                    // to map data index to adapter position. Example: match at data index 4 with 1
                    // header gives 5, or 6 when month is -2.
                    return (month < 0 ? (i + 1) : i) + ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getHeaderCount();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the data index of the first event row taken at or before the given time, stepped one
     * row up so the row above is visible; matches at index 0 or 1 both give 0, and no match gives
     * -1.
     */
    public Integer findPositionByTimestamp(long time) {
        int length = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().size();
        MemberTimelineBaseModel model;
        int type;
        NEvents events;
        for (int i = 0; i < length; i++) {
            model = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().get(i);
            type = model.getContentType();
            if (type == 2 || type == 3) {
                events = ((MemberTimelineEvent) model).getData();
                if (events != null && events.taken_at_gmt <= time) {
                    return i > 1 ? (i - 1) : 0;//return one item above
                }
            }
        }
        return -1;
    }

    /**
     * Builds the nav bar's year to month list from the event rows in data order, each year keyed
     * once and each month added once per year.
     */
    public LinkedHashMap<Integer, List<Integer>> getNavData() {
        LinkedHashMap<Integer, List<Integer>> navList = new LinkedHashMap<>();

        List<MemberTimelineBaseModel> data = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData();
        IMember baby = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
        if (data != null && baby != null) {
            boolean hashBD = baby.getMBirthday() != null;
            for (MemberTimelineBaseModel model : data) {
                int type = model.getContentType();
                if (type == 2 || type == 3) {
                    NEvents events = ((MemberTimelineEvent) model).getData();
                    int year, month;
                    // With a birthday, months is an age in months: 14 gives year 1 month 2, and 12
                    // gives year 1 month 0, which the step below turns into year 0 month 12.
                    year = events.months / 12;
                    month = events.months % 12;
                    if (hashBD) {
                        // Negative ages move one year further down, and years are clamped at -2;
                        // example: -3 gives year 0 then -1 with month -3, and -30 gives -2, then
                        // -3, clamped back to -2.
                        if (events.months < 0) {
                            year--;
                        }
                        year = year < -2 ? -2 : year;
                        if (month == 0) {
                            year--;
                            month = 12;
                        }
                    } else {
                        // Without a birthday the calendar year and month of the photo time are
                        // used instead.
                        int[] yyyyMM = DateHelper.getDateByYMDHMS(events.taken_at_gmt);
                        year = yyyyMM[0];
                        month = yyyyMM[1];
                    }

                    if (navList.containsKey(year)) {

                        if (!navList.get(year).contains(month)) {
                            navList.get(year).add(month);
                        }
                    } else {
                        List<Integer> monthArray = new ArrayList<>();
                        monthArray.add(month);
                        navList.put(year, monthArray);
                    }
                }
            }
        }

        // Every call also schedules an auto-play attempt 2 seconds later, once the reloaded list
        // has settled.
        timelineRV.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayVideo(timelineRV);
            }
        }, 2000);


        return navList;
    }

    public void scrollToTop() {
        timelineRV.scrollToPosition(0);
    }

    /**
     * Targets the second-to-last item with a 50dp offset from the top.
     */
    public void scrollToBottom() {
        ((LinearLayoutManager) timelineRV.getLayoutManager()).scrollToPositionWithOffset(timelineRV.getAdapter().getItemCount() - 2, DeviceUtils.dpToPx(50));
    }

    /**
     * The current member id is read inside the task when it runs, not when it is posted.
     */
    private void aysnLoadServerHint() {
        ThreadHelper.runOnPrimeThread(() -> {
            THHintManager.getInstance().queryServerHint(getCurrentMemberId());
        });
    }

    //isTimelineScrollToPressing用来记录是否手动拖动时间条
    private boolean isTimelineScrollToPressing = false;

    /**
     * Label for the date drag bar, or null when the first visible row is a header or not an event.
     */
    private String dateDragBarText;

    /**
     * Sets the label from the first visible data row, preferring the birthday age text and falling
     * back to the photo date, then returns scroll offset divided by total scroll range as the bar
     * position, e.g. 1500 of 6000 gives 0.25.
     */
    private float showDateDragBar() {
        int firstVisPos = ((LinearLayoutManager) timelineRV.getLayoutManager()).findFirstVisibleItemPosition();
        List<MemberTimelineBaseModel> list = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData();
        firstVisPos -= ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getHeaderCount();
        if (list == null || firstVisPos < 0 || firstVisPos >= list.size()) {
            dateDragBarText = null;
        } else {
            MemberTimelineBaseModel model = list.get(firstVisPos);
            if (model instanceof MemberTimelineEvent) {
                MemberTimelineEvent event = (MemberTimelineEvent) model;
                String dateStr = event.getBirthdayAgeStr();
                if (TextUtils.isEmpty(dateStr)) {
                    dateStr = event.getPhotoDateStr();
                }

                dateDragBarText = dateStr;
            } else {
                dateDragBarText = null;
            }
        }
        return (float) timelineRV.computeVerticalScrollOffset() / timelineRV.computeVerticalScrollRange();
    }

    private void scrollDateDragBar(float percent) {
        ((Pig2019MainActivity) getActivity()).scrollDateBar(percent);
    }

    /**
     * Last item position reached by a date-bar drag, so repeated percentages that map to the same
     * row cause no extra scroll.
     */
    private int latestScrollItemPosition = -1;

    /**
     * Applies a date-bar drag: the top bar is shown, partly shown or hidden from the first visible
     * row's top and whether item 0 is attached, then the list jumps to itemCount times percent.
     */
    public void notifyTimelineScrollTo(float percent) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) timelineRV.getLayoutManager();

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View viewByPosition = layoutManager.findViewByPosition(firstVisibleItemPosition);
        float curScrollY = viewByPosition.getTop();
        View itemZero = timelineRV.getLayoutManager().findViewByPosition(0);
        if (curScrollY >= topBarHeight && itemZero != null) {
            topBar.setTranslationY(0);
        } else if (curScrollY >= 0 && itemZero != null) {
            // With item 0 attached and its top between 0 and topBarHeight, the bar is moved up by
            // the missing part; example with a 300px bar: top at 120 gives -180.
            topBar.setTranslationY(-(topBarHeight - curScrollY));
        } else {
            topBar.setTranslationY(-Integer.MAX_VALUE / 2);//隐藏顶部栏
        }

        int rvItemCount = timelineRV.getAdapter().getItemCount();
        // Truncates, e.g. 40 items at 0.5 gives position 20.
        int scrollToPos = (int) (rvItemCount * percent);
        if (scrollToPos == latestScrollItemPosition) {
            return;
        }
        latestScrollItemPosition = scrollToPos;
        // Positive targets get a random offset below 100dp, while position 0 uses a plain scroll
        // to the very top.
        if (scrollToPos > 0) {
            ((LinearLayoutManager) timelineRV.getLayoutManager()).scrollToPositionWithOffset(scrollToPos, new Random().nextInt(DeviceUtils.dpToPx(100)));
        } else {
            timelineRV.scrollToPosition(scrollToPos);
        }
    }

    /**
     * Set by the activity while the user holds the date bar; onScrolled then only refreshes the
     * label.
     */
    public void setTimelineScrollToPressState(boolean isPressing) {
        isTimelineScrollToPressing = isPressing;
    }

    @Override
    public String getDateDragBarText() {
        return dateDragBarText;
    }

    /**
     * One player and controller are created per view and reused by every album row; rows borrow it
     * through playVideo and give it back through releaseVideoView.
     */
    private void initVideoView() {
        mVideoView = new CacheVideoView(getContext());
        mController = new ImageLoadingController(getContext());
        mVideoView.setVideoController(mController);
        mVideoView.setScreenScaleType(5);
        mVideoView.addOnStateChangeListener(listener);
    }

    /**
     * On resume the player restarts muted and without holding the screen on, but only when the
     * fragment is the visible page.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
        if (mVideoView != null && getUserVisibleHint()) {
            mVideoView.resume();
            mVideoView.setMute(true);
            mVideoView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Idle means the player stopped, so the row is released; completion or an error advances the
     * same album to its next video.
     */
    private VideoView.OnStateChangeListener listener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            L.d("playState:" + playState);
            if (playState == VideoView.STATE_IDLE) {
                releaseVideoView();
            } else if (playState == VideoView.STATE_PLAYBACK_COMPLETED || playState == VideoView.STATE_ERROR) {
                if (mMainAlbumLayoutNew != null) {
                    mMainAlbumLayoutNew.playNextVideo(mController, mVideoView);
                }
            }
        }
    };

    /**
     * Does nothing when the global auto-play setting is off. Otherwise it walks the attached rows
     * in order and plays the first album row whose first image is fully on screen, i.e. its
     * visible rect runs from 0 to the image's full height.
     */
    private void autoPlayVideo(RecyclerView recyclerView){
        if (recyclerView!=null) {
            if (!Global.autoPlayVideo()) return;
            int childCount = recyclerView.getChildCount();
            L.d("ChildCount:" + childCount);
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                if (childAt != null && childAt.getTag()!=null && childAt.getTag() instanceof MemberTimelineAlbumVH) {
                    MemberTimelineAlbumVH vh = (MemberTimelineAlbumVH) childAt.getTag();
                    Rect rect = new Rect();
                    vh.mMAL.ivs[0].getLocalVisibleRect(rect);
                    int height = vh.mMAL.ivs[0].getHeight();
                    if (rect.top == 0 && rect.bottom == height) {
                        startPlay(vh.mMAL.getData(), vh, vh.position);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adapter position of the row currently playing, or -1 when no row holds the player.
     */
    private int mCurPos = -1;

    /**
     * Asking again for the row already playing is a no-op; a different row first releases the
     * player from the previous one, and rows with no album data are skipped without touching the
     * player.
     */
    protected void startPlay(MainAlbumBean data, MemberTimelineAlbumVH vh, int position) {
        if (mCurPos == position) return;
        if (data != null && data.getData() != null) {
            if (mCurPos != -1) {
                releaseVideoView();
            }
            mMainAlbumLayoutNew = vh.mMAL;
            mMainAlbumLayoutNew.playVideo(mController, mVideoView);
            mCurPos = position;
        }
    }

    /**
     * Stops playback, leaves full screen, forces portrait, detaches the player from its row, and
     * resets mCurPos so the next startPlay accepts any row.
     */
    private void releaseVideoView() {
        if (mVideoView != null) {
            mVideoView.release();
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            }
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            removeViewFormParent(mVideoView);
        }
        mCurPos = -1;
    }

    /**
     * Visibility changes only reach the player when the fragment is resumed; onResume handles the
     * case where the hint was set earlier.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    /**
     * Visible: resume muted without keeping the screen on; hidden: pause.
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mVideoView != null) {
                mVideoView.resume();
                mVideoView.setMute(true);
                mVideoView.setKeepScreenOn(false);
            }
        } else {
            if (mVideoView != null) {
                mVideoView.pause();
            }
        }
    }

    /**
     * Detaches the view only when its parent is a FrameLayout; any other parent is left as is.
     */
    public void removeViewFormParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(v);
        }
    }
}
