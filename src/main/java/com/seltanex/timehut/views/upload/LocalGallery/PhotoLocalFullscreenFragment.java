/*
 * Shows one local gallery item full screen, either as a zoomable photo or as a video in a player.
 * newInstance stores the index, path and video flag in the arguments, and
 * getIntentDataInActivityBase reads them back. initActivityBaseView then builds the player
 * controller and chooses which view is visible, and loadDataOnCreate loads the path into the photo
 * view. Playback follows a visible-to-user state that needs both a resumed fragment and a true
 * user-visible hint. setUserVisibleHint, onResume and onPause route into onUserVisibleChanged,
 * which starts, resumes or pauses the player and tells the hosting PhotoLocalFullscreenActivity
 * how to show its video control bar.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.widgets.THToast;
import com.belvitro.THAI;
import com.belvitro.db.entities.THAI_ScanFile;
import com.timehut.th_video_new.controller.TimeHutVideoController;
import com.timehut.th_video_new.videoview.cache.CacheIjkVideoView;
import com.timehut.th_video_new.view.TimehutDisableFullscreenView;

import java.util.List;

public class PhotoLocalFullscreenFragment extends FragmentBase {

    @BindView(R.id.album_photo)
    public PhotoView photoView;//用作分享动画
    @BindView(R.id.photo_local_grid_fullscreen_videoview)
    public CacheIjkVideoView mVideoPlayerView;

    /**
     * Set only in initActivityBaseView, and onUserVisibleChanged uses it without a null check, so
     * visibility changes must come after the view setup.
     */
    private TimeHutVideoController mController;

    public int index;
    public String path;
    private boolean isVideo;

    /**
     * The keys "index", "path" and "isVideo" must match the ones read in
     * getIntentDataInActivityBase. Values kept in the arguments are still there when the system
     * re-creates the fragment.
     */
    public static PhotoLocalFullscreenFragment newInstance(int index, String path, boolean isVideo) {
        PhotoLocalFullscreenFragment fragment = new PhotoLocalFullscreenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("path", path);
        bundle.putBoolean("isVideo", isVideo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        index = getArguments().getInt("index");
        path = getArguments().getString("path");
        isVideo = getArguments().getBoolean("isVideo");
    }

    @Override
    protected void initActivityBaseView() {
        photoView.setZoomable(true);
        photoView.setOnViewTapListener(mOnViewTapListener);
        mVideoPlayerView.setCacheEnabled(false);
        mVideoPlayerView.setEnableAccurateSeek(true);
        // 1.创建TimeHutVideoController
        mController = new TimeHutVideoController(getContext());

        // 2. 添加封面
        ImageView cover = mController.addDefaultControlComponent();
        mController.addControlComponent(new TimehutDisableFullscreenView(getContext()));
        // 3. 将mController添加到mVideoPlayerView中
        mVideoPlayerView.setVideoController(mController);
        // For a video the player is shown, the path is loaded as its cover and set as its URL. For
        // a photo the player is hidden and photoView is shown.
        if(isVideo) {
            mVideoPlayerView.setVisibility(View.VISIBLE);

            // 4. 加载封面
            ImageLoaderHelper.getInstance().showFitWithScreen(path, cover, null);
            // 5. 设置播放地址
            mVideoPlayerView.setUrl(path);
        }
        else {
            mVideoPlayerView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
        }

        // startPostponedEnterTransition exists only from API 21 on. Calling it here, once the
        // views are set up, lets the activity's postponed shared-element transition run; the
        // shared element is photoView, as returned by getShareElement.
        if (Build.VERSION.SDK_INT >= 21 ) {
            getActivity().startPostponedEnterTransition();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        // Runs for photos and videos alike, so photoView always receives the path, even when it
        // holds a video.
        ImageLoaderHelper.getInstance().show(path, photoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mVideoPlayerView != null) {
            mVideoPlayerView.release();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment is resumed is not forwarded here; onResume
        // forwards it later, so the first visible page is still handled.
        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            // 第一次fragment可以显示的时候调用该函数
            onUserVisibleChanged(true);
        }
    }

    /**
     * Same condition under which onResume and setUserVisibleHint report a visible page: resumed
     * and hinted visible.
     */
    public boolean isVisibleToUser() {
        if(isResumed() && getUserVisibleHint())
            return true;
        return false;
    }

    /**
     * Receives true when this page becomes the visible one and false when it is paused or its hint
     * turns false. Phone rotation is enabled for videos only. For example, swiping from a video
     * page to a photo page pauses the video's player, and the photo page then asks the activity to
     * reset its control bar.
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        if(isVisibleToUser)
        {
            if(isVideo) {
                mController.setEnableOrientation(true);
            }else{
                mController.setEnableOrientation(false);
            }
            if(mVideoPlayerView != null) {
                // play state 5: finished, start again from the beginning
                if(mVideoPlayerView.getCurrentPlayState() == 5) {
                    mVideoPlayerView.replay(true);
                }
                // play state 4: paused
                else if(mVideoPlayerView.getCurrentPlayState() == 4) {
                    mVideoPlayerView.resume();
                }
                else {
                    mVideoPlayerView.start();
                }
            }
        }
        else
        {
            if(mVideoPlayerView != null) {
                mVideoPlayerView.pause();
            }
        }
        // Only the page that has just become visible sets the control bar: a video page hides it
        // and a photo page resets it.
        if(isVisibleToUser && getActivity() != null){
            PhotoLocalFullscreenActivity act = (PhotoLocalFullscreenActivity)getActivity();
            if(act != null){
                if(isVideo) {
                    act.hideVideoControlBar();
                }else{
                    act.resetVideoControlBar();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a page that was visible reports that it is going away, so off-screen pages do not
        // pause again.
        if (getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
    }

    /**
     * onViewTap does nothing for videos or when the fragment is detached; for photos it asks the
     * activity to toggle its control bar.
     */
    private OnViewTapListener mOnViewTapListener = new OnViewTapListener() {

        // debug helper: toasts the face detection result of the current image
        private void showFaceInfo() {
            List<THAI_ScanFile> faceInfoList = THAI.Companion.getFaceInfoNoCache(PhotoLocalFullscreenFragment.this.path,
                    DeviceUtils.getAIScanType());
            if (faceInfoList != null) {
                int faceCount = 0;
                String ages = "";
                String genders = "";
                for (THAI_ScanFile file : faceInfoList) {
                    ages = ages + file.getFace_age() + ",";
                    genders = genders + file.getFace_gender() + ",";
                    faceCount += file.getFace_count();
                }
                THToast.show("\u4eba\u8138\u8bc6\u522b:" + faceCount + "=" + ages + "=" + genders);
            } else {
                THToast.show("\u8bc6\u522b\u5931\u8d25");
            }
        }

        @Override
        public void onViewTap(View view, float x, float y) {
            if (PhotoLocalFullscreenFragment.this.getActivity() != null && !isVideo) {
                ((PhotoLocalFullscreenActivity) PhotoLocalFullscreenFragment.this.getActivity())
                        .showOrHideControlBar();
            }
        }
    };

    public PhotoView getShareElement() {
        return photoView;
    }

    @Override
    public int onCreateBase() {
        // The layout must contain album_photo and photo_local_grid_fullscreen_videoview, because
        // the view binding requires both.
        return R.layout.photo_local_grid_fullscreen_fragment_item;
    }
}
