/*
 * Describes one gallery folder, or the pseudo folder that stands for all of them. An Album is
 * built from a loader cursor row, from explicit values, or through allOf and onlyOf. It is passed
 * across Bundles as a Parcelable. Every field except count is final. count grows through
 * addCaptureCount.
 */
package com.seltanex.timehut.views.upload.LocalGallery.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder (MediaStore bucket) of the local gallery, or "all" of them: its cover, name and the
 * number of photos and videos in it. It travels to the media loader inside a Bundle.
 */
public class Album implements Parcelable {
    /**
     * The string "-1". isAll only checks bucketId against it, so any Album whose bucket id equals
     * this counts as the all entry, whatever its id.
     */
    public static final String ALBUM_ID_ALL = String.valueOf(-1);

    private final long id;
    private final String coverPath;
    private final String bucketId;
    private final String displayName;
    private final String mimeType;
    private int count;

    private Album(long id, String coverPath, String bucketId, String displayName, String mimeType, int count) {
        this.id = id;
        this.coverPath = coverPath;
        this.bucketId = bucketId;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.count = count;
    }

    public static Album valueOf(long id, String coverPath, String bucketId, String displayName, String mimeType, int count) {
        return new Album(id, coverPath, bucketId, displayName, mimeType, count);
    }

    /** A row of AlbumLoader's cursor: id, path, bucket id, name, MIME type, count. */
    public static Album valueOf(Cursor cursor) {
        return new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getInt(5));
    }

    public static Album allOf() {
        // The all entry: id -1, bucket id "-1", no cover or name, and count 0 until
        // addCaptureCount raises it.
        return new Album(-1, null, ALBUM_ID_ALL, null, null, 0);
    }

    public static Album onlyOf(String bucketId) {
        // Carries only a bucket id, with id 0 and no name, cover or count. It is enough to name
        // one folder to load; isAll is false unless bucketId is "-1".
        return new Album(0, null, bucketId, null, null, 0);
    }

    public boolean isAll() {
        return ALBUM_ID_ALL.equals(bucketId);
    }

    public long getId() {
        return id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getCount() {
        return count;
    }

    /** One more file found in this folder. */
    public void addCaptureCount() {
        count++;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later value into the wrong field.
     */
    private Album(Parcel source) {
        id = source.readLong();
        coverPath = source.readString();
        bucketId = source.readString();
        displayName = source.readString();
        mimeType = source.readString();
        count = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor. Null strings are written as null and
        // come back as null.
        dest.writeLong(id);
        dest.writeString(coverPath);
        dest.writeString(bucketId);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeInt(count);
    }

    /**
     * Parcelable types need this static field so Bundle and Parcel can rebuild Album objects.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
