/*
 * Classifies a file name as picture or video by looking up its lower-cased extension in two fixed
 * sets. A null name, or one without an extension, gives null, which matches neither set.
 */
package velvenor.freedom.os.io;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells pictures and videos apart by the file name's extension.
 */
public class MediaFile {
    private static final Set<String> PICTURE_TYPES = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO_TYPES = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mov", "mkv", "webm", "avi", "wmv", "asf", "ts", "flv", "mpg", "mpeg"));

    private static String getExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "a.b/file" has no extension.
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return null;
        }
        // Locale.US makes the lower-casing the same under every device locale: "IMG.JPG" gives
        // "jpg".
        return fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean isVideoMedia(String fileName) {
        return VIDEO_TYPES.contains(getExtension(fileName));
    }

    /**
     * A picture or a video.
     */
    public static boolean isPVMedia(String fileName) {
        String ext = getExtension(fileName);
        return PICTURE_TYPES.contains(ext) || VIDEO_TYPES.contains(ext);
    }
}
