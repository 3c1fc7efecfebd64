/*
 * Drives the gallery's media loader through a LoaderManager and turns each cursor into a flat grid
 * list grouped by day. onCreate must run before load or reload, since both use the stored
 * LoaderManager and the callbacks read the weakly held context. load and reload start at page 0,
 * and onCreateLoader copies the arguments into mLoadType, lastAlbum and mIndexPage. onLoadFinished
 * either hands the raw cursor to the callbacks (single selection) or builds the grouped list, and
 * when a full page came back it restarts the loader for the next page. fix2MediaList joins a newly
 * loaded page onto the list already built.
 */
package com.seltanex.timehut.views.upload.LocalGallery.model;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.views.upload.LocalGallery.loader.AlbumMediaLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import velvenor.freedom.tools.LogHelper;

public class AlbumMediaCollection implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOAD_TYPE = "args_load_type";
    private static final String ARGS_ALBUM = "args_album";
    private static final String ARGS_PAGE_INDEX = "args_page_index";
    private static final String ARGS_ENABLE_CAPTURE = "args_enable_capture";

    /**
     * Page size, used both in the loader's limit/offset clause and here to decide whether another
     * page may follow.
     */
    public static final int ALBUM_PAGE_SIZE = 5000;
    public static final int LOAD_CONTENT_TYPE_ALL = 0;
    public static final int LOAD_CONTENT_TYPE_PHOTO = 1;
    public static final int LOAD_CONTENT_TYPE_VIDEO = 2;

    /**
     * Held weakly; each loader callback returns early once the context has been collected.
     */
    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private AlbumMediaCallbacks mCallbacks;
    /**
     * Album of the current load, set in onCreateLoader; load and reload compare its bucket id to
     * skip a repeat request for the same album.
     */
    private Album lastAlbum;
    private int mIndexPage = 0;
    private int mLoadType;
    /**
     * Set at the start of each load and read only for the elapsed-time logs.
     */
    long startTime;

    private static final int LOADER_ID = 2;
    private boolean enableCapture;
    private boolean isSingleSelect;

    public AlbumMediaCollection(boolean enableCapture, int selectMode) {
        this.enableCapture = enableCapture;
        // select mode 1 means single selection
        this.isSingleSelect = selectMode == 1;
    }

    /**
     * Single selection turns LOAD_CONTENT_TYPE_ALL into photos only. Returns null when the context
     * is gone or no album was passed.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }

        mLoadType = args.getInt(LOAD_TYPE, LOAD_CONTENT_TYPE_ALL);
        if (isSingleSelect && mLoadType == LOAD_CONTENT_TYPE_ALL) {
            mLoadType = LOAD_CONTENT_TYPE_PHOTO;
        }
        lastAlbum = args.getParcelable(ARGS_ALBUM);
        if (lastAlbum == null) {
            return null;
        }
        mIndexPage = args.getInt(ARGS_PAGE_INDEX, 0);
        return AlbumMediaLoader.newInstance(context, mLoadType, lastAlbum, mIndexPage, isSingleSelect, args.getBoolean(ARGS_ENABLE_CAPTURE, false));
    }

    /**
     * Page 0 goes to onAlbumMediaLoad and later pages to onAlbumMediaLoadNextPage. The next page
     * is requested only when the cursor holds exactly ALBUM_PAGE_SIZE rows, so a shorter page ends
     * the chain.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }

        if (isSingleSelect) {
            if (mCallbacks != null) {
                mCallbacks.onAlbumMediaLoadCursor(data);
            }
            LogHelper.e("gallery_debug", "扫描完成：第" + mIndexPage + "页，共" + data.getCount() + "条记录,耗时：" + (System.currentTimeMillis() - startTime) + "ms");
        } else {
            LogHelper.e("gallery_debug", "扫描完成：第" + mIndexPage + "页，共" + data.getCount() + "条记录,耗时：" + (System.currentTimeMillis() - startTime) + "ms");

            if (mCallbacks != null) {
                if (AlbumMediaLoader.beforeAndroidTen()) {
                    if (mIndexPage == 0) {
                        mCallbacks.onAlbumMediaLoad(processCursorData(data));
                    } else {
                        mCallbacks.onAlbumMediaLoadNextPage(processCursorData(data));
                    }
                    if (data.getCount() == ALBUM_PAGE_SIZE) {
                        loadNextPage(mLoadType, lastAlbum, mIndexPage + 1);
                    }
                } else {
                    if (mIndexPage == 0) {
                        mCallbacks.onAlbumMediaLoad(precessAndroid10CursorData(data));
                    } else {
                        mCallbacks.onAlbumMediaLoadNextPage(precessAndroid10CursorData(data));
                    }
                    if (data.getCount() == ALBUM_PAGE_SIZE) {
                        loadNextPage(mLoadType, lastAlbum, mIndexPage + 1);
                    }
                }
            }
        }
    }

    // Item ids: -2 group header, -3 group footer, -4 empty filler cell
    private List<MediaEntity> processCursorData(Cursor data) {
        // Walks the cursor in date order and opens a new group whenever th_format_date changes.
        // Each group is laid out as a header (id -2), its media rows, filler cells (id -4) and a
        // footer (id -3). The number of fillers is 3 minus toAdd modulo 3: 4 items give 1, so 2
        // fillers; 3 items give 0, so 3 fillers. toAdd counts the media rows in the open group,
        // and ht is the header's index, which is passed to every media row built after it.
        List<MediaEntity> result = new ArrayList<>();
        MediaEntity header = null;
        String lastDate = "";
        int ht = 0;
        int toAdd = 0;
        while (data.moveToNext()) {
            MediaEntity item = MediaEntity.valueOf(data, ht);

            // To close the previous group, its header gets the index range of its own media rows.
            // The range is computed before the fillers and footer are appended, so it covers media
            // rows only.
            if (!TextUtils.equals(lastDate, item.getFormatDate())) {
                if (header != null) {
                    header.setGroupMediaList((result.size() - toAdd), (result.size() - 1));
                }
                if (result.size() != 0) {
                    int empty = (toAdd % 3);
                    for (int i = 0; i < (3 - empty); i++) {
                        result.add(MediaEntity.newBuilder().id(-4L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
                    }
                    result.add(MediaEntity.newBuilder().id(-3L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
                    toAdd = 0;
                }
                lastDate = item.getFormatDate();
                // The current row was built with the previous header's index, so its head position
                // is corrected here to the new header's index.
                header = MediaEntity.newBuilder().id(-2L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build();
                ht = result.size();
                item.setHeadPosition(ht);
                result.add(header);
            }

            result.add(item);
            toAdd++;
        }
        // The last group has no date change after it, so it is closed after the loop in the same
        // way. An empty cursor gives an empty list.
        if (header != null) {
            header.setGroupMediaList((result.size() - toAdd), (result.size() - 1));
        }
        if (result.size() > 0) {
            // The fillers and footer of the last group copy the dates of the final media row.
            MediaEntity item = result.get(result.size() - 1);
            int empty = (toAdd % 3);
            for (int i = 0; i < (3 - empty); i++) {
                result.add(MediaEntity.newBuilder().id(-4L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
            }
            result.add(MediaEntity.newBuilder().id(-3L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
        }

        LogHelper.e("gallery_debug", "归纳数据完成：共" + result.size() + "条记录,耗时：" + (System.currentTimeMillis() - startTime) + "ms");

        return result;
    }

    /**
     * Uses the same layout as processCursorData, but groups rows by local calendar day computed
     * from the create time instead of by the format-date column.
     */
    private List<MediaEntity> precessAndroid10CursorData(Cursor data) {
        List<MediaEntity> result = new ArrayList<>();
        MediaEntity header = null;
        String lastDate = "";
        int ht = 0;
        int toAdd = 0;
        while (data.moveToNext()) {
            MediaEntity item = MediaEntity.valueOfQ(data, ht);
            // Day index of the create time in the local time zone
            String value = String.valueOf((item.getCreateTime() + TimeZone.getDefault().getOffset(item.getCreateTime())) / 60L / 60L / 24L / 1000L);
            // Example: a create time of 86,400,000 ms with a time zone offset of +3,600,000 ms
            // gives 90,000,000 / 86,400,000 = 1, which is day 1. A new group opens only when this
            // index changes.
            boolean equals = TextUtils.equals(lastDate, value);
            if (!equals) {
                lastDate = value;
            }

            if (!equals) {
                if (header != null) {
                    header.setGroupMediaList((result.size() - toAdd), (result.size() - 1));
                }
                if (result.size() != 0) {
                    int empty = (toAdd % 3);
                    for (int i = 0; i < (3 - empty); i++) {
                        result.add(MediaEntity.newBuilder().id(-4L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
                    }
                    result.add(MediaEntity.newBuilder().id(-3L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
                    toAdd = 0;
                }
                header = MediaEntity.newBuilder().id(-2L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build();
                ht = result.size();
                item.setHeadPosition(ht);
                result.add(header);
            }

            result.add(item);
            toAdd++;
        }
        if (header != null) {
            header.setGroupMediaList((result.size() - toAdd), (result.size() - 1));
        }
        if (result.size() > 0) {
            MediaEntity item = result.get(result.size() - 1);
            int empty = (toAdd % 3);
            for (int i = 0; i < (3 - empty); i++) {
                result.add(MediaEntity.newBuilder().id(-4L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
            }
            result.add(MediaEntity.newBuilder().id(-3L).createTime(item.getCreateTime()).formatDate(item.getFormatDate()).build());
        }
        LogHelper.e("gallery_debug", "归纳数据完成：共" + result.size() + "条记录,耗时：" + (System.currentTimeMillis() - startTime) + "ms");
        return result;
    }


    /**
     * Forwards the reset to onAlbumMediaReset while the context is still alive.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        mCallbacks.onAlbumMediaReset();
    }

    /**
     * Must be called before load, reload or any loader callback, since they all rely on mContext
     * and mLoaderManager.
     */
    public void onCreate(FragmentActivity activity) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = activity.getSupportLoaderManager();
    }

    public void setCallbacks(AlbumMediaCallbacks listener) {
        mCallbacks = listener;
    }

    /**
     * Destroys the loader and drops the listener; onLoadFinished checks mCallbacks before
     * delivering any result.
     */
    public void onDestroy() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallbacks = null;
    }

    /**
     * Returns without loading when target has the same bucket id as the album loaded last.
     * Otherwise the old loader is destroyed first, because initLoader would reuse an existing
     * loader with this id and ignore the new arguments.
     */
    public void load(int loadType, Album target, boolean isAddCapture) {

        startTime = System.currentTimeMillis();
        if (lastAlbum != null && target != null && TextUtils.equals(lastAlbum.getBucketId(), target.getBucketId())) {
            return;
        }
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }

        Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, loadType);
        args.putParcelable(ARGS_ALBUM, target);
        args.putInt(ARGS_PAGE_INDEX, 0);
        args.putBoolean(ARGS_ENABLE_CAPTURE, isAddCapture);
        mLoaderManager.initLoader(LOADER_ID, args, this);
    }

    /**
     * Makes the same same-bucket check as load, but restartLoader replaces any running loader with
     * one built from the new arguments.
     */
    public void reload(int loadType, Album target, boolean isAddCapture) {
        startTime = System.currentTimeMillis();
        if (lastAlbum != null && target != null && TextUtils.equals(lastAlbum.getBucketId(), target.getBucketId())) {
            return;
        }

        Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, loadType);
        args.putParcelable(ARGS_ALBUM, target);
        args.putInt(ARGS_PAGE_INDEX, 0);
        args.putBoolean(ARGS_ENABLE_CAPTURE, isAddCapture);
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    /**
     * Takes the enableCapture field from the constructor rather than the flag passed to load or
     * reload.
     */
    private void loadNextPage(int loadType, Album target, int indexPage) {
        startTime = System.currentTimeMillis();
        Bundle args = new Bundle();
        args.putInt(LOAD_TYPE, loadType);
        args.putParcelable(ARGS_ALBUM, target);
        args.putInt(ARGS_PAGE_INDEX, indexPage);
        args.putBoolean(ARGS_ENABLE_CAPTURE, enableCapture);
        mLoaderManager.restartLoader(LOADER_ID, args, this);
    }

    /**
     * Joins page second onto page first at their boundary. Below API level Q, the boundary counts
     * as the same day when the format dates match; from Q on, when the yyyy-MM-dd forms of the
     * create times match. In that case second's opening header is dropped, first's trailing
     * fillers and footer are removed, and the last header in first is extended by the number of
     * media rows leading second. Otherwise every header and media row in second gets first.size(),
     * the number of entries that will precede it. If either list is empty, nothing changes.
     */
    public static void fix2MediaList(List<MediaEntity> first, List<MediaEntity> second) {
        if (first == null || first.isEmpty() || second == null || second.isEmpty()) {
            return;
        }
        MediaEntity f = first.get(first.size() - 1);
        MediaEntity s = second.get(0);
        if (AlbumMediaLoader.beforeAndroidTen() && TextUtils.equals(s.getFormatDate(), f.getFormatDate())
                || !AlbumMediaLoader.beforeAndroidTen() && TextUtils.equals(DateHelper.getYYYYMMDDFormat(s.getCreateTime()), DateHelper.getYYYYMMDDFormat(f.getCreateTime()))) {
            second.remove(0);
            int count = 0;
            int ht = 0;
            Iterator<MediaEntity> iterator = second.iterator();
            // Counts media rows up to the first non-media entry; after the header removal, that is
            // the rest of the leading group.
            while (iterator.hasNext() && iterator.next().isMediaItem()) {
                count++;
            }
            // Scans from the end, removing fillers and footers until the last header is reached;
            // ht keeps that header's index for the media rows that join its group.
            for (int i = first.size() - 1; i >= 0; i--) {
                MediaEntity e = first.get(i);
                if (e.isEmptyItem() || e.isFooterItem()) {
                    first.remove(e);
                } else if (e.isHeaderItem()) {
                    e.addGroupMediaEnd(count);
                    ht = i;
                    break;
                }
            }

            // Rows before second's next header join the retained header. Later headers and rows
            // are shifted by first.size() - 1, which allows for second's removed header.
            boolean isH = true;
            for (MediaEntity e : second) {
                if (e.isMediaItem()) {
                    if (isH) {
                        e.setHeadPosition(ht);
                    } else {
                        e.addHeadPosition(first.size() - 1);
                    }
                } else if (e.isHeaderItem()) {
                    e.addGroupMediaList(first.size() - 1);
                    isH = false;
                }
            }
        } else {
            for (MediaEntity e : second) {
                if (e.isHeaderItem()) {
                    e.addGroupMediaList(first.size());
                } else if (e.isMediaItem()) {
                    e.addHeadPosition(first.size());
                }
            }
        }
    }

    public interface AlbumMediaCallbacks {

        void onAlbumMediaLoadCursor(Cursor cursor);

        void onAlbumMediaLoad(List<MediaEntity> images);

        void onAlbumMediaLoadNextPage(List<MediaEntity> images);

        void onAlbumMediaReset();
    }
}
