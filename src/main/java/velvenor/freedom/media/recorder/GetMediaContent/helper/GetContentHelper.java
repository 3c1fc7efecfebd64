package velvenor.freedom.media.recorder.GetMediaContent.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.views.diary.model.BigCircleImage;

import java.io.File;

import velvenor.freedom.os.io.IOHelper;

/**
 * Files behind content Uris, and the files the media screens write.
 */
public class GetContentHelper {
    private static String sLastTempPic;

    /**
     * A new path in the cache for a picture the app writes (a cropped or re-encoded copy).
     */
    public static String getCachePath() {
        File dir = new File(IOHelper.getCacheFolder(), "content");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * A new path for the camera to write a photo to; getLastTempPic returns it from then on.
     */
    public static String newTempPicPath() {
        File dir = new File(IOHelper.getCacheFolder(), "camera");
        dir.mkdirs();
        sLastTempPic = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        return sLastTempPic;
    }

    /**
     * The path of the last photo the camera was asked to take, or null.
     */
    public static String getLastTempPic() {
        return sLastTempPic;
    }

    /**
     * The file path of a file:// Uri, or of a content:// Uri the media store knows; otherwise null.
     */
    public static String getRealPathFromURI(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = TimeHutApplication.getInstance().getContentResolver()
                    .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // The provider has no such column (not a media store Uri).
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * The media store Uri of the video file. A file the media store does not know (one the app
     * recorded into its own folders, say) gets a file:// Uri. Null when there is no such file.
     */
    public static Uri getVideoContentUri(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID},
                    MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            }
        } catch (Exception e) {
            // No media store to ask.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * The video behind the Uri with its size (as displayed, rotation applied) and its duration in
     * whole seconds; null when the Uri leads to no existing file.
     */
    public static BigCircleImage getBigCircleImageFromURI(Uri uri) {
        String path = getRealPathFromURI(uri);
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BigCircleImage image = new BigCircleImage();
        image.video_local_path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                image.picture_width = height;
                image.picture_height = width;
            } else {
                image.picture_width = width;
                image.picture_height = height;
            }
            image.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
        } catch (RuntimeException e) {
            // Not a readable video: the size and duration stay 0 for the caller to fill in.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return image;
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
