package com.seltanex.timehut.helper.ImageLoader;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Turns the picture by the given degrees, then crops it to a circle (round avatars).
 */
public class CircleRotateTransformation extends RotateTransformation {

    public CircleRotateTransformation(int degrees) {
        super(degrees);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap rotated = rotate(toTransform, mDegrees);
        return TransformationUtils.circleCrop(pool, rotated, outWidth, outHeight);
    }
}
