/*
 * Builds a CursorLoader over the external MediaStore files table that returns image and video
 * rows, newest first, with two derived columns, th_time and th_format_date. newInstance picks a
 * selection string and its argument array from the album and the load type. The private
 * constructor picks the projection by API level and adds a page limit unless single selection is
 * on. loadInBackground runs the query and, when capture is enabled and the device reports a
 * camera, puts one synthetic row in front of the results. Content-change notifications are
 * ignored, so the media store changing does not requery the cursor.
 */
package com.seltanex.timehut.views.upload.LocalGallery.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.seltanex.timehut.views.upload.LocalGallery.model.Album;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumMediaCollection;

public class AlbumMediaLoader extends CursorLoader {

    private final boolean mEnableCapture;

    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String TH_ID = MediaStore.MediaColumns._ID;
    private static final String TH_DATA = MediaStore.MediaColumns.DATA;
    private static final String TH_SIZE = MediaStore.MediaColumns.SIZE;
    private static final String TH_MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
    private static final String TH_DURATION = MediaStore.Video.VideoColumns.DURATION;
    private static final String TH_WIDTH = "width";
    private static final String TH_HEIGHT = "height";
    private static final String TH_LATITUDE = "latitude";
    private static final String TH_LONGITUDE = "longitude";
    private static final String TH_ORIENTATION = "orientation";
    private static final String TH_DISPLAY_NAME = MediaStore.MediaColumns.DISPLAY_NAME;
    private static final String TH_TIME = "th_time";

    private static final String TH_FORMAT_DATE = "th_format_date";
    /**
     * Column layout of the synthetic capture row. It has the same thirteen names, in the same
     * order, as the result columns of SELECT_PROJECTION, so a MergeCursor can stack the row on top
     * of the query result and readers find both by the same column names.
     */
    private static final String[] INSERT_PROJECTION = {
            TH_ID, TH_DATA, TH_DISPLAY_NAME, TH_MIME_TYPE, TH_SIZE, TH_WIDTH, TH_HEIGHT, TH_LATITUDE, TH_LONGITUDE, TH_ORIENTATION, TH_DURATION, TH_TIME, TH_FORMAT_DATE
    };

    /**
     * Projection used below API level Q. th_time is datetaken in milliseconds when it is set,
     * otherwise date_modified (seconds) times 1000. th_format_date is the same instant as a local
     * yyyy-MM-dd string, so rows from one local day share one value for grouping.
     */
    private static final String[] SELECT_PROJECTION = {
            TH_ID,
            TH_DATA,
            TH_DISPLAY_NAME,
            TH_MIME_TYPE,
            TH_SIZE,
            TH_WIDTH,
            TH_HEIGHT,
            TH_LATITUDE,
            TH_LONGITUDE,
            TH_ORIENTATION,
            TH_DURATION,
            "(CASE WHEN datetaken>0 THEN datetaken ELSE date_modified*1000 end) AS th_time",
            "(CASE WHEN datetaken>0 THEN STRFTIME('%Y-%m-%d', datetaken/1000, 'unixepoch', 'localtime') ELSE STRFTIME('%Y-%m-%d', date_modified, 'unixepoch', 'localtime') END) AS th_format_date"
    };
    /**
     * Projection used from API level Q on. th_time is the raw date_modified value with no scaling,
     * and th_format_date is read from the description column, so day grouping for these rows is
     * computed in Java from th_time instead.
     */
    private static final String[] SELECT_PROJECTION_29 = {
            TH_ID,
            TH_DATA,
            TH_DISPLAY_NAME,
            TH_MIME_TYPE,
            TH_SIZE,
            TH_WIDTH,
            TH_HEIGHT,
            TH_LATITUDE,
            TH_LONGITUDE,
            TH_ORIENTATION,
            TH_DURATION,
            "date_modified AS th_time",
            "description AS th_format_date",
    };

    /**
     * Decides both the projection here and the grouping routine in AlbumMediaCollection, which
     * must agree on what th_time and th_format_date hold.
     */
    public static boolean beforeAndroidTen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    /**
     * Every selection also requires size>0, so empty entries are skipped. The ALBUM variants add a
     * bucket_id placeholder, and each argument array below must supply values in the same order as
     * the placeholders.
     */
    private static final String SELECTION_ALL =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ") AND " + TH_SIZE + ">0";
    private static final String SELECTION_ALBUM =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ") AND "
                    + " " + "bucket_id" + "=?" + " AND " + TH_SIZE + ">0";
    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND " + TH_SIZE + ">0";
    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
                    + " " + "bucket_id" + "=?" + " AND " + TH_SIZE + ">0";
    private static final String SELECTION_ALL_FOR_GIF =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + TH_MIME_TYPE + "=?" + " AND " + TH_SIZE + ">0";
    private static final String SELECTION_ALBUM_FOR_GIF =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND "
                    + " " + "bucket_id" + "=?" + " AND " + TH_MIME_TYPE + "=?" + " AND " + TH_SIZE + ">0";
    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    private static String[] getSelectionArgsForSingleMediaType(int mediaType) {
        return new String[]{String.valueOf(mediaType)};
    }

