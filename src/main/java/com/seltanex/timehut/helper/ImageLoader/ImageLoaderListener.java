package com.seltanex.timehut.helper.ImageLoader;

import android.graphics.Bitmap;

/**
 * Result of an image load: the loaded bitmap, or the url that failed.
 */
public interface ImageLoaderListener {
    void OnImageLoaderSuccess(String url, Bitmap bitmap);

    void OnImageLoaderFail(String url);
}
