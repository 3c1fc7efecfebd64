// Stand-in for the ImageWatcher library (com.github.ielse.imagewatcher), which is not served by any
// registry. A full-screen viewer laid over the activity: it pages through the given images, loads
// each through the app's Loader, and closes on back, on a tap or when a picture is dragged down.
package com.github.ielse.imagewatcher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcher extends FrameLayout {

    /** Loads one picture and reports through the callback. */
    public interface Loader {
        void load(Context context, Uri uri, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Drawable resource);

        void onLoadStarted(Drawable placeholder);

        void onLoadFailed(Drawable errorDrawable);
    }

    /** Supplies the page indicator and is told about every page change. */
    public interface IndexProvider {
        View initialView(Context context);

        void onPageChanged(ImageWatcher imageWatcher, int position, List<Uri> dataList);
    }

    /** Supplies the view shown while a picture loads; start/stop show and hide it. */
    public interface LoadingUIProvider {
        View initialView(Context context);

        void start(View loadView);

        void stop(View loadView);
    }

    public interface OnPictureLongPressListener {
        void onPictureLongPress(ImageView v, Uri uri, int pos);
    }

    private final ViewPager mPager;
    private Loader mLoader;
    private IndexProvider mIndexProvider;
    private View mIndexView;
    private LoadingUIProvider mLoadingUIProvider;
    private OnPictureLongPressListener mLongPressListener;
    private final List<Uri> mUrlList = new ArrayList<>();

    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mDragging;

    public ImageWatcher(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setVisibility(GONE);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                notifyPageChanged(position);
            }
        });
    }

    public void setLoader(Loader loader) {
        mLoader = loader;
    }

    public void setLoadingUIProvider(LoadingUIProvider provider) {
        mLoadingUIProvider = provider;
    }

    public void setOnPictureLongPressListener(OnPictureLongPressListener listener) {
        mLongPressListener = listener;
    }

    public void setIndexProvider(IndexProvider provider) {
        mIndexProvider = provider;
        if (mIndexView != null) {
            removeView(mIndexView);
            mIndexView = null;
        }
        if (provider != null) {
            mIndexView = provider.initialView(getContext());
            if (mIndexView != null) {
                addView(mIndexView);
            }
        }
    }

    /**
     * Opens the viewer on the picture of the tapped view: its key in imageGroupList is the index
     * into urlList.
     */
    public void show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        mUrlList.clear();
        if (urlList != null) {
            mUrlList.addAll(urlList);
        }
        int position = 0;
        if (imageGroupList != null) {
            int index = imageGroupList.indexOfValue(i);
            if (index >= 0) {
                position = imageGroupList.keyAt(index);
            }
        }
        // Opens at once on the chosen page; the tapped view only serves to find the position,
        // whereas the library's ImageWatcher animates the picture out from that thumbnail.
        mPager.setAdapter(new PictureAdapter());
        mPager.setCurrentItem(position, false);
        setTranslationY(0);
        setAlpha(1f);
        setVisibility(VISIBLE);
        bringToFront();
        notifyPageChanged(position);
    }

    /** Closes the viewer if it is open; returns whether it was. */
    public boolean handleBackPressed() {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        dismiss();
        return true;
    }

    /**
     * Closes at once, with no animation back to the thumbnail as in the library's ImageWatcher.
     */
    private void dismiss() {
        setVisibility(GONE);
        mPager.setAdapter(null);
        mUrlList.clear();
    }

    private void notifyPageChanged(int position) {
        if (mIndexProvider != null && mIndexView != null) {
            mIndexProvider.onPageChanged(this, position, mUrlList);
        }
    }

    // Dragging a picture vertically moves the viewer; released past a quarter of the height it
    // closes, otherwise it springs back.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - mDownX);
                float dy = Math.abs(ev.getRawY() - mDownY);
                if (dy > mTouchSlop && dy > dx * 2) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return true;
        }
        float dy = ev.getRawY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                setAlpha(Math.max(0.2f, 1f - Math.abs(dy) / Math.max(1, getHeight())));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (Math.abs(dy) > getHeight() / 4f) {
                    dismiss();
                }
                setTranslationY(0);
                setAlpha(1f);
                break;
        }
        return true;
    }

    private class PictureAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrlList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            Context context = container.getContext();
            FrameLayout page = new FrameLayout(context);
            final ImageView imageView = new ImageView(context);
            // Each page is a plain fitted ImageView with no pinch or double-tap zoom, unlike the
            // library, whose pictures can be zoomed and panned.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final View loadView = mLoadingUIProvider != null ? mLoadingUIProvider.initialView(context) : null;
            if (loadView != null) {
                page.addView(loadView);
            }
            final Uri uri = mUrlList.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mLongPressListener != null) {
                        mLongPressListener.onPictureLongPress(imageView, uri, position);
                        return true;
                    }
                    return false;
                }
            });
            if (mLoader != null) {
                mLoader.load(context, uri, new LoadCallback() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        imageView.setImageDrawable(resource);
                        if (loadView != null) mLoadingUIProvider.stop(loadView);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                        if (loadView != null) mLoadingUIProvider.start(loadView);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                        if (loadView != null) mLoadingUIProvider.stop(loadView);
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
