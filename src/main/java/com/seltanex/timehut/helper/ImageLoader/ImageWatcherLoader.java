/*
 * Connects the full-screen viewer's loader to Glide. Each uri becomes a Glide model, and the
 * CustomTarget passes the start, success and failure events straight back to the viewer's
 * LoadCallback. Urls that ImageLoaderHelper.isOurServerFilePath accepts are wrapped in
 * OSSGlideUrl, so they are fetched through a signed url but cached under the plain one.
 */
package com.seltanex.timehut.helper.ImageLoader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ielse.imagewatcher.ImageWatcher;

/**
 * Loads the pictures of the full-screen viewer through Glide; files on our storage go through a
 * signed url.
 */
public class ImageWatcherLoader implements ImageWatcher.Loader {

    @Override
    public void load(Context context, Uri uri, final ImageWatcher.LoadCallback lc) {
        String url = uri.toString();
        Object model = ImageLoaderHelper.isOurServerFilePath(url) ? new OSSGlideUrl(url) : uri;
        // Glide.with(context) ties the request to that context's lifecycle; any other uri is
        // handed to Glide unchanged.
        Glide.with(context).load(model).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                lc.onLoadStarted(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                lc.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                lc.onLoadFailed(errorDrawable);
            }

            // Left empty, so only the start, ready and failed events reach the viewer.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
