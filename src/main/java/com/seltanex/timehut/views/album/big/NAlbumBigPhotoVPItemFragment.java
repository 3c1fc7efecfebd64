/*
 * Shows one page of a full-screen photo and video pager for the moment at a given index in a
 * sticky NAlbumBigPhotoEnterBean taken from EventBus. loadDataOnCreate sets the status label and
 * switches between photo and video layouts, then loads the image. The load is delayed on pages
 * that are off screen while the activity's fake root is showing. Images with an aspect ratio of 3
 * or more go to a SketchImageView added to flSketchImage instead of the PhotoView.
 * setUserVisibleHint, onResume and onPause all route through onUserVisibleChanged, which attaches,
 * starts, resumes or pauses the activity's single shared video view for this page. Taps and long
 * presses are reported through EventBus events.
 */
package com.seltanex.timehut.views.album.big;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.BaseFragmentV2;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.uploader.helpers.THUploadTaskManager;
import com.seltanex.timehut.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.timehut.views.babybook.event.BigPhotoClickEvent;
import com.seltanex.timehut.views.babybook.event.BigPhotoLongClickEvent;
import com.seltanex.timehut.widgets.AppMainProgressBar;
import com.timehut.th_video_new.videoview.cache.CacheIjkVideoView;
import com.timehut.th_video_new.view.TimehutPrepareView;
import com.timehut.thcommon.thread.ThreadHelper;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.decode.ImageAttrs;
import me.panpf.sketch.request.CancelCause;
import me.panpf.sketch.request.DisplayListener;
import me.panpf.sketch.request.ErrorCause;
import me.panpf.sketch.request.ImageFrom;

import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;

import rx.subjects.PublishSubject;

public class NAlbumBigPhotoVPItemFragment extends BaseFragmentV2 implements OnPhotoTapListener, View.OnLongClickListener {

    /**
     * The index goes into the arguments bundle so it survives re-creation;
     * getIntentDataInActivityBase reads it back under the same "index" key.
     */
    public static NAlbumBigPhotoVPItemFragment newInstance(int index) {
        NAlbumBigPhotoVPItemFragment fragment = new NAlbumBigPhotoVPItemFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The enter bean must already be posted as a sticky event; if it is absent, getMomentData
        // returns null and loadDataOnCreate stops before loading anything.
        mDataIndex = getArguments().getInt("index");
        mEnterBean = EventBus.getDefault().getStickyEvent(NAlbumBigPhotoEnterBean.class);
    }

    int mDataIndex;
    NAlbumBigPhotoEnterBean mEnterBean;

    @BindView(R.id.album_big_photo_shower_video_view_root)
    public ViewGroup mVideoRoot;
    @BindView(R.id.view_photo_background)
    View mViewPhotoBackground;
    @BindView(R.id.prepare_view)
    public TimehutPrepareView mPrepareView;
    @BindView(R.id.album_big_photo_vp_item_giv)
    public PhotoView mPhotoView;
    @BindView(R.id.fl_sketch_image)
    public FrameLayout flSketchImage;
    @BindView(R.id.album_big_photo_vp_item_videoTipsBtn)
    TextView mStateTv;
    @BindView(R.id.album_big_photo_vp_item_pb)
    AppMainProgressBar mPB;

    private PublishSubject mProgressTimer;

    private String transitionAnimId;
    private NMoment moment;

    @Override
    public int onCreateBase() {
        return R.layout.n_album_big_photo_vp_item;
    }

