/*
 * Shows a list of IBigPhotoShower items in a ViewPager, with a page indicator, an index label,
 * title and description bars, and download and share buttons. The caller builds an EnterBean, and
 * start posts it as a sticky EventBus event before starting the activity.
 * getIntentDataInActivityBase takes the bean off the bus, loadDataOnCreate checks it, clamps the
 * start page and builds the adapter, and each page change calls refreshBars. Taps on photos or
 * videos reach onPhotoTap, which either closes the screen or toggles the bars; long presses and
 * the download buttons both end in downloadCurrent.
 */
package com.seltanex.timehut.views.common.BigPhoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SNSShareHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.views.album.albumPreview.ImageSource;
import com.seltanex.timehut.views.common.BigPhoto.adapter.BigPhotoShowerAdapter;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.indicator.CirclePageIndicator;

import org.greenrobot.eventbus.EventBus;

/**
 * Full-screen pager over pictures and videos that need not belong to an album (a shared link, a
 * tag's photos, a diary's image): a title bar, saving to the phone and sharing. The input arrives
 * as a sticky EnterBean posted by launchActivity.
 */
public class BigPhotoShowerActivity extends ActivityBase implements OnPhotoTapListener, View.OnClickListener, View.OnLongClickListener {

    /** What the pager shows and which bars it offers. */
    public static class EnterBean {
        /**
         * Starting page; the screen clamps it into the list's range before use.
         */
        int index;
        List<IBigPhotoShower> images;
        boolean showTopBar;
        boolean showDownloadSingleBtn;
        /** A tap closes the screen instead of hiding the bars. */
        boolean clickToBack;

        /**
         * All three flags start false; turn them on with the chained setters.
         */
        public EnterBean(int index, List<IBigPhotoShower> images) {
            this.index = index;
            this.images = images;
        }

        /**
         * Each setter returns the bean, so several options can be chained in one expression.
         */
        public EnterBean setShowTopBar(boolean showTopBar) {
            this.showTopBar = showTopBar;
            return this;
        }

        public EnterBean setShowDownloadSingleBtn(boolean showDownloadSingleBtn) {
            this.showDownloadSingleBtn = showDownloadSingleBtn;
            return this;
        }

        public EnterBean setClickToBack(boolean clickToBack) {
            this.clickToBack = clickToBack;
            return this;
        }
    }

    /** An EnterBean made from moments. */
    public static class EnterBeanFreeStyle extends EnterBean {
        /**
         * Each moment is wrapped in an ImageSource, which downloadCurrent later unwraps to save
         * the moment itself.
         */
        public EnterBeanFreeStyle(int position, List<NMoment> moments) {
            super(position, toImages(moments));
        }

        private static List<IBigPhotoShower> toImages(List<NMoment> moments) {
            List<IBigPhotoShower> images = new ArrayList<>();
            for (NMoment moment : moments)
                images.add(new ImageSource(moment));
            return images;
        }

        /**
         * Overridden only to narrow the return type, so chaining keeps an EnterBeanFreeStyle.
         */
        @Override
        public EnterBeanFreeStyle setShowTopBar(boolean showTopBar) {
            super.setShowTopBar(showTopBar);
            return this;
        }

        @Override
        public EnterBeanFreeStyle setClickToBack(boolean clickToBack) {
            super.setClickToBack(clickToBack);
            return this;
        }
    }

    @BindView(R.id.fl_root_view)
    FrameLayout flRootView;
    @BindView(R.id.big_photo_shower_VP)
    ViewPager mVP;
    @BindView(R.id.big_photo_shower_CPI)
    CirclePageIndicator mPageIndicator;
    @BindView(R.id.tv_index)
    TextView mIndexTv;
    @BindView(R.id.big_photos_shower_top_bar)
    ViewGroup mTopBar;
    @BindView(R.id.big_photos_shower_title_tv)
    TextView mTitleTV;
    @BindView(R.id.big_photos_shower_desc_tv)
    TextView mDescTV;
    @BindView(R.id.big_photos_shower_bottom_bar)
    ViewGroup mBottomBar;
    @BindView(R.id.big_photos_shower_download_iv_btn)
    View mDownloadIVBtn;
    @BindView(R.id.fl_video_play_controller)
    FrameLayout mVideoPlayControlBar;

    /**
     * Set from the sticky event; it is null when none was posted, and loadDataOnCreate treats that
     * as a failed load.
     */
    EnterBean mEnterBean;
    private BigPhotoShowerAdapter mAdapter;
    /**
     * Starts true because both bars are visible when the screen opens; onPhotoTap flips it.
     */
    private boolean isBarsShowing = true;

    public static void launchActivity(Context context, EnterBean bean, View sharedView) {
        start(context, BigPhotoShowerActivity.class, bean, sharedView);
    }

    /**
     * Takes an Activity, so start can use the shared-element path whenever sharedView and the
     * item's key allow it.
     */
    public static void launchActivity4Moments(Activity activity, EnterBeanFreeStyle bean, View sharedView) {
        start(activity, BigPhotoShowerActivity.class, bean, sharedView);
    }

