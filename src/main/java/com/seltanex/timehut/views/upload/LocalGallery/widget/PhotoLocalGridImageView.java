/*
 * Grid cell that shows one local media item: thumbnail, selection mask and checkbox, uploaded
 * mark, video duration, location badge and side divider lines. setData binds an item. If its
 * upload state is unknown, the state is looked up on a computation thread, and on Android Q and
 * later GPS data is read from the file. The local path is stored as a tag on mIV and mMark, so
 * background results apply only if the cell still shows that file after recycling. Clicks go to
 * PhotoGridIVClickListener with the int set through setViewTag.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhotoLocalGridImageView extends RelativeLayout {
    /**
     * mIV and mFakeIV load the same image; getImageView exposes mFakeIV.
     */
    @BindView(R.id.photo_local_grid_iv)
    public ImageView mIV;
    @BindView(R.id.photo_local_grid_fake_iv)
    public ImageView mFakeIV;
    @BindView(R.id.photo_local_grid_iv_mark)
    ImageView mMark;
    @BindView(R.id.photo_local_grid_iv_mask)
    View mMask;
    @BindView(R.id.photo_local_grid_iv_cb)
    ImageView mCB;
    @BindView(R.id.photo_local_grid_tv_duration)
    TextView mDurationTV;
    @BindView(R.id.photo_local_grid_iv_root)
    ConstraintLayout mRoot;
    @BindView(R.id.view_white_space)
    public View viewWhiteSpace;
    @BindView(R.id.photo_local_grid_bottom_bg)
    View mBottomBG;
    @BindView(R.id.layoutHasLocation)
    View layoutHasLocation;
    @BindView(R.id.left_line)
    View leftLine;
    @BindView(R.id.right_line)
    View rightLine;

    /**
     * Value passed back to every listener callback; set by the owner through setViewTag.
     */
    private int mTag;
    /**
     * A value of -1 stops the upload lookup in normal (non-simple) mode.
     */
    private long mBabyId;
    private MediaEntity mData;
    private PhotoGridIVClickListener mClickListener;
    /**
     * Chooses which upload check queryUploadMask runs: the generic uploaded mark in simple mode,
     * the per-baby check otherwise.
     */
    private boolean isSimpleMode;
    /**
     * Pending upload lookup; cancelled before a new one starts and cleared when it finishes or
     * fails.
     */
    private Subscription queryUploadMaskSub;

    public PhotoLocalGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.photo_local_grid_iv, this, true);
        ButterKnife.bind(this);
    }

    public void setMode(boolean isSimpleMode) {
        this.isSimpleMode = isSimpleMode;
    }

    public void setData(long babyId, boolean useSQLiteCache, MediaEntity mediaBean) {
        mData = mediaBean;
        mBabyId = babyId;
        // Reset first so a recycled cell does not keep the previous item's location or duration
        // background.
        mBottomBG.setVisibility(GONE);
        layoutHasLocation.setVisibility(GONE);
        if(null != mediaBean) {
            mIV.setTag(mediaBean.getLocalPath());
            ImageLoaderHelper.getInstance().show(mediaBean.getLocalPath(), mIV, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderSuccess(String imageUri, Bitmap loadedImage) {
                }

                // On failure both images show the disabled placeholder and the entity is flagged
                // as an error.
                @Override
                public void OnImageLoaderFail(String imageUri) {
                    mIV.setImageResource(R.drawable.photo_template_disable);
                    mFakeIV.setImageResource(R.drawable.photo_template_disable);
                    mData.setError(true);
                }
            });

            ImageLoaderHelper.getInstance().show(mediaBean.getLocalPath(),mFakeIV,null);

            // isUploaded is a Boolean: null means unknown. A lookup runs only when the value is
            // unknown and the cache flag is on.
            if(null != mediaBean.isUploaded()) {
                mMark.setTag(mediaBean.getLocalPath());
                mMark.setVisibility(mediaBean.isUploaded() ? VISIBLE : GONE);
            }else {
                mMark.setVisibility(GONE);
                if(useSQLiteCache) {
                    queryUploadMask();
                }
            }

            refreshSelectedState();

            if(mediaBean.isVideo()) {
                mDurationTV.setText(DateHelper.getDurationFromMill(mediaBean.getDuration()));
                mBottomBG.setVisibility(VISIBLE);
                mDurationTV.setVisibility(VISIBLE);
            }else {
                mDurationTV.setVisibility(GONE);
            }

            // A location counts as present only when both coordinates are nonzero. On Q and later
            // a missing one is read from the file here, on the calling thread, and stored back
            // into the entity.
            if (mediaBean.getLatitude() != 0 && mediaBean.getLongitude() != 0) {
                layoutHasLocation.setVisibility(VISIBLE);
                mBottomBG.setVisibility(VISIBLE);
            } else if (DeviceUtils.isUpAsQ()) {
                Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(mediaBean.getLocalPath());
                if (lnglat != null) {
                    mediaBean.setLatitude(lnglat.lat);
                    mediaBean.setLongitude(lnglat.lng);
                    layoutHasLocation.setVisibility(VISIBLE);
                    mBottomBG.setVisibility(VISIBLE);
                }
            }
        }else {
            // Without an item, the cell shows neither the mark nor the mask and shows an unchecked
            // box.
            mMark.setVisibility(GONE);
            mMask.setVisibility(GONE);
            mCB.setImageResource(R.drawable.chk_unselect);
        }

        // On Q and later, each entity gets one background GPS read. isQueryLocation is set before
        // the read starts, so rebinding the same entity does not repeat it.
        if (DeviceUtils.isUpAsQ()
                && mData != null
                && !mData.isQueryLocation) {
            mData.isQueryLocation = true;
            Single.just(mData)
                    .map(new Func1<MediaEntity, MediaEntity>() {
                        @Override
                        public MediaEntity call(MediaEntity mediaEntity) {
                            Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(mediaEntity.getLocalPath());
                            if (lnglat != null) {
                                mediaEntity.setLatitude(lnglat.lat);
                                mediaEntity.setLongitude(lnglat.lng);
                                return mediaEntity;
                            }
                            // A null result means no GPS data; onNext ignores it.
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<MediaEntity>() {
                        @Override
                        public void onNext(MediaEntity mediaBean) {
                            // Applies the result only if the cell still shows the same file, since
                            // it may have been rebound while the read ran.
                            if (mediaBean != null
                                    && mediaBean.getLocalPath() != null
                                    && mData != null
                                    && mediaBean.getLocalPath().equals(mData.getLocalPath())) {
                                mData.setLongitude(mediaBean.getLongitude());
                                mData.setLatitude(mediaBean.getLatitude());
                                layoutHasLocation.setVisibility(VISIBLE);
                            }
                        }
                    });
        }
    }

    public void refreshSelectedState() {
        // Mask and checkbox both follow isChecked; a null item shows as unchecked.
        mMask.setVisibility(mData != null && mData.isChecked() ? VISIBLE : GONE);
        mCB.setImageResource(mData != null && mData.isChecked() ? R.drawable.chk_selected : R.drawable.chk_unselect);
    }

    public ImageView getImageView() {
        return mFakeIV;
    }

    public void hideCheckbox(boolean hide) {
        mCB.setVisibility(hide ? GONE : VISIBLE);
    }

    private void queryUploadMask() {
        // Cancels any lookup still running for a previous binding of this cell.
        if(null != queryUploadMaskSub) {
            queryUploadMaskSub.unsubscribe();
            queryUploadMaskSub = null;
        }

        if(!isSimpleMode && -1 == mBabyId) {
            return;
        }

        // Skips when there is no item or its upload state is already known.
        if(null == mData || null != mData.isUploaded()) {
            return;
        }
        mMark.setTag(mData.getLocalPath());

        queryUploadMaskSub = Observable.just(mData)
                .map(new Func1<MediaEntity, String>() {
                    @Override
                    public String call(MediaEntity entity) {
                        Boolean isUploaded = false;
                        // Checked on the worker thread. If the cell was rebound meanwhile, the
                        // entity's flag stays unset and null is returned, so a later bind can
                        // query again.
                        if(mMark.getTag().equals(entity.getLocalPath())) {
                            if(isSimpleMode) {
                                isUploaded = NMomentFactory.hasUploadedMark(entity.getLocalPath());
                            }else {
                                isUploaded = NMomentFactory.isUploadedForThisMediaFile(mBabyId, entity.getLocalPath());
                            }
                            entity.setUploaded(isUploaded);
                        }

                        // Emits the path only for uploaded files, so onNext never needs to hide
                        // the mark.
                        if(null != isUploaded && isUploaded) {
                            return entity.getLocalPath();
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String localPath) {
                        // A null path never equals the tag, so only a confirmed upload for the
                        // current file shows the mark.
                        if(mMark.getTag().equals(localPath)) {
                            mMark.setVisibility(VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        queryUploadMaskSub = null;
                    }

                    @Override
                    public void onCompleted() {
                        queryUploadMaskSub = null;
                    }
                });
    }

    @OnClick({R.id.photo_local_grid_iv_cb, R.id.photo_local_grid_iv_root})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.photo_local_grid_iv_cb: {
                if (mClickListener != null) {
                    mClickListener.onViewSelect(mTag);
                }
                break;
            }
            case R.id.photo_local_grid_iv_root: {
                if (mCB.getVisibility() == GONE) {
                    if (mClickListener != null) {
                        mClickListener.onViewSelect(mTag);
                    }
                } else {
                    if (mClickListener != null) {
                        mClickListener.onViewClick(mTag);
                    }
                }
                break;
            }
        }
    }

    @OnLongClick(R.id.photo_local_grid_iv_root)
    boolean onViewLongClick(View v) {
        if(mClickListener != null) {
            mClickListener.onViewLongClick(mTag);
        }
        // Returns false, so the long press is reported to the view system as not consumed.
        return false;
    }

    public void setViewTag(int tag) {
        mTag = tag;
    }

    public int getViewTag() {
        return mTag;
    }

    public void setOnClickListener(PhotoGridIVClickListener l) {
        mClickListener = l;
    }

    public void setImageBitmap(Bitmap bm) {
        // Both image layers get the same bitmap so they stay identical.
        mIV.setImageBitmap(bm);
        mFakeIV.setImageBitmap(bm);
    }

    public void setBackgroundResource(int id) {
        // mIV is null while the View constructor applies a background, before ButterKnife binding.
        // In that case the layout itself takes the background; after binding, both images take it.
        if(null != mIV) {
            mIV.setBackgroundResource(id);
            mFakeIV.setBackgroundResource(id);
        }else {
            super.setBackgroundResource(id);
        }
    }

    public void setBackground(Drawable background) {
        if(null != mIV) {
            mIV.setBackground(background);
            mFakeIV.setBackground(background);
        }else {
            super.setBackground(background);
        }
    }

    public void showDiverIndex(int mIndex) {
        // 1 shows only the right divider, 2 shows both, and any other value shows only the left
        // divider.
        if (mIndex == 1) {
            leftLine.setVisibility(GONE);
            rightLine.setVisibility(VISIBLE);
        } else if (mIndex == 2) {
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(VISIBLE);
        } else {
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(GONE);
        }
    }

    /**
     * Each callback receives the value set through setViewTag.
     */
    public interface PhotoGridIVClickListener {
        void onViewClick(int tag);
        void onViewSelect(int tag);
        void onViewLongClick(int tag);
    }
}