    @Override
    protected void initActivityBaseView() {
        // Pauses tiled decoding of the zoomable image unless the page is both resumed and
        // user-visible; on a fresh page the sketch view has not been created yet.
        if(mSketchImageView != null) {
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser());
        }
        mPhotoView.setOnPhotoTapListener(this);
        mPhotoView.setOnLongClickListener(this);
        // A tap anywhere on the root posts the same click event as a tap on the photo, so the host
        // reacts the same way to both.
        getView().findViewById(R.id.album_big_photo_shower_root).setOnClickListener(v2 -> {
            EventBus.getDefault().post(new BigPhotoClickEvent());
        });
    }

    @Override
    protected void loadDataOnCreate() {
        moment = getMomentData();
        if(moment == null) {
            return;
        }

        //底部提示
        if(moment.isLocal) {
            // Local moments show an uploading label; for a video with no video path yet, the next
            // block overwrites this text with the processing state.
            mStateTv.setText(R.string.prompt_uploading);
            mStateTv.setVisibility(View.VISIBLE);
        }else {
            mStateTv.setVisibility(View.GONE);
        }

        //显示/隐藏的准备
        if(moment.isVideo()) {
            if(TextUtils.isEmpty(moment.getVideoPath())){
                mStateTv.setText(R.string.label_upload_queue_state_processing);
                mStateTv.setVisibility(View.VISIBLE);
            }

            // On video pages the PhotoView only serves as a poster, so zoom is turned off and the
            // video root is shown.
            mPhotoView.setZoomable(false);
            mVideoRoot.setVisibility(View.VISIBLE);
        }else {
            mPhotoView.setZoomable(true);
            mVideoRoot.setVisibility(View.GONE);
        }

        //延时显示图片
        if(mVideoRoot.getContext() instanceof NAlbumBigPhotoActivity
                && ((NAlbumBigPhotoActivity) mVideoRoot.getContext()).mFakeRoot.getVisibility()==View.VISIBLE
                && ((NAlbumBigPhotoActivity) mVideoRoot.getContext()).mVP.getCurrentItem() != mDataIndex){
            // While the activity's fake root is visible, every page except the current item waits
            // 1500 ms before loading, and the current page loads at once.
            mVideoRoot.postDelayed(()->reallyLoadPhoto(),1500);
        }else {
            reallyLoadPhoto();
        }

        // Applies a transition name set before the views were bound, because setTransitionAnimId
        // skips the view when mPhotoView is null.
        setTransitionAnimId(transitionAnimId);
    }

    private void reallyLoadPhoto() {
        // mPrepareView is null after unbinding, which covers the delayed call arriving after the
        // view is gone.
        if(mPrepareView == null)
            return;

        // The local file is used only when the moment belongs to the signed-in user and the file
        // exists; otherwise the image comes from remote URLs.
        if(moment.user_id == UserProvider.getUserId() && FileUtils.isFileExists(moment.getLocalResPath())) {
            // If the sketch view took over for an extreme aspect ratio, the PhotoView and
            // thumbnail loads are skipped.
            if(canLoadSketchImageView(moment,3.0f)) {
                return;
            }

            // Each branch loads the same source into both the PhotoView and the prepare view's
            // thumbnail. Either success hides the progress bar; failures are ignored, so the bar
            // stays visible.
            ImageLoaderHelper.getInstance().showFitWithScreen(moment.getLocalResPath(), mPhotoView, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String s, Bitmap bitmap) {
                    if (mPB != null) mPB.setVisibility(View.GONE);
                }

                @Override
                public void OnImageLoaderFail(String s) {

                }
            });
            ImageLoaderHelper.getInstance().showFitWithScreen(moment.getLocalResPath(), mPrepareView.getThumb(), new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String s, Bitmap bitmap) {
                    if (mPB != null) mPB.setVisibility(View.GONE);
                }

                @Override
                public void OnImageLoaderFail(String s) {

                }
            });
        }else {
            if(canLoadSketchImageView(moment,3.0f)) {
                return;
            }

            String orinUrl = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG);
            // Files under 1 MiB (1048576 bytes) use the original picture, while larger ones use
            // the big-width variant: an 800 KB picture loads the original, a 3 MB one loads the
            // IMG_WIDTH_BIG URL.
            if (moment.picture_file_size < 1024 * 1024)
                orinUrl = moment.getPicture();
            String smallPictureUrl = null;
            // A small preview URL exists only for uploaded moments; for local ones it stays null.
            if (!moment.isLocal()) {
                smallPictureUrl = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            }

            // The target height is 1.05 times the screen height in pixels, truncated to int: a
            // 1920 px screen gives 2016.
            ImageLoaderHelper.getInstance().showFitWithScreen(smallPictureUrl, orinUrl, mPhotoView, (int) (DeviceUtils.screenHPixels * 1.05), new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String s, Bitmap bitmap) {
                    if (mPB != null) mPB.setVisibility(View.GONE);
                }

                @Override
                public void OnImageLoaderFail(String s) {

                }
            });
            ImageLoaderHelper.getInstance().showFitWithScreen(smallPictureUrl, orinUrl, mPrepareView.getThumb(), (int) (DeviceUtils.screenHPixels * 1.05), new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String s, Bitmap bitmap) {
                    if (mPB != null) mPB.setVisibility(View.GONE);
                }

                @Override
                public void OnImageLoaderFail(String s) {

                }
            });
        }
    }

    /**
     * The id can be set before the views exist; it is kept in the field and reapplied at the end
     * of loadDataOnCreate.
     */
    public void setTransitionAnimId(String id) {
        this.transitionAnimId = id;
        if(mPhotoView != null) {
            ViewCompat.setTransitionName(mPhotoView, id);
        }
    }

    public String getTransitionName() {
        return this.transitionAnimId;
    }

    private NMoment getMomentData() {
        if(mEnterBean != null)
            return mEnterBean.getMomentByIndex(mDataIndex);
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint is forwarded only while resumed; onResume and onPause cover the other cases, so
        // visibility means resumed and hinted together.
        if(isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getUserVisibleHint()) {
            onUserVisibleChanged(true);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    /**
     * The host must be NAlbumBigPhotoActivity, because the cast is unconditional. Pages without a
     * moment do nothing.
     */
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        NAlbumBigPhotoActivity activity = (NAlbumBigPhotoActivity)getActivity();
        if(activity == null || moment == null) {
            return;
        }
        CacheIjkVideoView mVideoView = activity.getVideoView();
        if(moment.isVideo()) {
            // The shared video view's tag holds the path of the video it last loaded, and that tag
            // is how the code decides whether to resume playback or start over.
            String currV = "";
            if(mVideoView.getTag()!=null){
                currV = (String)mVideoView.getTag();
            }
            if(isVisibleToUser) {
                String videoPath = moment.getVideoPath();

                if(TextUtils.equals(currV, videoPath)) {
                    // For the same video: if the view sits in another page's root it is moved into
                    // this one at index 0, below the overlays. It then resumes when paused (state
                    // 4) and replays otherwise.
                    if(mVideoView.getParent() != mVideoRoot && mVideoView.getParent()!=null){
                        ((ViewGroup)mVideoView.getParent()).removeView(mVideoView);

                        mVideoRoot.setVisibility(View.VISIBLE);
                        mVideoRoot.addView(mVideoView, 0);
                    }

                    // 4: paused
                    if(mVideoView.getCurrentPlayState() == 4){
                        mVideoView.resume();
                    }else {
                        mVideoView.replay(true);
                    }
                }else {
                    // For a different video: the view is detached and released, attached here,
                    // given the new URL and tag, and this page's prepare view is added as a
                    // control component before start.
                    if(mVideoView.getParent() != null) {
                        ((ViewGroup)mVideoView.getParent()).removeView(mVideoView);
                        mVideoView.release();
                    }

                    mVideoRoot.setVisibility(View.VISIBLE);
                    mVideoRoot.addView(mVideoView, 0);
                    mPB.setVisibility(View.GONE);

                    mVideoView.setUrl(videoPath);
                    mVideoView.setTag(videoPath);
                    activity.getVideoController().addControlComponent(mPrepareView, true);
                    mVideoView.start();
                }
            }else {
                mVideoView.pause();
            }

            // On video pages both image views are hidden so only the player and prepare view show.
            if(mSketchImageView != null) {
                mSketchImageView.setVisibility(View.GONE);
            }
            mPhotoView.setVisibility(View.GONE);

        }else {
            // Photo pages pause the shared player too, so swiping to a photo stops any video
            // playing in another page.
            mVideoView.pause();
        }

        if(mSketchImageView != null && mSketchImageView.isZoomEnabled()) {
            mSketchImageView.getZoomer().getBlockDisplayer().setPause(!isVisibleToUser);
        }
        // The video root follows visibility, so a page that is swiped away shows no stale player
        // frame.
        if(mVideoRoot!=null && moment!= null && moment.isVideo()){
            mVideoRoot.setVisibility(isVisibleToUser?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A page that was not user-visible has no playback to stop, so only a hinted page reports
        // itself hidden on pause.
        if(getUserVisibleHint()) {
            onUserVisibleChanged(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the reference to the shared sticky bean when the fragment is destroyed.
        mEnterBean = null;
    }

    @Override
    public void onPhotoTap(ImageView view, float x, float y) {
        EventBus.getDefault().post(new BigPhotoClickEvent());
    }

    @Override
    public boolean onLongClick(View view) {
        // Posts the moment id, or null when no moment loaded; returning false leaves the long
        // click unconsumed.
        EventBus.getDefault().post(new BigPhotoLongClickEvent(moment!=null?moment.id:null));
        return false;
    }

    /**
     * Set once per fragment instance, so repeated taps trigger at most one reload.
     */
    boolean retryReloadUploadTask;
    @OnClick(R.id.album_big_photo_vp_item_videoTipsBtn)
    void clickStateView(View v) {
        // Tapping the status label on a local moment reloads all upload data on a background
        // thread, but only when the manager reports no pending upload tasks.
        if(moment.isLocal() && !retryReloadUploadTask && !THUploadTaskManager.getInstance().hasUnuploadTask()) {
            retryReloadUploadTask = true;
            ThreadHelper.runOnMinorThread(()->{
                THUploadTaskManager.getInstance().reloadAllData();
            });
        }
    }

    public SketchImageView mSketchImageView;
    /**
     * Returns true when width/height or height/width is at least maxRatio. For example, 1000×4000
     * gives 4.0, so the sketch view is used in read mode; 4000×1000 also uses it, without read
     * mode; 1000×2000 gives 2.0 and returns false. With float division, a zero width gives
     * Infinity and passes, while a 0×0 size gives NaN and fails.
     */
    private boolean canLoadSketchImageView(NMoment m,float maxRatio) {
        if(mPhotoView == null)
            return false;

        boolean result = false;
        if(m.picture_width * 1.0f / m.picture_height >= maxRatio
                || m.picture_height * 1.0f / m.picture_width >= maxRatio) {
            String smallPicUrl = null;
            if (!m.isLocal()) {
                smallPicUrl = m.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            }

            // A new sketch view is created on each qualifying call and placed in flSketchImage
            // with the PhotoView's layout params.
            mSketchImageView = new SketchImageView(mPhotoView.getContext());
            //先加载缩略图
            if(! TextUtils.isEmpty(smallPicUrl)) {
                // The small thumbnail shows in the PhotoView first; onCompleted hides the
                // PhotoView once the full image is displayed.
                mPhotoView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(smallPicUrl, mPhotoView);
            }
            mSketchImageView.setOnClickListener(v -> {
                EventBus.getDefault().post(new BigPhotoClickEvent());
            });
            mSketchImageView.getOptions().setErrorImage(R.drawable.photo_template_disable);
            mSketchImageView.setShowDownloadProgressEnabled(true);
            mSketchImageView.setLayoutParams(mPhotoView.getLayoutParams());
            flSketchImage.addView(mSketchImageView);
            mSketchImageView.setDisplayListener(new DisplayListener() {
                @Override
                public void onStarted() {
                    if (mPB != null) mPB.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCompleted(Drawable drawable, ImageFrom imageFrom, ImageAttrs imageAttrs) {
                    // The PhotoView is hidden only while mPB is still bound, so a load finishing
                    // after unbinding touches no views.
                    if (mPB != null){
                        mPB.setVisibility(View.GONE);
                        mPhotoView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCanceled(CancelCause cancelCause) {

                }

                @Override
                public void onError(ErrorCause errorCause) {

                }
            });
            mSketchImageView.displayImage(m.getPicture());
            mSketchImageView.setZoomEnabled(true);
            mSketchImageView.getZoomer().setZoomDuration(200);
            // Only tall images get read mode and a non-null tag, and isSketchImageViewCanDrag
            // reads that tag.
            if(m.picture_height * 1.0f / m.picture_width >= maxRatio) {
                mSketchImageView.getZoomer().setReadMode(true);
                mSketchImageView.setTag(true);
            }

            result = true;
        }

        return result;
    }

    public PhotoView getPhotoView() {
        return mPhotoView;
    }

    public View getViewPhotoBackground() {
        return mViewPhotoBackground;
    }

    public boolean isSketchImageViewCanDrag() {
        // True only when a tall image loaded into the sketch view, because wide ones leave the tag
        // null.
        return mSketchImageView != null && mSketchImageView.getTag() != null;
    }
}
