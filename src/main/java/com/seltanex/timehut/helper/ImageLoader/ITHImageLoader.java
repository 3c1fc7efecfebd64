package com.seltanex.timehut.helper.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * What the app's image loader offers beyond showing images in views: blocking and async loads,
 * its own key/value bitmap cache and a blur.
 */
public interface ITHImageLoader {
    Bitmap syncGetBmp(String url, int width, int height);

    File syncGetBmpAsFile(String url, int width, int height);

    void asyncGetBmp(String url, int width, int height, ImageLoaderListener listener);

    Bitmap getBmpFromCustomCache(String key);

    File getBmpFileFromCustomCache(String key);

    void addBmpToCustomCache(String key, Bitmap bmp, boolean recycle);

    void deleteBmpFromCustomCache(String key);

    void clearCache();

    Bitmap coverBmpToBlur(Context context, Bitmap bitmap, int blurRadius);

    int[] getPictureWHinServer(String url);
}
