/*
 * Shows an event's moments (photos and videos) in a full-screen pager, with overlays for title,
 * privacy line, caption, tags, likes, comments, the video control bar and the previous/next day
 * bars. launchActivity posts an NAlbumBigPhotoEnterBean as a sticky EventBus event, which the
 * activity reads into mEnterBean, the shared state: the moment list, the current index and the
 * display flags. Each page change, event switch or content update funnels into
 * refreshStateWithMoment, which redraws every overlay from the moment at the pager's current
 * index. Actions such as like, star, delete, download, share and loading the neighbouring event
 * are handed to mPresenter, which is assigned only through setPresenter. EventBus subscriptions
 * keep counts, tags and content in sync with other screens, and a shared-element transition plus
 * drag-to-close link the screen to its caller.
 */
package com.seltanex.timehut.views.album.big;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.player.VideoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.helper.SpanUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.event.UpdateMomentContentEvent;
import com.seltanex.timehut.models.event.VideoFinishActivityEvent;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.album.BottomMenuDialog;
import com.seltanex.timehut.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.timehut.views.album.big.contracts.NAlbumBigPhotoContract;
import com.seltanex.timehut.views.album.big.presenters.NAlbumBigPhotoPresenter;
import com.seltanex.timehut.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.timehut.views.album.event.CommentCountChangeEvent;
import com.seltanex.timehut.views.album.event.ScrollToLoadEvent;
import com.seltanex.timehut.views.album.event.ShowNAlbumBigPhotoEvent;
import com.seltanex.timehut.views.album.singleDetail.singleDetailFragment.MenuItem;
import com.seltanex.timehut.views.album.widgets.HorizontalScrollTagAdapter;
import com.seltanex.timehut.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.timehut.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.timehut.views.im.views.map.UpdateMomentPositionActivity;
import com.seltanex.timehut.views.pig2019.comment.CommentDialog;
import com.seltanex.timehut.views.upload.LocalGallery.widget.drag_close.DragCloseHelper;
import com.seltanex.timehut.views.upload.post.PostActivity;
import com.seltanex.timehut.widgets.NEditCaptionDialog;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.th_video_new.controller.TimeHutVideoController;
import com.timehut.th_video_new.videoview.cache.CacheIjkVideoView;
import com.timehut.th_video_new.view.BigPhotoVodControlView;
import com.timehut.th_video_new.view.TimehutDisableFullscreenView;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the View side of NAlbumBigPhotoContract, and any page fragment is looked up through the
 * pager adapter rather than kept in a field.
 */
public class NAlbumBigPhotoActivity extends BaseActivityV2 implements NAlbumBigPhotoContract.View {
    /**
     * launchActivity passes this request code when the context is an Activity; the result comes
     * back with code 88 from finishAfterTransition.
     */
    public static final int REQUEST_CODE = 108;
    @BindView(R.id.fl_root_view)
    ConstraintLayout flRootView;

    /**
     * Reads the enter bean that launchActivity posted as a sticky event. It is null if none was
     * posted, and loadDataOnCreate then shows a toast and finishes.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mEnterBean = EventBus.getDefault().getStickyEvent(NAlbumBigPhotoEnterBean.class);
    }

    /**
     * Registration with EventBus happens here and is undone in onDestroy. The presenter is created
     * before the pager is set up because the pager's edge-scroll callbacks call mPresenter.
     * mVideoView and mPhotoVodControlView exist only after initVideoView, and
     * refreshStateWithMoment dereferences both.
     */
    @Override
    protected void initActivityBaseView() {
        setStatucBarColor(R.color.black);
        setStatusBarLightColor();
        EventBus.getDefault().register(this);

        new NAlbumBigPhotoPresenter(this);
        initViewPager();
        initTagRV();
        initEnterAnim();
        initDrag();
        initVideoView();
    }

    @Override
    public int onCreateBase() {
        return R.layout.album_big_photo_activity;
    }

