package com.seltanex.timehut.views.upload.LocalGallery.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.seltanex.timehut.helper.DateHelper;

import java.io.File;

/**
 * One row of the local gallery: a photo or video from MediaStore, or one of the rows the grid
 * adds around them (id -1 the capture cell, -2 a day header, -3 a day footer, -4 an empty filler
 * cell). Entities are ordered like the grid, newest first.
 */
public class MediaEntity implements Comparable<MediaEntity> {
    public static final long ID_CAPTURE = -1L;
    public static final long ID_HEADER = -2L;
    public static final long ID_FOOTER = -3L;
    public static final long ID_EMPTY = -4L;

    // Column order of AlbumMediaLoader's projections.
    private static final int COL_ID = 0;
    private static final int COL_DATA = 1;
    private static final int COL_MIME_TYPE = 3;
    private static final int COL_WIDTH = 5;
    private static final int COL_HEIGHT = 6;
    private static final int COL_LATITUDE = 7;
    private static final int COL_LONGITUDE = 8;
    private static final int COL_ORIENTATION = 9;
    private static final int COL_DURATION = 10;
    private static final int COL_TIME = 11;
    private static final int COL_FORMAT_DATE = 12;

    private long id;
    private String localPath;
    private String mimeType;
    private int width;
    private int height;
    private double latitude;
    private double longitude;
    private int orientation;
    /** Milliseconds, for videos. */
    private long duration;
    /** Milliseconds. */
    private long createTime;
    /** yyyy-MM-dd of createTime. */
    private String formatDate;

    private boolean checked;
    private boolean error;
    private Boolean uploaded;
    /** Set once the file's GPS data was looked for. */
    public boolean isQueryLocation;

    /** For a media item, the position of its day header in the list. */
    private int headPosition = -1;
    /** For a header, the positions of the first and last media item of its day. */
    private int groupStart = -1;
    private int groupEnd = -1;

    private MediaEntity() {
    }

    /** A row of AlbumMediaLoader's cursor. */
    public static MediaEntity valueOf(Cursor cursor) {
        MediaEntity e = new MediaEntity();
        e.id = cursor.getLong(COL_ID);
        e.localPath = cursor.getString(COL_DATA);
        e.mimeType = cursor.getString(COL_MIME_TYPE);
        e.width = cursor.getInt(COL_WIDTH);
        e.height = cursor.getInt(COL_HEIGHT);
        e.latitude = cursor.getDouble(COL_LATITUDE);
        e.longitude = cursor.getDouble(COL_LONGITUDE);
        e.orientation = cursor.getInt(COL_ORIENTATION);
        e.duration = cursor.getLong(COL_DURATION);
        // Seconds from Android 10 on (date_modified), read as NMoment reads them.
        long time = cursor.getLong(COL_TIME);
        e.createTime = time < 10000000000L ? time * 1000 : time;
        e.formatDate = cursor.getString(COL_FORMAT_DATE);
        return e;
    }

    /** A row of the cursor before Android 10, in the day whose header sits at headPosition. */
    public static MediaEntity valueOf(Cursor cursor, int headPosition) {
        MediaEntity e = valueOf(cursor);
        e.headPosition = headPosition;
        return e;
    }

    /**
     * A row of the cursor from Android 10 on, where the time is the file's change time in seconds
     * and the day is worked out here.
     */
    public static MediaEntity valueOfQ(Cursor cursor, int headPosition) {
        MediaEntity e = valueOf(cursor);
        e.createTime = cursor.getLong(COL_TIME) * 1000L;
        e.formatDate = DateHelper.getYYYYMMDDFormat(e.createTime);
        e.headPosition = headPosition;
        return e;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final MediaEntity entity = new MediaEntity();

        public Builder id(long id) {
            entity.id = id;
            return this;
        }

        public Builder createTime(long createTime) {
            entity.createTime = createTime;
            return this;
        }

        public Builder formatDate(String formatDate) {
            entity.formatDate = formatDate;
            return this;
        }

        public MediaEntity build() {
            return entity;
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    /** The folder holding the file, e.g. "/sdcard/DCIM/Camera". */
    public String getFolderPath() {
        if (TextUtils.isEmpty(localPath))
            return null;
        return new File(localPath).getParent();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getOrientation() {
        return orientation;
    }

    public long getDuration() {
        return duration;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getFormatDate() {
        return formatDate;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video");
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    /** Null while not known. */
    public Boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public boolean isCaptureItem() {
        return id == ID_CAPTURE;
    }

    public boolean isHeaderItem() {
        return id == ID_HEADER;
    }

    public boolean isFooterItem() {
        return id == ID_FOOTER;
    }

    public boolean isEmptyItem() {
        return id == ID_EMPTY;
    }

    /** A photo or video of the gallery (not the capture cell or a row added around them). */
    public boolean isMediaItem() {
        return id >= 0;
    }

    public int getHeadPosition() {
        return headPosition;
    }

    public void setHeadPosition(int headPosition) {
        this.headPosition = headPosition;
    }

    public void addHeadPosition(int offset) {
        headPosition += offset;
    }

    public int getGroupStart() {
        return groupStart;
    }

    public int getGroupEnd() {
        return groupEnd;
    }

    public void setGroupMediaList(int start, int end) {
        groupStart = start;
        groupEnd = end;
    }

    /** Moves the day's range by offset, when the list it sits in is appended to another. */
    public void addGroupMediaList(int offset) {
        groupStart += offset;
        groupEnd += offset;
    }

    /** Widens the day's range by count items at its end. */
    public void addGroupMediaEnd(int count) {
        groupEnd += count;
    }

    @Override
    public int compareTo(MediaEntity another) {
        if (createTime != another.createTime)
            return createTime > another.createTime ? -1 : 1;
        return Long.compare(another.id, id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof MediaEntity))
            return false;
        MediaEntity other = (MediaEntity) o;
        return id == other.id && createTime == other.createTime && TextUtils.equals(localPath, other.localPath);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + (localPath != null ? localPath.hashCode() : 0);
    }
}
