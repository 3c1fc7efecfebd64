/*
 * Drives the folder loader for a gallery screen. Call onCreate with the activity first, then
 * setCallbacks, then loadAlbums or reloadAlbums. LoaderManager then builds an AlbumLoader through
 * onCreateLoader and reports its cursor back through AlbumCallbacks. onDestroy drops the loader
 * and the callbacks, after which results are ignored.
 */
package com.seltanex.timehut.views.upload.LocalGallery.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.seltanex.timehut.views.upload.LocalGallery.loader.AlbumLoader;

import java.lang.ref.WeakReference;

/**
 * Runs the folder loader (AlbumLoader) of a gallery screen and hands its cursor to the callbacks.
 */
public class AlbumCollection implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * loadAlbums and reloadAlbums share this id, so they act on the same loader.
     */
    private static final int LOADER_ID = 1;
    private static final String ARGS_LOAD_TYPE = "args_load_type";

    /**
     * A weak reference, so a finished activity can be collected; onCreateLoader then returns null.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumCallbacks mCallbacks;
    private final boolean isSingleSelect;

    /** A selectMode of 1 is the single-choice picker, which shows photos only. */
    public AlbumCollection(int selectMode) {
        // Any value other than 1 means multi-choice, which keeps the requested content type.
        isSingleSelect = selectMode == 1;
    }

    public void onCreate(FragmentActivity activity) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void setCallbacks(AlbumCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    /**
     * initLoader reuses a loader already running under this id and ignores the new args. Use
     * reloadAlbums to change the type.
     */
    public void loadAlbums(int loadType) {
        mLoaderManager.initLoader(LOADER_ID, args(loadType), this);
    }

    public void reloadAlbums(int loadType) {
        // restartLoader discards the current loader and starts one with the new type.
        mLoaderManager.restartLoader(LOADER_ID, args(loadType), this);
    }

    private Bundle args(int loadType) {
        // Single-choice narrows the all type to photos. For example, ALL becomes PHOTO here, while
        // other types pass through unchanged.
        if (isSingleSelect && loadType == AlbumMediaCollection.LOAD_CONTENT_TYPE_ALL) {
            loadType = AlbumMediaCollection.LOAD_CONTENT_TYPE_PHOTO;
        }
        Bundle args = new Bundle();
        args.putInt(ARGS_LOAD_TYPE, loadType);
        return args;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        // The all type is the fallback if the bundle lacks the key.
        return AlbumLoader.newInstance(this, context, args.getInt(ARGS_LOAD_TYPE, AlbumMediaCollection.LOAD_CONTENT_TYPE_ALL));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results that arrive after the activity is gone, after onDestroy, or as a null cursor are
        // dropped.
        if (mContext.get() == null || mCallbacks == null || data == null) {
            return;
        }
        mCallbacks.onAlbumLoad(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mContext.get() == null || mCallbacks == null) {
            return;
        }
        mCallbacks.onAlbumReset();
    }

    public interface AlbumCallbacks {
        void onAlbumLoad(Cursor cursor);

        void onAlbumReset();
    }
}
