/*
 * Glide target that passes a loaded drawable to an ImageLoaderListener as a Bitmap, keyed by the
 * URL given at construction.
 */
package com.seltanex.timehut.helper.ImageLoader;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class THGlideTarget extends SimpleTarget<Drawable> {
    private ImageLoaderListener mCallback;
    private String mPhotoUrl;
    public THGlideTarget(String url, ImageLoaderListener callBack){
        mPhotoUrl = url;
        mCallback = callBack;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        // With no callback nothing happens; a null resource is reported as a failure.
        if(mCallback==null){
            // do nothing
        }
        else if(resource == null){
            mCallback.OnImageLoaderFail(mPhotoUrl);
        }
        else{
            // GIFs give their first frame. A drawable of any other type gets no callback, unlike
            // THGlideRequestListener, which reports it as a failure.
            if(resource instanceof GifDrawable)
                mCallback.OnImageLoaderSuccess(mPhotoUrl, ((GifDrawable) resource).getFirstFrame());
            else if(resource instanceof BitmapDrawable)
                mCallback.OnImageLoaderSuccess(mPhotoUrl, ((BitmapDrawable) resource).getBitmap());
        }
    }
}