    /**
     * Builds the single player shared by all pages. Outside full screen a tap posts
     * BigPhotoClickEvent to toggle the overlays; in full screen it toggles the controller instead.
     * The player background is transparent only in PLAYER_NORMAL and black in every other player
     * state.
     */
    private void initVideoView() {
        mVideoView = new CacheIjkVideoView(this);
        mVideoView.setEnableAccurateSeek(true);
        mVideoView.setOnClickListener(v -> {
            if (!mVideoView.isFullScreen()) {
                EventBus.getDefault().post(new BigPhotoClickEvent());
            } else if (mVideoController.isShowing()) {
                mVideoController.hide();
            } else {
                mVideoController.show();
            }
        });
        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                if (playerState == VideoView.PLAYER_NORMAL) {
                    mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
                } else {
                    mVideoView.setPlayerBackgroundColor(Color.BLACK);
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {
            }
        });
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
        mVideoController = new TimeHutVideoController(this);
        // The control view wraps the layout's mVideoPlayControlBar, so its UI lives in this
        // activity's layout and refreshStateWithMoment shows or hides it per moment.
        mPhotoVodControlView = new BigPhotoVodControlView(this, mVideoPlayControlBar);
        mVideoController.addControlComponent(mPhotoVodControlView, new TimehutDisableFullscreenView(this));
        mVideoView.setVideoController(mVideoController);
    }

    public CacheIjkVideoView getVideoView() {
        return mVideoView;
    }

    public TimeHutVideoController getVideoController() {
        return mVideoController;
    }

    /**
     * Drag-to-close works on the root layout and pager in shared-element mode. The listener's
     * backgroundView is captured in intercept and then reused by the later drag callbacks. While
     * dragging, the page background and day bars are hidden outright and the top bar, caption,
     * like dialog and video bar fade with the drag percent. Start and cancel restore all of them
     * to full opacity.
     */
    private void initDrag() {
        mDragCloseHelper = new DragCloseHelper(this);
        mDragCloseHelper.setShareElementMode(true);
        mDragCloseHelper.setDragCloseViews(flRootView, mVP);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {
            private View backgroundView;

            // Returning true blocks the drag. That happens while the pager is mid-scroll, when the
            // page has no photo view, when the photo is zoomed (scale not exactly 1.0), when the
            // sketch image can drag itself, or when the video is full screen.
            @Override
            public boolean intercept() {
                NAlbumBigPhotoVPItemFragment fragment = getCurrentFragment();
                // With no current fragment, only the pager's scroll state decides.
                if (fragment == null) return scrolling;
                backgroundView = fragment.getViewPhotoBackground();
                return scrolling ||
                        fragment.getPhotoView() == null ||
                        fragment.getPhotoView().getScale() != 1.0F ||
                        fragment.isSketchImageViewCanDrag()
                        || mVideoView.isFullScreen();
            }

            @Override
            public void dragStart() {
                if (backgroundView != null) {
                    backgroundView.setAlpha(1.f);
                }
                mShowNextDayBar.setAlpha(1.0f);
                mShowPreviousDayBar.setAlpha(1.0f);
                mTopLayout.setAlpha(1.f);
                mDescRoot.setAlpha(1.f);
                mLikeDialog.setAlpha(1.f);
                mVideoPlayControlBar.setAlpha(1.f);
            }

            @Override
            public void dragging(float percent) {
                if (backgroundView != null) {
                    backgroundView.setAlpha(0.f);
                }
                mShowNextDayBar.setAlpha(0.0f);
                mShowPreviousDayBar.setAlpha(0.0f);
                mTopLayout.setAlpha(percent);
                mDescRoot.setAlpha(percent);
                mLikeDialog.setAlpha(percent);
                mVideoPlayControlBar.setAlpha(percent);
            }

            @Override
            public void dragCancel() {
                if (backgroundView != null) {
                    backgroundView.setAlpha(1.f);
                }
                mShowNextDayBar.setAlpha(1.0f);
                mShowPreviousDayBar.setAlpha(1.0f);
                mTopLayout.setAlpha(1.f);
                mDescRoot.setAlpha(1.f);
                mLikeDialog.setAlpha(1.f);
                mVideoPlayControlBar.setAlpha(1.f);
            }

            // Closing goes through onBackPressed, so the video controller still gets the first
            // chance to consume it.
            @Override
            public void dragClose(boolean dragDown) {
                onBackPressed();
            }
        });
    }

    /**
     * Custom pager that also reports over-scroll past its pages through THScrollListener and has a
     * loading state cleared by resetScrollToChangeBarStatus.
     */
    @BindView(R.id.album_big_photo_vp)
    AlbumBigPhotoViewPager mVP;
    private NAlbumBigPhotoVPAdapter mVPAdapter;
    private BigPhotoVodControlView mPhotoVodControlView;

    /**
     * onPageSelected redraws the overlays for the newly current moment. onPageScrollStateChanged
     * keeps `scrolling` true whenever the pager is not idle, and the drag-close intercept reads
     * that flag.
     */
    private void initViewPager() {
        mVPAdapter = new NAlbumBigPhotoVPAdapter(getSupportFragmentManager());
        mVP.setAdapter(mVPAdapter);
        mVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
        mVP.setTHScrollListener(new AlbumBigPhotoViewPager.THScrollListener() {
            @Override
            public void onTHScrollTo(final float offset) {
            }

            // The edge callbacks are the only place that asks the presenter for neighbouring data:
            // true for the next-page direction and false for the previous one. A newly loaded
            // event is installed through resetEvent.
            @Override
            public void onTHScrollToNextPage() {
                mPresenter.reloadFrontOrBackData(true);
            }

            @Override
            public void onTHScrollToPreviousPage() {
                mPresenter.reloadFrontOrBackData(false);
            }
        });
    }

    @BindView(R.id.view_tag)
    RecyclerView tagListView;

    /**
     * refreshTagState casts the adapter back to HorizontalScrollTagAdapter, so this must remain
     * the adapter set here.
     */
    private void initTagRV() {
        tagListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagListView.setAdapter(new HorizontalScrollTagAdapter());
    }

    /**
     * Postpones the shared-element enter transition until the entry moment's small thumbnail is
     * drawn into mFakeIV. mFakeIV carries the moment's selected id as its transition name. The
     * fake overlay is hidden when the transition ends or is cancelled. Returns before postponing
     * when the bean or entry moment is missing.
     */
    private void initEnterAnim() {
        if (mEnterBean == null) return;
        final NMoment moment = mEnterBean.getMomentByIndex(mEnterBean.indexInMoments);
        if (moment == null) return;

        supportPostponeEnterTransition();
        ViewCompat.setTransitionName(mFakeIV, moment.getSelectedId());
        String thumbImgSrc = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
        // The thumbnail is shown only if its file is already in the image cache. Both the success
        // and failure callbacks restart the postponed transition, so it never stays postponed.
        ImageLoaderHelper.getInstance().getBmpFileInCache(thumbImgSrc, new DataCallback<File>() {
            @Override
            public void dataLoadSuccess(File file, Object... objects) {
                // A null bundle means the activity was started without activity options (see
                // launchActivity). In that case the transition starts at once and the fake view is
                // hidden.
                if (file == null || mEnterBean.bundle == null) {
                    dataLoadFail();
                    return;
                }

                ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), mFakeIV, new ImageLoaderListener() {
                    @Override
                    public void OnImageLoaderSuccess(String uri, Bitmap bmp) {
                        supportStartPostponedEnterTransition();
                    }

                    @Override
                    public void OnImageLoaderFail(String fileUri) {
                        supportStartPostponedEnterTransition();
                    }
                });
            }

            @Override
            public void dataLoadFail(Object... objects) {
                supportStartPostponedEnterTransition();
                hideFakeView();
            }
        });
        getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {

            }

            @Override
            public void onTransitionEnd(Transition transition) {
                hideFakeView();
            }

            @Override
            public void onTransitionCancel(Transition transition) {
                hideFakeView();
            }

            @Override
            public void onTransitionPause(Transition transition) {

            }

            @Override
            public void onTransitionResume(Transition transition) {

            }
        });
        // On exit, when the user has paged away from the entry moment, the mapping is replaced
        // with the current page's transition name and photo view. The return animation then
        // targets the page actually shown, matching the transition name put in the result.
        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (isFinishAfterTransition) {
                    // Swap the shared element to the currently shown page when it differs from the entry page
                    if (mEnterBean.indexInMoments != getCurrentVPIndex()) {
                        names.clear();
                        sharedElements.clear();
                        String transitionName = getCurrentFragment().getTransitionName();
                        names.add(transitionName);
                        sharedElements.put(transitionName, getCurrentFragment().getPhotoView());
                    }
                }
            }
        });
    }

    /**
     * Hides the overlay 300 ms after the call and returns early once it is no longer visible.
     * Several calls while it is still visible (for example transition end after a failed load)
     * each post a hide, and they leave the same GONE state.
     */
    public void hideFakeView() {
        if (mFakeRoot.getVisibility() != View.VISIBLE) {
            return;
        }
        ThreadHelper.postUIThreadDelayed(() -> mFakeRoot.setVisibility(View.GONE), 300, TimeUnit.MILLISECONDS);
    }

    /**
     * Package-private so NAlbumBigPhotoDownloadMenuListener can read it. resetEvent rewrites its
     * moments, eventId and indices when switching events.
     */
    NAlbumBigPhotoEnterBean mEnterBean;

    /**
     * Empty or missing moments end the screen with a load-failed toast. The flags toggle the tag,
     * menu and social buttons. With fewer than two timeline events there is nothing to switch to,
     * so edge scrolling to change events is disabled.
     */
    @Override
    protected void loadDataOnCreate() {
        if (mEnterBean == null || mEnterBean.moments == null || mEnterBean.moments.isEmpty()) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }
        mTagBtn.setVisibility(mEnterBean.showTagBtn ? View.VISIBLE : View.GONE);
        mMoreBtn.setVisibility(mEnterBean.showOptionMenu ? View.VISIBLE : View.GONE);
        mSocialBar.setVisibility(mEnterBean.showSocialBar ? View.VISIBLE : View.GONE);

        if (mEnterBean.timelineAllEvents == null || mEnterBean.timelineAllEvents.size() < 2) {
            mVP.setCanScrollToChangeable(false);
        }

        mVPAdapter.setData(mEnterBean);

        // setCurrentItem to a new index fires onPageSelected, which does the refresh. For index 0
        // the pager is already there and no selection fires, so the refresh is called directly. A
        // negative index also takes that branch.
        if (mEnterBean.indexInMoments > 0) {
            mVP.setCurrentItem(mEnterBean.indexInMoments, false);
        } else {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
        }
    }

    /**
     * The central redraw for one moment; a null moment changes nothing. For a video the bar is
     * shown and the duration is scaled by 1000 into an int total time (12.5 becomes 12500), and
     * rotation is enabled. For a non-video any full-screen state is left first, and rotation is
     * disabled. It ends by moving the transition id and updating the day bars.
     */
    private void refreshStateWithMoment(NMoment moment) {
        if (moment == null) return;
        final String privacyDisplay = moment.getPrivacyDisplay();
        if (TextUtils.isEmpty(privacyDisplay)) {
            mSubTitleTV.setVisibility(View.GONE);
        } else {
            mSubTitleTV.setText(privacyDisplay);
            mSubTitleTV.setVisibility(View.VISIBLE);
        }
        mTitleTV.setText(moment.getAgeDateStr());
        refreshLikeState(moment);
        refreshCmtState(moment);
        refreshTagState(moment);
        refreshCaptionState(moment);
        if (moment.isVideo()) {
            mVideoPlayControlBar.setVisibility(View.VISIBLE);
            mPhotoVodControlView.setTotalTime((int) (moment.getDduration() * 1000L));
            mVideoController.setEnableOrientation(true);
        } else {
            if (mVideoView.isFullScreen()) {
                mVideoController.toggleFullScreen();
            }
            mVideoPlayControlBar.setVisibility(View.GONE);
            mVideoController.setEnableOrientation(false);
        }
        resetTransitionAnim(moment);
        refreshScrollToChangeBarData();
    }

    /**
     * Each call resets the caption to unlimited lines with the expand button hidden, so no expand
     * state carries over between moments.
     */
    private void refreshCaptionState(NMoment moment) {
        mDescMoreBtn.setVisibility(View.GONE);
        mDescTV.setMaxLines(Integer.MAX_VALUE);
        // Empty content becomes a hint in the hint colour with an edit icon when captions are
        // editable, and is hidden otherwise.
        if (TextUtils.isEmpty(moment.content)) {
            if (mEnterBean.canEditCaption) {
                mDescTV.setText(new SpanUtils().append(Global.getString(R.string.hint_milestone_description))
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_default, 2)
                        .create());
                mDescTV.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                mDescTV.setVisibility(View.VISIBLE);
            } else {
                mDescTV.setVisibility(View.GONE);
            }
        } else {
            // Line count is measured for the content plus a fixed suffix, at 14sp, across the
            // screen width minus 32dp.
            int desLines = ViewHelper.measureTextViewlineCount(moment.content + "占位",
                    DeviceUtils.spToPx(14), (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(32.0)));

            if (desLines > 2) {
                mDescTV.setMaxLines(2);
                mDescMoreBtn.setText(R.string.expand);
                mDescMoreBtn.setVisibility(View.VISIBLE);
            }
            // After the clamp above, maxLines is 2 whenever desLines exceeds 2, so the edit icon
            // is appended only when the text fits in two lines. For example, 4 measured lines
            // gives plain text clamped to 2 with the expand button shown. clickDescMoreView adds
            // the icon when expanding.
            if (mEnterBean.canEditCaption && (desLines <= 2 || mDescTV.getMaxLines() >= 3)) {
                mDescTV.setText(new SpanUtils()
                        .append(moment.content)
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_white, 2)
                        .create());
            } else {
                mDescTV.setText(moment.content);
            }
            mDescTV.setTextColor(ResourceUtils.getColorResource(android.R.color.white));
            mDescTV.setVisibility(View.VISIBLE);
        }
    }

    private void refreshLikeState(NMoment moment) {
        if (moment.isLike()) {
            mLikeIV.setImageResource(R.drawable.babybook_liked);
        } else {
            mLikeIV.setImageResource(R.drawable.icon_like_white);
        }
        // A positive count shows the number; zero or less shows the plain like label.
        // refreshCmtState below follows the same rule for comments.
        if (moment.likes_count > 0) {
            mLikeTV.setText("" + moment.likes_count);
        } else {
            mLikeTV.setText(R.string.like);
        }
    }

    private void refreshCmtState(NMoment moment) {
        if (moment.comments_count > 0) {
            mCmtTV.setText("" + moment.comments_count);
        } else {
            mCmtTV.setText(R.string.cmts);
        }
    }

    private void refreshTagState(NMoment moment) {
        HorizontalScrollTagAdapter adapter = (HorizontalScrollTagAdapter) tagListView.getAdapter();
        adapter.setMoment(moment);
    }

    /**
     * Clears the transition id on the neighbouring pages and sets the moment's selected id on the
     * current one, so only the shown page matches the caller's shared element. Neighbours are
     * touched only within 0 to count-1. instantiateItem returns the adapter's fragment for that
     * position.
     */
    private void resetTransitionAnim(NMoment moment) {
        if (getCurrentVPIndex() > 0) {
            NAlbumBigPhotoVPItemFragment frontFragment = (NAlbumBigPhotoVPItemFragment) mVPAdapter.instantiateItem(mVP, getCurrentVPIndex() - 1);
            if (frontFragment != null) frontFragment.setTransitionAnimId(null);
        }
        if (getCurrentVPIndex() < mVPAdapter.getCount() - 1) {
            NAlbumBigPhotoVPItemFragment behindFragment = (NAlbumBigPhotoVPItemFragment) mVPAdapter.instantiateItem(mVP, getCurrentVPIndex() + 1);
            if (behindFragment != null) behindFragment.setTransitionAnimId(null);
        }
        if (getCurrentFragment() != null) {
            getCurrentFragment().setTransitionAnimId(moment.getSelectedId());
        }
    }

    @BindView(R.id.album_big_photo_show_next_day_bar)
    ViewGroup mShowNextDayBar;

    @BindView(R.id.album_big_photo_show_next_day_tv)
    TextView mShowNextDayTv;

    @BindView(R.id.album_big_photo_show_previous_day_bar)
    ViewGroup mShowPreviousDayBar;

    @BindView(R.id.album_big_photo_show_previous_day_tv)
    TextView mShowPreviousTv;

    @BindView(R.id.album_big_photo_show_next_day_pb)
    View mShowNextDayPb;
    @BindView(R.id.album_big_photo_show_previous_day_pb)
    View mShowPreviousPb;
    private boolean scrolling = false;

    /**
     * The next-day bar appears only on the first page and the previous-day bar only on the last
     * page, each only when the bean has that date. With 5 moments on page 4 and a previous-day
     * date, only the previous-day bar shows.
     */
    private void refreshScrollToChangeBarData() {
        if (mVP.getCurrentItem() == 0 && !TextUtils.isEmpty(mEnterBean.getNextDayEventDate())) {
            mShowNextDayTv.setText(mEnterBean.getNextDayEventDate());
            mShowNextDayBar.setVisibility(View.VISIBLE);
        } else {
            mShowNextDayBar.setVisibility(View.GONE);
        }

        // The adapter null check guards getCount; with one moment, page 0 is both first and last,
        // so both bars can show.
        if (mVP.getAdapter() != null && mVP.getCurrentItem() >= mVP.getAdapter().getCount() - 1 && !TextUtils.isEmpty(mEnterBean.getPreviousDayEventDate())) {
            mShowPreviousTv.setText(mEnterBean.getPreviousDayEventDate());
            mShowPreviousDayBar.setVisibility(View.VISIBLE);
        } else {
            mShowPreviousDayBar.setVisibility(View.GONE);
        }
    }

    /**
     * Set in finishAfterTransition and read by the shared-element callback to decide whether to
     * remap the returning element.
     */
    private boolean isFinishAfterTransition;

    @Override
    public NAlbumBigPhotoEnterBean getEnterBean() {
        return mEnterBean;
    }

    /**
     * Shows the spinner in both day bars while neighbouring data loads;
     * resetScrollToChangeBarStatus hides them again.
     */
    @Override
    public void showSwitchDataByDateLoading() {
        mShowNextDayPb.setVisibility(View.VISIBLE);
        mShowPreviousPb.setVisibility(View.VISIBLE);
    }

    /**
     * Also clears `scrolling`, so drag-to-close is no longer blocked once a load finishes.
     */
    @Override
    public void resetScrollToChangeBarStatus() {
        mVP.resetLoadingState();
        mShowNextDayPb.setVisibility(View.GONE);
        mShowPreviousPb.setVisibility(View.GONE);
        scrolling = false;
    }

    /**
     * Installs a neighbouring event. events.moments must be non-empty, since its first or last
     * element is read. Going to the previous event selects its last moment, decrements
     * indexInAllEvents and shifts the pager left by MAX_DRAG_LENGTH. Going to the next event
     * selects the first moment, increments the index and shifts right.
     */
    @Override
    public void resetEvent(boolean toPrevious, NEvents events) {
        mEnterBean.eventId = events.id;
        mEnterBean.moments = events.moments;
        boolean needResetVPData = true;
        if (toPrevious) {
            mEnterBean.setCurrentMomentId(events.moments.get(events.moments.size() - 1).id);
            mEnterBean.indexInAllEvents--;
            mEnterBean.indexInMoments = mEnterBean.moments.size() - 1;
            mVP.setTranslationX(-(float) AlbumBigPhotoViewPager.MAX_DRAG_LENGTH);
            // setCurrentItem to the index already shown fires no page selection, so that case is
            // refreshed directly below. For example, a previous event with 3 moments targets index
            // 2; if the pager is already on 2, no page change happens.
            needResetVPData = !(mEnterBean.indexInMoments == getCurrentVPIndex());
        } else {
            mEnterBean.setCurrentMomentId(events.moments.get(0).id);
            mEnterBean.indexInAllEvents++;
            mEnterBean.indexInMoments = 0;
            mVP.setTranslationX((float) AlbumBigPhotoViewPager.MAX_DRAG_LENGTH);
            needResetVPData = !(mEnterBean.indexInMoments == getCurrentVPIndex());
        }
        resetScrollToChangeBarStatus();
        mVPAdapter.setData(mEnterBean);
        if (needResetVPData) {
            mVP.setCurrentItem(mEnterBean.indexInMoments, false);
        } else {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
        }
        // Tells other screens which event is now shown.
        EventBus.getDefault().post(new ScrollToLoadEvent(events.id));
    }

    /**
     * Notifies the adapter and redraws the current moment. Any exception during the redraw is
     * printed and not rethrown.
     */
    @Override
    public void reloadVP() {
        mVPAdapter.recyclerNotifyDataSetChanged();
        try {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(mVP.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCurrentVPIndex() {
        return mVP.getCurrentItem();
    }

    /**
     * Scrolls with the pager's default animation; any Throwable is printed and swallowed.
     */
    @Override
    public void setCurrentVPIndex(int index) {
        try {
            mVP.setCurrentItem(index);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the adapter's fragment for the current index. The drag intercept and
     * resetTransitionAnim null-check the result; other callers use it directly.
     */
    public NAlbumBigPhotoVPItemFragment getCurrentFragment() {
        return (NAlbumBigPhotoVPItemFragment) mVPAdapter.instantiateItem(mVP, getCurrentVPIndex());
    }

    @OnClick(R.id.album_big_photo_back_btn)
    void clickBack() {
        onBackPressed();
    }

    /**
     * Needs a network connection and a non-null, non-local moment. It records a statistics event,
     * then opens the tag search with the moment's id, taken time and baby id. The
     * SendSelectedTagEvent handler below adds a chosen tag to the current moment.
     */
    @OnClick(R.id.album_big_photo_tag_btn)
    void clickTagBtn() {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        final NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (moment == null || moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }
        // add/edit Tag
        THStatisticsUtils.recordEventOnlyToOurServer("tag_single_edit_photo_add", null);
        SearchImageTagForFamilyTreeActivity.launchActivity(this, moment.id, moment.taken_at_gmt, moment.baby_id);
    }

    @BindView(R.id.album_big_photo_menu_btn)
    ImageView mMoreBtn;

    /**
     * Same network and non-local guards as the tag button. Users who neither manage the moment nor
     * can edit it get the download-only lite menu.
     */
    @OnClick(R.id.album_big_photo_menu_btn)
    void clickMenuBtn(View v) {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        final NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (moment == null || moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }

        if (!moment.isUserManager() && !moment.canEditByUser()) {
            showLiteMenu(v);
            return;
        }

        // Menu ids: 1 delete, 2 download, 4 star, 5 background, 6 profile, 7 share, 12 edit, 16 cover, 18 print
        List<MenuItem> menus = new ArrayList<>();
        {
            if (moment.canEditByUser()) {
                menus.add(new MenuItem(12, R.drawable.item_photo_action_edit, Global.getString(R.string.btn_edit)));
            }
            if (moment.isUserManager()) {
                // The starred and unstarred items share the same label and differ only in icon;
                // choosing id 4 sends the opposite of the current star state.
                menus.add(moment.isStar() ? new MenuItem(4, R.drawable.item_photo_action_star, Global.getString(R.string.addStar)) : new MenuItem(4, R.drawable.item_photo_action_unstar, Global.getString(R.string.addStar))
                );
            }
            if (moment.isUserManager()) {
                menus.add(new MenuItem(16, R.drawable.item_album_set_cover, Global.getString(R.string.album_set_cover)));
            }
            menus.add(new MenuItem(2, R.drawable.item_photo_action_download, Global.getString(R.string.dlg_more_download)));
            if (moment.canEditByUser()) {
                menus.add(new MenuItem(1, R.drawable.item_photo_action_delete, Global.getString(R.string.dlg_delete)));
            }
            {
                if (!Global.isFamilyTree()) {
                    if (moment.isPicture()) {
                        menus.add(new MenuItem(6, R.drawable.item_photo_action_head, Global.getString(R.string.dlg_more_profile)));
                        menus.add(new MenuItem(5, R.drawable.item_photo_action_background, Global.getString(R.string.dlg_more_background)));
                    }
                }
                menus.add(new MenuItem(7, R.drawable.icon_share_arrow, Global.getString(R.string.btn_share)));
                // The print item appears only when the app preference PHOTO_PRINT is true, and
                // choosing it passes the moment's picture to SNSShareHelper.shareToOtherApp.
                if(SharedPreferenceProvider.getInstance().getAppSPBoolean("PHOTO_PRINT", false)){
                    menus.add(new MenuItem(18, R.drawable.icon_share_arrow, "打印"));
                }
            }
        }

        BottomMenuDialog.show(v.getContext(), menus, item -> {
            switch (item.id) {
                case 1:
                    mPresenter.deleteMoment(moment);
                    break;
                case 2:
                    mPresenter.downloadMoment(moment);
                    break;
                case 4:
                    mPresenter.setMomentStar(!moment.isStar(), moment);
                    break;
                case 5:
                    mPresenter.setBackground(moment);
                    break;
                case 6:
                    mPresenter.setProfilePic(moment);
                    break;
                case 12:
                    PostActivity.launchEditActivity(this, moment.id, true);
                    break;
                case 7:
                    this.mPresenter.shareMoment(moment);
                    break;
                case 18:
                    SNSShareHelper.shareToOtherApp(this, moment.getPicture());
                    break;
                case 19:
                    UpdateMomentPositionActivity.launchActivity(this, moment.getId());
                    break;
                case 20:
                    NMomentFactory.getInstance().updateMomentRotate(moment.getId(), moment.picture_width + "", moment.picture_height + "", new THDataCallback<NMoment>() {
                        @Override
                        public void dataLoadSuccess(int status, NMoment nMoment) {
                            THToast.show("成功");
                        }

                        @Override
                        public void dataLoadFail(int status, ServerError e) {
                            THToast.show("失败");
                        }
                    });
                    break;
                case 16:
                    mPresenter.setMomentToCover(moment);
                    break;
            }
        });
    }

    /**
     * Builds a one-item dialog and matches the choice by its label text. It downloads the moment
     * at the current index at the time of the click.
     */
    private void showLiteMenu(View v) {
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        List<String> items = new ArrayList<>();
        items.add(ResourceUtils.getString(R.string.dlg_more_download));
        final String[] items_sz = items.toArray(new String[items.size()]);
        bd.setItems(items_sz, (dialog, which) -> {
            String selItem = items_sz[which];
            if (ResourceUtils.getString(R.string.dlg_more_download).equals(selItem)) {
                mPresenter.downloadMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }
        });
        AlertDialog dlg = bd.show();
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    @BindView(R.id.album_big_photo_desc_tv)
    TextView mDescTV;
    @BindView(R.id.album_big_photo_desc_more_btn)
    TextView mDescMoreBtn;
    @BindView(R.id.like_dialog_layout)
    FrameLayout mLikeDialog;
    @BindView(R.id.album_big_photo_desc_tv_root)
    ViewGroup mDescRoot;

    /**
     * Caption editing needs the canEditCaption flag, a network connection and a non-null,
     * non-local moment before the edit dialog opens.
     */
    @OnClick(R.id.album_big_photo_desc_tv)
    void clickDesc() {
        if (!mEnterBean.canEditCaption) {
            return;
        }
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        final NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (moment == null || moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }
        NEditCaptionDialog.showDialog(getSupportFragmentManager(), moment);
    }

    /**
     * Toggles on maxLines. Below 5 means collapsed (2), so it expands to unlimited lines and adds
     * the edit icon when editable. Otherwise it collapses to 2 lines and drops the icon, matching
     * refreshCaptionState's rule of no icon while clamped.
     */
    @OnClick(R.id.album_big_photo_desc_more_btn)
    void clickDescMoreView(View v) {
        final NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (mDescTV.getMaxLines() < 5) {
            if (mEnterBean.canEditCaption) {
                mDescTV.setText(new SpanUtils()
                        .append(moment.content)
                        .appendSpace(5)
                        .appendImage(R.drawable.icon_edit_des_white, 2)
                        .create());
            }
            mDescTV.setMaxLines(Integer.MAX_VALUE);
            mDescMoreBtn.setText(R.string.collapse);
        } else {
            if (mEnterBean.canEditCaption) {
                mDescTV.setText(moment.content);
            }
            mDescTV.setMaxLines(2);
            mDescMoreBtn.setText(R.string.expand);
        }
    }

    /**
     * Both like buttons toggle the current like state through the presenter; the one inside the
     * like dialog also hides the dialog.
     */
    @OnClick({R.id.babybook_social_likeBtn, R.id.like_dialog_likeBtn})
    void clickLikeBtn(View v) {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        final NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }
        switch (v.getId()) {
            case R.id.like_dialog_likeBtn:
                mPresenter.setLikeToMoment(!moment.isLike(), moment);
                mLikeDialog.setVisibility(View.GONE);
                break;
            case R.id.babybook_social_likeBtn:
                mPresenter.setLikeToMoment(!moment.isLike(), moment);
                break;
        }
        refreshLikeState(moment);
        // Cancelling first restarts the pulse cleanly on repeated taps. The icon scales to 1.2
        // over 200 ms and then back to 1.0.
        mLikeIV.animate().cancel();
        mLikeIV.animate()
                .scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(200)
                .setListener(new THAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mLikeIV.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setListener(new THAnimatorListener() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        mLikeIV.animate().cancel();
                                    }
                                })
                                .start();
                    }
                })
                .start();
    }

    /**
     * Slides the caption area away before opening the comment dialog. The ShowNAlbumBigPhotoEvent
     * handler brings it back.
     */
    @OnClick(R.id.babybook_social_cmt_rl)
    void clickCmtsBtn() {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        final NMoment moment = getEnterBean().getMomentByIndex(getCurrentVPIndex());
        if (moment.isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }
        bottomBarAnim(false);
        CommentDialog.showDialog(getSupportFragmentManager(), moment.id);
    }

    @BindView(R.id.babybook_social_like_iv)
    ImageView mLikeIV;
    @BindView(R.id.babybook_social_like_count_tv)
    TextView mLikeTV;
    @BindView(R.id.babybook_social_cmt_iv)
    ImageView mCmtIv;
    @BindView(R.id.babybook_social_cmt_count_tv)
    TextView mCmtTV;

    /**
     * Hides the keyboard, slides the caption area back in and posts a request to refresh social
     * content from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowNAlbumBigPhotoEvent event) {
        hideSoftInput();
        bottomBarAnim(true);

        EventBus.getDefault().post(new AlbumSocialContentRefreshFromeServerEvent());
    }

    /**
     * Shares the current moment through the presenter after the network and non-local checks.
     */
    @OnClick(R.id.babybook_social_share_rl)
    void clickShareBtn(View v) {
        if (!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        if (getEnterBean().getMomentByIndex(getCurrentVPIndex()).isLocal()) {
            THToast.show(R.string.image_edit_uploading);
            return;
        }
        mPresenter.shareMoment(getEnterBean().getMomentByIndex(getCurrentVPIndex()));
    }

    @BindView(R.id.social_layout)
    ViewGroup mSocialBar;

    @BindView(R.id.album_big_photo_subtitle_tv)
    TextView mSubTitleTV;
    @BindView(R.id.album_big_photo_title_tv)
    TextView mTitleTV;
    @BindView(R.id.album_big_photo_tag_btn)
    ImageView mTagBtn;

    @BindView(R.id.album_big_photo_video_control_bar)
    ViewGroup mVideoPlayControlBar;

    @BindView(R.id.album_big_photo_fake_root)
    ViewGroup mFakeRoot;
    @BindView(R.id.album_big_photo_fake_iv)
    ImageView mFakeIV;

    @Override
    public void setPresenter(NAlbumBigPhotoPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Package-private so NAlbumBigPhotoDownloadMenuListener can call it. Null before setPresenter
     * runs and again after onDestroy.
     */
    NAlbumBigPhotoPresenter mPresenter;

    /**
     * Request codes 28 and 27 with RESULT_OK pass the result and the current moment's baby id to
     * NMomentFactory's avatar and background handlers respectively. Other codes and results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 28:
                if (resultCode == Activity.RESULT_OK) {
                    NMomentFactory.getInstance().processMomentToAvatar(requestCode, resultCode, data,
                            getEnterBean().getMomentByIndex(getCurrentVPIndex()).baby_id);
                }
                break;
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    NMomentFactory.getInstance().processMomentToBabyBackground(requestCode, resultCode, data,
                            getEnterBean().getMomentByIndex(getCurrentVPIndex()).baby_id);
                }
                break;
        }
    }

    /**
     * Sets the flag the shared-element callback checks. The result (code 88) carries the current
     * pager index and the current page's transition name.
     */
    @Override
    public void finishAfterTransition() {
        isFinishAfterTransition = true;
        Intent intent = new Intent();
        intent.putExtra("current_position", mVP.getCurrentItem());
        intent.putExtra("current_transition_name", getCurrentFragment().getTransitionName());
        setResult(88, intent);
        super.finishAfterTransition();
    }

    /**
     * The video controller consumes back first, for example to leave full screen. Otherwise the
     * activity finishes with no window animation.
     */
    @Override
    public void onBackPressed() {
        if (mVideoController.onBackPressed()) {
            return;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    private CacheIjkVideoView mVideoView;
    private TimeHutVideoController mVideoController;

    /**
     * The player pauses and resumes with the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    /**
     * Releases the player, unregisters from EventBus and detaches pager listeners. It destroys the
     * presenter and nulls it so later use is skipped. Removing the sticky bean stops a later
     * getStickyEvent from returning this one.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoView.release();
        EventBus.getDefault().unregister(this);
        mVP.clearOnPageChangeListeners();
        mVP.setTHScrollListener(null);
        if (mPresenter != null) {
            mPresenter.destory();
            mPresenter = null;
        }
        if (mEnterBean != null) {
            EventBus.getDefault().removeStickyEvent(mEnterBean);
        }
    }

    /**
     * Tracks whether the top and bottom overlays are shown; only the BigPhotoClickEvent handler
     * changes it.
     */
    private boolean isTopBarShowing = true;

    public void fullScreenAnim(boolean isShow) {
        bottomBarAnim(isShow);
        topBarAnim(isShow);
    }

    /**
     * Showing makes the caption area visible, then slides it to its resting position over 200 ms.
     * Hiding slides it down by its own height and sets it GONE when the animation ends or is
     * cancelled. The listener removes itself so later animations on the same animator do not run
     * it.
     */
    private void bottomBarAnim(boolean isShow) {
        if (isShow) {
            mDescRoot.setVisibility(View.VISIBLE);
            mDescRoot.animate()
                    .translationY(0.0f)
                    .setDuration(200)
                    .start();
        } else {
            mDescRoot.animate()
                    .translationY(mDescRoot.getHeight())
                    .setListener(new THAnimatorListener() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mDescRoot.animate().setListener(null);
                            mDescRoot.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            super.onAnimationCancel(animation);
                            mDescRoot.animate().setListener(null);
                            mDescRoot.setVisibility(View.GONE);
                        }
                    })
                    .setDuration(200)
                    .start();
        }
    }

    @BindView(R.id.top_layout)
    RelativeLayout mTopLayout;

    /**
     * Slides the top bar up by its own height to hide it and back to 0 to show it, over 200 ms.
     */
    private void topBarAnim(boolean isShow) {
        mTopLayout.animate()
                .translationY(isShow ? 0.0f : -mTopLayout.getHeight())
                .setDuration(200)
                .start();
    }

    /**
     * Runs off the UI thread. It reads the stored comment count for the moment at the current
     * index and writes it into that moment, then redraws the comment label on the UI thread. The
     * redraw uses whichever page is current at that time.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(CommentCountChangeEvent event) {
        final NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
        moment.comments_count = NMomentFactory.getInstance().getCmtCountWithMomentId(moment.id);
        ThreadHelper.runOnUIThread(() ->
                refreshCmtState(mEnterBean.getMomentByIndex(getCurrentVPIndex())));
    }

    /**
     * Events with postType 1 are ignored. Tags are added only to a non-local moment whose id is
     * not a UUID. On success the tag strip is redrawn for the page current at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendSelectedTagEvent event) {
        if (event.postType == 1) return;
        final NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
        if (moment == null || moment.isLocal() || StringHelper.isUUID(moment.id)) {
            return;
        }
        moment.addTagForMoment(event.bean, new NMoment.onTagResultListener() {
            @Override
            public void onSuccessed() {
                refreshTagState(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            }

            @Override
            public void onFailed() {
                THToast.show(R.string.prompt_add_fail);
            }
        });
    }

    /**
     * This runs on a background thread. The update is merged only when the ids match the current
     * page's moment. The repaint runs later on the UI thread against the page current then, and
     * the big-picture reload runs only if that page still shows the same moment.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(UpdateMomentContentEvent event) {
        final NMoment moment = mEnterBean.getMomentByIndex(getCurrentVPIndex());
        if (event.moment != null && event.moment.id.equals(moment.id)) {
            moment.change(event.moment);
        }
        ThreadHelper.runOnUIThread(() -> {
            refreshStateWithMoment(mEnterBean.getMomentByIndex(getCurrentVPIndex()));
            if (moment.isPicture() && moment == mEnterBean.getMomentByIndex(getCurrentVPIndex())) {
                ImageLoaderHelper.getInstance().showFitWithScreen(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG),
                        getCurrentFragment().getPhotoView(), null);
            }
        });
    }

    /**
     * A non-null isForceShow sets the target; otherwise the state flips. When the target equals
     * the current state nothing animates, so a forced show while already shown is a no-op.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigPhotoClickEvent event) {
        boolean isShow;
        if (event.isForceShow != null) {
            isShow = event.isForceShow;
        } else {
            isShow = !isTopBarShowing;
        }
        if (isTopBarShowing == isShow) {
            return;
        }
        isTopBarShowing = isShow;
        fullScreenAnim(isTopBarShowing);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BigPhotoLongClickEvent event) {
    }

    private void supportForceDeleteDialog(final String momentId) {
        if (momentId == null || !StringHelper.isUUID(momentId)) {
            return;
        }
        AlertDialog.Builder bd = new AlertDialog.Builder(this);
        List<String> items = new ArrayList<>();
        items.add(ResourceUtils.getString(R.string.delete));
        final String[] items_sz = items.toArray(new String[items.size()]);
        bd.setItems(items_sz, (dialog, which) -> {
            String selItem = items_sz[which];
            if (ResourceUtils.getString(R.string.delete).equals(selItem)) {
                ThreadHelper.runOnMinorThread(() -> {
                    THUploadTaskManager.getInstance().deleteTask(momentId);
                    NMomentFactory.getInstance().deleteMoment(momentId);
                });
            }
        });
        AlertDialog dlg = bd.show();
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
    }

    /**
     * Routes through onBackPressed, so the controller still gets the first chance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoFinishActivityEvent event) {
        onBackPressed();
    }

    /**
     * The bean is posted sticky before the start so the new activity can read it in
     * getIntentDataInActivityBase. enterBean must be non-null. An Activity context starts for
     * result with REQUEST_CODE; any other context starts plainly. Both pass the bean's bundle as
     * activity options.
     */
    public static void launchActivity(final Context context, final NAlbumBigPhotoEnterBean enterBean) {
        Intent intent = new Intent(context, NAlbumBigPhotoActivity.class);
        EventBus.getDefault().postSticky(enterBean);

        if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, REQUEST_CODE, enterBean.bundle);
        } else {
            ActivityCompat.startActivity(context, intent, enterBean.bundle);
        }
    }

    /**
     * Created in initDrag; dispatchTouchEvent null-checks it.
     */
    private DragCloseHelper mDragCloseHelper;

    /**
     * The drag helper sees each touch first, and events it handles never reach the views. A
     * RuntimeException from normal dispatch is printed and the event is reported as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDragCloseHelper != null && mDragCloseHelper.handleEvent(ev)) {
            return true;
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Satisfies the contract's context lookup with the activity itself.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
