package com.seltanex.timehut.helper.ImageLoader;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Shows a GIF in an image view and plays it the given number of times.
 */
public class GifDrawableImageViewTarget extends ImageViewTarget<GifDrawable> {
    private final int mLoopCount;

    public GifDrawableImageViewTarget(ImageView view, int loopCount) {
        super(view);
        mLoopCount = loopCount;
    }

    @Override
    protected void setResource(@Nullable GifDrawable resource) {
        if (resource != null) {
            resource.setLoopCount(mLoopCount);
            resource.start();
        }
        view.setImageDrawable(resource);
    }
}
