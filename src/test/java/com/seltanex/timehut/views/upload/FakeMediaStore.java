package com.seltanex.timehut.views.upload;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;

/**
 * The phone's media store for the gallery tests: a "media" provider over one files table with the
 * columns the gallery's loaders ask for, answering their SQL as the system's provider does.
 */
public class FakeMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, latitude REAL, longitude REAL,"
                + " orientation INTEGER, duration INTEGER, datetaken INTEGER, date_modified INTEGER, description TEXT,"
                + " media_type INTEGER, bucket_id TEXT, bucket_display_name TEXT, title TEXT, date_added INTEGER)");
        return true;
    }

    /** A photo of the camera folder, taken (and last changed) at takenMillis. */
    public long addImage(File file, int width, int height, long takenMillis) {
        return add(file, "image/jpeg", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, width, height, 0, takenMillis);
    }

    /** A video of the camera folder; duration in milliseconds. */
    public long addVideo(File file, int width, int height, long durationMillis, long takenMillis) {
        return add(file, "video/mp4", MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO, width, height, durationMillis, takenMillis);
    }

    private long add(File file, String mime, int mediaType, int width, int height, long duration, long takenMillis) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("mime_type", mime);
        v.put("_size", file.length());
        v.put("width", width);
        v.put("height", height);
        v.put("latitude", 0);
        v.put("longitude", 0);
        v.put("orientation", 0);
        v.put("duration", duration);
        v.put("datetaken", takenMillis);
        v.put("date_modified", takenMillis / 1000);
        v.put("media_type", mediaType);
        v.put("bucket_id", String.valueOf(file.getParent().hashCode()));
        v.put("bucket_display_name", file.getParentFile().getName());
        v.put("title", file.getName());
        v.put("date_added", takenMillis / 1000);
        return db.insert("files", null, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Like the system's provider, the selection is put in parentheses (the folder loader's
        // ") GROUP BY (bucket_id" relies on it) and the sort order may carry a limit.
        String sql = "SELECT " + (projection == null ? "*" : TextUtils.join(", ", projection)) + " FROM files"
                + (TextUtils.isEmpty(selection) ? "" : " WHERE (" + selection + ")")
                + (TextUtils.isEmpty(sortOrder) ? "" : " ORDER BY " + sortOrder);
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