    /** Posts the bean and opens the screen, growing it out of sharedView when there is one. */
    protected static void start(Context context, Class<? extends BigPhotoShowerActivity> screen, EnterBean bean, View sharedView) {
        Intent intent = new Intent(context, screen);
        // Posted before the activity starts, so the bean is already on the bus when the new screen
        // reads it; EventBus keeps a sticky event under the bean's own class.
        EventBus.getDefault().postSticky(bean);
        // The starting item's bundle key names the shared element on both screens; an empty key
        // falls back to a plain start.
        String name = bean.images.get(bean.index).getBundleKey();
        if (context instanceof Activity && sharedView != null && !TextUtils.isEmpty(name)) {
            ViewCompat.setTransitionName(sharedView, name);
            Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, sharedView, name).toBundle();
            ActivityCompat.startActivity(context, intent, options);
        } else {
            // Starting an activity from a context that is not an Activity requires a new task.
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // EventBus stores sticky events by their exact class, so an EnterBeanFreeStyle is not
        // found under EnterBean.class and needs the second lookup; removing the event means each
        // bean is read once.
        mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
        if (mEnterBean == null)
            mEnterBean = EventBus.getDefault().removeStickyEvent(EnterBeanFreeStyle.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.big_photo_shower_activity;
    }

    @Override
    protected void initActivityBaseView() {
        hideToolbar();
        setStatusBarColor(R.color.black);
        // Keeps the bars in step with swipes; the bars for the first page are filled by
        // loadDataOnCreate.
        mVP.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshBars(position);
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // Missing or empty input closes the screen with a toast, so the code below can assume at
        // least one image.
        if (mEnterBean == null || mEnterBean.images == null || mEnterBean.images.isEmpty()) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }
        // Clamps the start page into 0..size-1; e.g. index 5 with three images becomes 2, and -1
        // becomes 0.
        int index = Math.max(0, Math.min(mEnterBean.index, mEnterBean.images.size() - 1));
        mAdapter = new BigPhotoShowerAdapter(this, mVP, index, mEnterBean.images);
        mVP.setAdapter(mAdapter);
        // false jumps straight to the page without a scroll animation.
        mVP.setCurrentItem(index, false);
        // A single page gets no indicator dots.
        if (mEnterBean.images.size() > 1) {
            mPageIndicator.setViewPager(mVP);
        } else {
            mPageIndicator.setVisibility(View.GONE);
        }
        mTopBar.setVisibility(mEnterBean.showTopBar ? View.VISIBLE : View.GONE);
        mDownloadIVBtn.setVisibility(mEnterBean.showDownloadSingleBtn ? View.VISIBLE : View.GONE);
        // Fills the bars for the starting page directly rather than relying on the page-change
        // listener.
        refreshBars(index);
    }

    private void refreshBars(int position) {
        IBigPhotoShower item = mEnterBean.images.get(position);
        mTitleTV.setText(item.getTitle());
        mDescTV.setText(item.getDesc());
        mDescTV.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
        // One-based counter; e.g. position 1 of 5 reads "2/5".
        mIndexTv.setText((position + 1) + "/" + mEnterBean.images.size());
        // The video play controls show only for video items.
        mVideoPlayControlBar.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.big_photos_shower_back_btn, R.id.big_photos_shower_share_btn, R.id.big_photos_shower_download_btn,
            R.id.big_photos_shower_download_iv_btn})
    void clickBtns(View v) {
        switch (v.getId()) {
            case R.id.big_photos_shower_back_btn:
                onBackPressed();
                break;
            case R.id.big_photos_shower_share_btn:
                // Shares the picture of the page currently on screen.
                SNSShareHelper.shareToOtherApp(this, getCurrentImage().getPicture());
                break;
            case R.id.big_photos_shower_download_btn:
            case R.id.big_photos_shower_download_iv_btn:
                downloadCurrent();
                break;
        }
    }

    private IBigPhotoShower getCurrentImage() {
        // Reads the pager's current page, so it follows swipes without a stored index.
        return mEnterBean.images.get(mVP.getCurrentItem());
    }

    /** Saves the page on screen to the phone. */
    private void downloadCurrent() {
        IBigPhotoShower item = getCurrentImage();
        // Items that wrap a moment are saved as that moment; any other item gets a temporary
        // moment built from its key, type, picture and video path, because downloadMoment works on
        // moments.
        NMoment moment = item instanceof ImageSource ? ((ImageSource) item).moment : null;
        if (moment == null) {
            moment = new NMoment();
            moment.id = item.getBundleKey();
            moment.type = item.isVideo() ? "video" : "picture";
            moment.setPicture(item.getPicture());
            moment.video_path = item.getVideoPath();
        }
        NMomentFactory.getInstance().downloadMoment(this, moment);
    }

    /** A tap on a photo: closes the screen, or shows/hides the bars. */
    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        // With clickToBack set, a tap ends the screen and runs the return transition if one was
        // set up.
        if (mEnterBean.clickToBack) {
            supportFinishAfterTransition();
            return;
        }
        isBarsShowing = !isBarsShowing;
        // The top bar comes back only if the bean asked for it.
        mTopBar.setVisibility(isBarsShowing && mEnterBean.showTopBar ? View.VISIBLE : View.GONE);
        mBottomBar.setVisibility(isBarsShowing ? View.VISIBLE : View.GONE);
    }

    /** A tap on a video behaves like a tap on a photo. */
    @Override
    public void onClick(View v) {
        // Passes a null view and zero coordinates; onPhotoTap uses none of them.
        onPhotoTap(null, 0, 0);
    }

    /** A long press offers saving the picture. */
    @Override
    public boolean onLongClick(View v) {
        final String save = ResourceUtils.getString(R.string.dlg_more_download);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setItems(new String[]{save}, (d, which) -> downloadCurrent())
                .show();
        // The dialog's window is used only after show(), so its background is set there.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
        return true;
    }
}
