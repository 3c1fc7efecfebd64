package velvenor.freedom.os.io;

import android.content.Context;
import android.os.Environment;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.TimeHutApplication;

import java.io.File;

/**
 * The app's working folders. Every path returned ends in a folder that exists.
 */
public class IOHelper {

    /**
     * The app's cache folder (on external storage when mounted), ending in "/".
     */
    public static String getCacheFolder() {
        Context context = TimeHutApplication.getInstance();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /**
     * Where a picture prepared for upload (a compressed copy, a video's frame) is written: the
     * upload folder in the cache, under the given name as a ".jpg" (the upload keys take their
     * extension from it, and a video's frame must upload as a photo).
     */
    public static String getTmpUploadFilePath(String fileName) {
        File dir = new File(getCacheFolder(), "upload");
        dir.mkdirs();
        return new File(dir, fileName + ".jpg").getAbsolutePath();
    }

    /**
     * A path in the public photo folder: the camera's folder when inCameraFolder, otherwise a
     * folder named after the app.
     */
    public static String getDCIMPath(String fileName, boolean inCameraFolder) {
        File dir;
        if (inCameraFolder) {
            dir = new File(FileUtils.getSystemCameraTakePhotoFilePath());
        } else {
            dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    TimeHutApplication.getInstance().getString(R.string.app_name));
        }
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }
}
