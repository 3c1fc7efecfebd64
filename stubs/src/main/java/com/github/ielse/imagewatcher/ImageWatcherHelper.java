// Stand-in for the ImageWatcher library (com.github.ielse.imagewatcher): creates the viewer over the
// activity's content on first show and forwards the back key to it.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity mActivity;
    private final ImageWatcher.Loader mLoader;
    private ImageWatcher.LoadingUIProvider mLoadingUIProvider;
    private ImageWatcher.IndexProvider mIndexProvider;
    private ImageWatcher.OnPictureLongPressListener mLongPressListener;
    private ImageWatcher mImageWatcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        mActivity = activity;
        mLoader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public ImageWatcherHelper setLoadingUIProvider(ImageWatcher.LoadingUIProvider provider) {
        mLoadingUIProvider = provider;
        return this;
    }

    public ImageWatcherHelper setIndexProvider(ImageWatcher.IndexProvider provider) {
        mIndexProvider = provider;
        return this;
    }

    public ImageWatcherHelper setOnPictureLongPressListener(ImageWatcher.OnPictureLongPressListener listener) {
        mLongPressListener = listener;
        return this;
    }

    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        if (mImageWatcher == null) {
            mImageWatcher = new ImageWatcher(mActivity);
            mImageWatcher.setLoader(mLoader);
            mImageWatcher.setLoadingUIProvider(mLoadingUIProvider);
            mImageWatcher.setIndexProvider(mIndexProvider);
            mImageWatcher.setOnPictureLongPressListener(mLongPressListener);
            ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mImageWatcher, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mImageWatcher.show(i, imageGroupList, urlList);
    }

    public boolean handleBackPressed() {
        return mImageWatcher != null && mImageWatcher.handleBackPressed();
    }
}