    private static String[] getSelectionAlbumArgs(String bucketId) {
        return new String[]{
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                bucketId,
        };
    }

    private static String[] getSelectionAlbumArgsForSingleMediaType(int mediaType, String bucketId) {
        return new String[]{
                String.valueOf(mediaType),
                bucketId
        };
    }

    private static String[] getSelectionArgsForGifType(int format) {
        return new String[] {
                String.valueOf(format),
                "image/" + "gif"
        };
    }

    private static String[] getSelectionAlbumArgsForGifType(int format, String bucketId) {
        return new String[]{
                String.valueOf(format),
                bucketId,
                "image/" + "gif",
        };
    }

    /**
     * Sorts on the derived th_time alias, newest first; offset paging needs this order so that
     * consecutive pages continue one sequence.
     */
    private static final String ORDER_BY = TH_TIME + " DESC";

    /**
     * Paged loads append to ORDER_BY because CursorLoader has no separate limit argument. With
     * ALBUM_PAGE_SIZE 5000 and pageIndex 2, the clause ends "limit 5000 offset 10000". Single
     * selection loads the whole set in one cursor.
     */
    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs, int pageIndex, boolean isSingleSelect, boolean enableCapture) {
        super(context, QUERY_URI, AlbumMediaLoader.beforeAndroidTen() ? SELECT_PROJECTION : SELECT_PROJECTION_29, selection, selectionArgs,
                isSingleSelect ? ORDER_BY : ORDER_BY + " limit " + AlbumMediaCollection.ALBUM_PAGE_SIZE + " offset " + (pageIndex * AlbumMediaCollection.ALBUM_PAGE_SIZE));
        mEnableCapture = enableCapture;
    }

    /**
     * Album.isAll() chooses between the whole library and one bucket. LOAD_CONTENT_TYPE_PHOTO or
     * LOAD_CONTENT_TYPE_VIDEO narrows the result to one media type, and any other load type
     * matches both images and videos. album must be non-null, since isAll() is called on it
     * directly.
     */
    public static CursorLoader newInstance(Context context, int loadType, Album album, int pageIndex, boolean isSingleSelect, boolean enableCapture) {
        String selection;
        String[] selectionArgs;
        boolean isAll = album.isAll();
        if (isAll) {
            if (loadType == AlbumMediaCollection.LOAD_CONTENT_TYPE_PHOTO) {
                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            } else if (loadType == AlbumMediaCollection.LOAD_CONTENT_TYPE_VIDEO) {
                selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
            } else {
                selection = SELECTION_ALL;
                selectionArgs = SELECTION_ALL_ARGS;
            }
        } else {
            if (loadType == AlbumMediaCollection.LOAD_CONTENT_TYPE_PHOTO) {
                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, album.getBucketId());
            } else if (loadType == AlbumMediaCollection.LOAD_CONTENT_TYPE_VIDEO) {
                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
                selectionArgs = getSelectionAlbumArgsForSingleMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, album.getBucketId());
            } else {
                selection = SELECTION_ALBUM;
                selectionArgs = getSelectionAlbumArgs(album.getBucketId());
            }
        }

        return new AlbumMediaLoader(context, selection, selectionArgs, pageIndex, isSingleSelect, enableCapture);
    }


    /**
     * Adds the capture row only when it is enabled and the device has FEATURE_CAMERA. The row
     * carries id -1, the display name "Capture", zeros in the numeric columns and an empty date
     * string, and it comes before every media row in the merged cursor.
     */
    @Override
    public Cursor loadInBackground() {
        Cursor result = super.loadInBackground();
        if (!mEnableCapture || !hasCameraFeature(getContext())) {
            return result;
        } else {
            MatrixCursor dummy = new MatrixCursor(INSERT_PROJECTION);
            dummy.addRow(new Object[]{-1L, null, "Capture", 0, 0, 0, 0, 0, 0, 0, 0, 0, ""});
            return new MergeCursor(new Cursor[]{dummy, result});
        }
    }

    /**
     * Asks the application context's PackageManager for FEATURE_CAMERA; it is called on the loader
     * thread from loadInBackground.
     */
    private boolean hasCameraFeature(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Left empty, so the default requery on content change never happens; the cursor changes only
     * when the collection restarts or recreates the loader.
     */
    @Override
    public void onContentChanged() {

    }
}
