package com.seltanex.timehut.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;

/**
 * Tile of a moment: its picture, and for a video a play mark and the length. The picture is
 * child 0, so a video view put in at index 1 plays above the picture and under the marks.
 */
public class VideoStateImageView extends FrameLayout {
    public ImageView imageView;
    private ImageView mPlayIV;
    private TextView mDurationTV;
    /** Moment id and size of the picture now shown. */
    private String mShownKey;

    public VideoStateImageView(Context context) {
        super(context);
        init();
    }

    public VideoStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPlayIV = new ImageView(getContext());
        mPlayIV.setImageResource(android.R.drawable.ic_media_play);
        mPlayIV.setVisibility(GONE);
        addView(mPlayIV, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mDurationTV = new TextView(getContext());
        mDurationTV.setTextColor(Color.WHITE);
        mDurationTV.setTextSize(12);
        mDurationTV.setShadowLayer(2, 0, 1, Color.BLACK);
        mDurationTV.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(0, 0, DeviceUtils.dpToPx(6.0), DeviceUtils.dpToPx(4.0));
        addView(mDurationTV, lp);
    }

    /**
     * Shows the moment sized to rect. Returns true when its picture was asked for, false when
     * this moment is already shown at that size.
     */
    public boolean setData(NMoment moment, Rect rect) {
        boolean isVideo = moment.isVideo();
        mPlayIV.setVisibility(isVideo ? VISIBLE : GONE);
        mDurationTV.setVisibility(isVideo ? VISIBLE : GONE);
        if (isVideo) {
            mDurationTV.setText(moment.getVideoTimeFormat());
        }

        int w = rect.width();
        int h = rect.height();
        String key = moment.getSelectedId() + "_" + w + "x" + h;
        if (key.equals(mShownKey)) {
            return false;
        }
        mShownKey = key;

        String localPath = moment.getLocalResPath();
        if (moment.isLocal && !TextUtils.isEmpty(localPath)) {
            ImageLoaderHelper.getInstance().resizeAndRotate(localPath, imageView, w, h, moment.orientation);
        } else {
            ImageLoaderHelper.getInstance().resize(ImageLoaderHelper.getMomentPhotoUrlByViewWidth(moment, w)[0], imageView, w, h);
        }
        return true;
    }
}
