/*
 * Shows one pager item as a zoomable photo and, when video is enabled, as a video player. The item
 * and adapter arrive through setters, and the flags arrive through arguments. Once views are
 * bound, loadDataOnCreate sets the shared-element name, loads the picture into the photo view and
 * the player thumbnail, and may fill in a missing video path in the background. Visibility changes
 * from setUserVisibleHint, onResume and that background lookup all go through
 * onUserVisibleChanged. That method attaches and starts the player on first show, resumes it
 * later, and pauses it when the page is hidden. onDestroy releases the player.
 */
package com.seltanex.timehut.views.common.BigPhoto.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;

import com.dueeeke.videoplayer.player.VideoView;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.views.album.albumPreview.ImageSource;
import com.seltanex.timehut.views.common.BigPhoto.adapter.BigPhotoShowerAdapter;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.seltanex.timehut.widgets.AppMainProgressBar;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.th_video_new.controller.TimeHutVideoController;
import com.timehut.th_video_new.videoview.cache.CacheIjkVideoView;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BigPhotoShowerFragment extends FragmentBase implements ImageLoaderListener {

    @BindView(R.id.big_photo_shower_root)
    ViewGroup mRoot;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public PhotoView mPhotoView;
    @BindView(R.id.big_photo_shower_PB)
    AppMainProgressBar mPB;
    @BindView(R.id.fl_big_photo_shower_video)
    public FrameLayout mFlBigPhotoShowerVideo;

    boolean mShowTransitionAnim;
    boolean mNeedVideo;

    /**
     * These two are set by setters and never saved in the arguments, so a fragment rebuilt from
     * saved state has null mData and its load and visibility steps return early.
     */
    IBigPhotoShower mData;
    BigPhotoShowerAdapter mAdapter;

    //  For videos
    private CacheIjkVideoView mVideoView;
    private TimeHutVideoController mVideoController;
    private ImageView mThumb;

    public BigPhotoShowerFragment() {
    }

    public static BigPhotoShowerFragment newInstance(IBigPhotoShower data, boolean showTransitionAnim, boolean needVideo) {
        BigPhotoShowerFragment fragment = new BigPhotoShowerFragment();
        // Only the two flags go into the Bundle; the data object is kept on this instance alone.
        fragment.setData(data);

        Bundle b = new Bundle();
        b.putBoolean("showTransitionAnim", showTransitionAnim);
        b.putBoolean("needVideo", needVideo);
        fragment.setArguments(b);
        return fragment;
    }

    public void setData(IBigPhotoShower data) {
        mData = data;
    }

    public void setAdapter(BigPhotoShowerAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mShowTransitionAnim = getArguments().getBoolean("showTransitionAnim");
        mNeedVideo = getArguments().getBoolean("needVideo");
    }

    @Override
    public int onCreateBase() {
        return R.layout.big_photo_shower_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        // The transition resumes either at the end of loadDataOnCreate on API 21+ or through the
        // adapter's delayed call.
        postponeEnterTransition();

        mPhotoView.setLongClickable(true);
        // The photo view gets tap and long-click handlers only if the adapter's context implements
        // those interfaces; otherwise it gets none.
        if (mAdapter != null && mAdapter.getContext() instanceof OnPhotoTapListener) {
            mPhotoView.setOnPhotoTapListener((OnPhotoTapListener) mAdapter.getContext());
        }
        if (mAdapter != null && mAdapter.getContext() instanceof View.OnLongClickListener) {
            mPhotoView.setOnLongClickListener((View.OnLongClickListener) mAdapter.getContext());
        }
        if (mNeedVideo) {
            initVideoView();
        }
    }

    private void initVideoView() {
        // The player is created here but added to the layout only the first time
        // onUserVisibleChanged shows a video.
        mVideoView = new CacheIjkVideoView(getContext());
        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
        mVideoView.setEnableAccurateSeek(true);
        if (mAdapter != null && mAdapter.getContext() instanceof View.OnClickListener) {
            mVideoView.setOnClickListener((View.OnClickListener) mAdapter.getContext());
        } else {
            mVideoView.setOnClickListener(null);
        }
        mVideoView.addOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
            }

            @Override
            public void onPlayerStateChanged(int playerState) {
                // At player state 10, clicks go back to the context's handler, or to none, and the
                // background turns transparent; in every other state a click toggles the
                // controller and the background is black.
                if (playerState == 10) {
                    if (mAdapter != null && mAdapter.getContext() instanceof View.OnClickListener) {
                        mVideoView.setOnClickListener((View.OnClickListener) mAdapter.getContext());
                    } else {
                        mVideoView.setOnClickListener(null);
                    }
                    mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);
                } else {
                    mVideoView.setOnClickListener(v -> {
                        if (mVideoController.isShowing()) {
                            mVideoController.hide();
                        } else {
                            mVideoController.show();
                        }
                    });
                    mVideoView.setPlayerBackgroundColor(Color.BLACK);
                }
            }
        });

        mVideoView.setPlayerBackgroundColor(Color.TRANSPARENT);

        mVideoController = new TimeHutVideoController(getContext());
        mVideoController.setEnableOrientation(true);
        // The controller's thumbnail view is returned here; loadDataOnCreate later loads the
        // item's picture into it.
        mThumb = mVideoController.addDefaultControlComponent();
        mVideoView.setVideoController(mVideoController);
    }

    @Override
    protected void loadDataOnCreate() {
        if(mData == null)
            return;

        // The bundle key serves as the shared-element transition name, matching the photo to the
        // view it expands from.
        ViewCompat.setTransitionName(mPhotoView, mData.getBundleKey());

        mRoot.setBackgroundColor(Color.TRANSPARENT);

        // An item with a duration but no video path is looked up on an io thread. If the stored
        // moment has a path, the path is copied onto the item and playback starts if the page is
        // visible to the user.
        if (TextUtils.isEmpty(mData.getVideoPath()) && mData.getDuration() > 0) {
            Single.just(mData.getBundleKey())
                    .map(new Func1<String, NMoment>() {
                        @Override
                        public NMoment call(String s) {
                            return NMomentFactory.getInstance().getMomentById(s);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NMoment>() {
                        @Override
                        public void onNext(NMoment nMoment) {
                            // The id check discards a moment that does not belong to this item.
                            // The cast assumes the item is an ImageSource and throws for any other
                            // IBigPhotoShower.
                            if (nMoment != null && nMoment.id.equals(mData.getBundleKey())
                                    && !TextUtils.isEmpty(nMoment.getVideoPath())) {
                                ((ImageSource) mData).videoPath = nMoment.getVideoPath();
                                // A page that is not yet visible needs no call here; onResume or
                                // setUserVisibleHint will find the path later.
                                if (isVisibleToUser()) {
                                    onUserVisibleChanged(true);
                                }
                            }
                        }
                    });
        }

        final String originUrl = mData.getPicture();
        // Both the small-width URL and the original picture URL are passed to the loader.
        String url = ImageLoaderHelper.getFullUrlFromWith(mData.getPicture(), ImageLoaderHelper.IMG_WIDTH_SMALL);
        if(mData.getRotation() != 0) {
            // The size is screenHPixels × 1.05, truncated: 1920 gives 2016. The fragment listens
            // to both loads, so its callbacks can run twice.
            ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(url, originUrl, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), mData.getRotation(), this);
            ImageLoaderHelper.getInstance().showFitWithScreenAndRotate(url, originUrl, mThumb, (int) (DeviceUtils.screenHPixels * 1.05), mData.getRotation(), this);
        }
        else{
            ImageLoaderHelper.getInstance().showFitWithScreen(url, originUrl, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), this);
            ImageLoaderHelper.getInstance().showFitWithScreen(url, originUrl, mThumb, (int) (DeviceUtils.screenHPixels * 1.05), this);
        }

        // The activity-level postponed transition is started only on API 21 and later.
        if( Build.VERSION.SDK_INT >= 21 ) {
            getActivity().startPostponedEnterTransition();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager may set the hint before the fragment is resumed; such calls only record the
        // hint, and onResume acts on it.
        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean visibleToUser) {
        // This calls the superclass directly rather than this class's override, which would call
        // back into this method.
        super.setUserVisibleHint(visibleToUser);
        // Without data or a player (needVideo false), only the hint is recorded.
        if (mData == null || mVideoView == null) {
            return;
        }

        String videoPath = mData.getVideoPath();
        if (!TextUtils.isEmpty(videoPath)) {
            mPB.setVisibility(View.GONE);
            if (visibleToUser) {
                // A parent means the player was attached and started before, so it only resumes;
                // otherwise it is attached full-size, given the path and started.
                if (mVideoView.getParent() != null) {
                    mVideoView.resume();
                } else {
                    mFlBigPhotoShowerVideo.setVisibility(View.VISIBLE);
                    mFlBigPhotoShowerVideo.addView(mVideoView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mVideoView.setUrl(videoPath);
                    mVideoView.start();
                }
            } else {
                mVideoView.pause();
            }
            // Whenever a path exists the photo view is hidden, so the video takes its place.
            if (mPhotoView != null) {
                mPhotoView.setVisibility(View.GONE);
            }
        } else {
            mVideoView.pause();
        }
    }

    @Override
    public void OnImageLoaderSuccess(String url, Bitmap bitmap) {
        // The progress bar is hidden after the first successful load, whether the photo or the
        // thumbnail finishes first.
        if(mPB != null)
            mPB.setVisibility(View.GONE);
    }

    @Override
    public void OnImageLoaderFail(String url) {
        // The failure toast is shown only while the progress bar is bound.
        if(mPB != null) {
            THToast.show(R.string.data_load_failed);
            mPB.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (mVideoView != null) {
            // The player exists only when video was enabled, so it is released only in that case.
            mVideoView.release();
        }
        super.onDestroy();
    }
}
