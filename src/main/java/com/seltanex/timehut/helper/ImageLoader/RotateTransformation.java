/*
 * Glide transformation that turns a bitmap with a Matrix; the circle subclass reuses rotate before
 * cropping. equals and updateDiskCacheKey both take the class and the degrees into account, so
 * Glide keeps each angle and each subclass apart in its caches.
 */
package com.seltanex.timehut.helper.ImageLoader;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Turns the picture clockwise by the given degrees.
 */
public class RotateTransformation extends BitmapTransformation {
    private static final String ID = "com.seltanex.timehut.helper.ImageLoader.RotateTransformation";

    protected final int mDegrees;

    public RotateTransformation(int degrees) {
        mDegrees = degrees;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return rotate(toTransform, mDegrees);
    }

    static Bitmap rotate(Bitmap source, int degrees) {
        // Any multiple of 360, such as 0 or -360, returns the source itself rather than a new
        // bitmap.
        if (degrees % 360 == 0)
            return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the pixels. The result ignores outWidth and outHeight, and at 90
        // or 270 degrees its width and height are swapped.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public boolean equals(Object o) {
        // The classes must match exactly, so a CircleRotateTransformation never equals a plain one
        // with the same angle.
        return o instanceof RotateTransformation && o.getClass() == getClass()
                && ((RotateTransformation) o).mDegrees == mDegrees;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + mDegrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The class name is hashed in so subclasses get different disk-cache entries; the degrees
        // follow as four big-endian bytes.
        messageDigest.update((ID + getClass().getSimpleName()).getBytes(Charset.forName("UTF-8")));
        messageDigest.update(ByteBuffer.allocate(4).putInt(mDegrees).array());
    }
}
