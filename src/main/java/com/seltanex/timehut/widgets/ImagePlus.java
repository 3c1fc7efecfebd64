package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;

/**
 * ImageView that can also show a round avatar from a URL.
 */
public class ImagePlus extends AppCompatImageView {

    public ImagePlus(Context context) {
        super(context);
    }

    public ImagePlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The default image shows while the avatar loads and stays if it fails.
     */
    public void setImageDrawableAvatar(String url, int defaultResId) {
        ImageLoaderHelper.getInstance().showCircle(url, this, defaultResId);
    }
}
