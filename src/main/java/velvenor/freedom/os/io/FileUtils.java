/*
 * Static helpers for the app's files: building camera photo paths, downloading URLs to disk in
 * three different ways, copying and reading files, reading EXIF orientation and media location,
 * and building Uris for a path. The methods are independent of one another. The only shared state
 * is OUTGOING_DATE_FORMAT, which newOutgoingFilePath uses to build timestamped names. Several
 * methods catch failures and report them as null, false or a -1 progress value, while copyFile and
 * fileToByte throw instead.
 */
package velvenor.freedom.os.io;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.network.THNetworkHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

public class FileUtils {
    /**
     * Returns only a path and does not create the file; it returns null when external storage is
     * not mounted or the folder cannot be made, and a null or empty path means the camera folder.
     */
    public static File createAPhotoFile(String path) {

        File returnFile = null;
        boolean canWrtie = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (canWrtie) {

            File mediaImage;
            if (TextUtils.isEmpty(path)) {
                String folderPath = getSystemCameraTakePhotoFilePath();
                mediaImage = new File(folderPath);
            } else {
                mediaImage = new File(path);
            }

            if (!mediaImage.exists()) {
                if (!mediaImage.mkdirs()) {
                    return null;
                }
            }

            // The timestamp has one-second resolution, so two calls in the same second produce the
            // same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "TimeHut_IMG_" + timeStamp + ".jpg";

            path = mediaImage.getPath() + File.separator + imageFileName;
            returnFile = new File(path);
        }
        return returnFile;
    }

    /**
     * percent runs from 0 to 100; downloadFile reports a failure as -1 for all three arguments.
     */
    public interface FileDownloadListener {
        void onFileDownload(int percent, long downloadBytes, long totalBytes);
    }

    /**
     * Returns the File only if the whole body was copied; any IOException along the way is logged
     * and gives null.
     */
    public static File downloadFileFromUrl(String url, String savePath) {
        FileOutputStream fos = null;
        InputStream is = null;
        File file = null;

        try {
            Response response = THNetworkHelper.requestAUrl(url);

            int len = 0;
            byte[] buf = new byte[2048];
            response.body().contentLength();

            is = response.body().byteStream();
            fos = new FileOutputStream(new File(savePath));

            // Copies the body in 2 KB chunks until the stream reports end of data with -1.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();

            file = new File(savePath);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static String getSystemCameraTakePhotoFilePath() {
        File makerCameraFolder;

        String cameraFolderDiretory;

        File cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        if (cameraFolder.exists()) {
            makerCameraFolder = new File(cameraFolder, "Camera/");

            if (!makerCameraFolder.exists()) {
                makerCameraFolder = new File(cameraFolder, "100ANDRO/");
            }

            if (!makerCameraFolder.exists()) {
                makerCameraFolder = new File(cameraFolder, "100MEDIA/");
                if (!makerCameraFolder.exists()) {
                    makerCameraFolder.mkdirs();
                }
            }
        } else {
            makerCameraFolder = new File(cameraFolder, "Camera/");
            makerCameraFolder.mkdirs();
        }

        cameraFolderDiretory = makerCameraFolder.getAbsolutePath();

        return cameraFolderDiretory;
    }

    /**
     * Maps the EXIF tag to degrees, e.g. ORIENTATION_ROTATE_90 gives 90; a missing tag, a mirrored
     * or transposed value, or a read error all give null.
     */
    public static Integer getPhotoExifOrientation(String path) {
        Integer rotation = null;
        try {
            ExifInterface exif = new ExifInterface(path);

            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

            if (exifRotation != -1) {
                switch (exifRotation) {
                    case ExifInterface.ORIENTATION_NORMAL:
                        rotation = 0;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotation;
    }

    public static boolean isFileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            return isFileExists(new File(filePath));
        } else {
            return false;
        }
    }

    /**
     * A zero-length file counts as absent.
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists() && file.length() > 0;
    }

    /**
     * A path with no known extension gives an empty string rather than null.
     */
    public static String getMimeType(String filePath) {
        String mime = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (ext != null) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        if (mime == null)
            mime = "";
        return mime;
    }

    public static void copyFile(String fromFile, String toFile) throws Exception {
        copyFile(new File(fromFile), new File(toFile));
    }

    /**
     * FileOutputStream truncates toFile and transferFrom writes inChannel.size() bytes from
     * position 0; the nested finally closes the output channel even when closing the input throws.
     */
    public static void copyFile(File fromFile, File toFile) throws Exception {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(fromFile).getChannel();
            outChannel = new FileOutputStream(toFile).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } finally {
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
    }

    public static boolean downloadFile(String url, String filePath) {
        return downloadFile(url, filePath, null);
    }

    /**
     * Returns true after a complete copy; any Throwable inside the try is reported to the listener
     * as -1 and gives false.
     */
    public static boolean downloadFile(String url, String filePath, FileDownloadListener listener) {
        File dir = new File(filePath);
        File parent = dir.getParentFile();
        // If the parent folder is missing, mkdirs on the full path creates the parent plus a
        // directory named like the file; the delete below then removes that empty directory,
        // leaving only the parent. It also removes an existing file so the download starts fresh.
        if (!parent.exists())
            dir.mkdirs();

        if (dir.exists())
            dir.delete();

        InputStream is = null;
        OutputStream os = null;
        try {
            URL urlObj = new URL(url);
            URLConnection connection = urlObj.openConnection();
            // getContentLength gives -1 when the server sends no length; progress then stays 0
            // until the final 100 report.
            long totalBytes = connection.getContentLength();
            is = connection.getInputStream();
            byte[] buffer = new byte[10 * 1024];
            long downloadBytes = 0;
            int len = 0;
            int progress = 0;
            os = new FileOutputStream(filePath);
            if (listener != null) {
                listener.onFileDownload(0, 0, totalBytes);
            }
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
                downloadBytes += len;
                if (listener != null) {
                    // The multiply is done in long before dividing; e.g. 1,024,000 of 2,048,000
                    // bytes gives 50.
                    progress = totalBytes > 0 ? (int) (downloadBytes * 100 / totalBytes) : 0;
                    listener.onFileDownload(progress, downloadBytes, totalBytes);
                }
            }
            // Ensures a closing 100 report, e.g. when the length was unknown; in that case the
            // byte count actually downloaded is used as both done and total.
            if (listener != null && progress < 100) {
                long finalBytes = totalBytes > 0 ? totalBytes : downloadBytes;
                listener.onFileDownload(100, finalBytes, finalBytes);
            }
            return true;
        } catch (Throwable e) {
            if (listener != null) {
                listener.onFileDownload(-1, -1, -1);
            }
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Millisecond resolution used for the timestamped names built by newOutgoingFilePath.
     */
    private static SimpleDateFormat OUTGOING_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private static File getStorageDir(Context context) {
        File file = new File(context.getExternalFilesDir(Environment.MEDIA_MOUNTED), "timehutVideo");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TAG", "Directory not created");
            }
        }
        return file;
    }

    public static String newOutgoingFilePath(Context context) {
        return newOutgoingFilePath(context, "mp4");
    }

    /**
     * Names come from the current time, so two calls in the same millisecond give the same path.
     */
    public static String newOutgoingFilePath(Context context, String suffix) {
        String name = OUTGOING_DATE_FORMAT.format(new Date());
        String path = getStorageDir(context).getPath() + File.separator + name + "." + suffix;
        return path;
    }

    /**
     * A missing file throws FileNotFoundException before anything is opened; otherwise the whole
     * file is read into one array sized by the channel size cast to int.
     */
    public static byte[] fileToByte(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        FileInputStream fin = null;
        FileChannel fc = null;
        byte[] result = null;
        try {
            fin = new FileInputStream(file);
            fc = fin.getChannel();
            ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
            // Reads until the buffer is full, when read returns 0, or until end of file returns
            // -1.
            while (fc.read(byteBuffer) > 0) {
            }
            result = byteBuffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * When DeviceUtils.isUpAsN() is true, it returns a FileProvider content Uri for the given
     * authority; otherwise a plain file Uri.
     */
    public static Uri getFileUri(final String filePath) {
        if (DeviceUtils.isUpAsN()) {
            return FileProvider.getUriForFile(TimeHutApplication.getInstance(), "com.seltanex.timehut.babybook.provider", new File(filePath));
        } else {
            return Uri.fromFile(new File(filePath));
        }
    }

    public static double[] getLatlngFromMediaExif(String path) {
        return getLatlngFromMediaExif(path, null);
    }

    /**
     * A null or true flag first scans MediaMetadataRetriever keys 0 to 999 for a location value.
     * If that finds nothing, the method falls back to EXIF.
     */
    public static double[] getLatlngFromMediaExif(String path, Boolean usingLowVersion) {
        double[] latlng = new double[2];

        if (usingLowVersion == null || usingLowVersion.booleanValue()) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);

                int c;
                for (c = 0; c < 1000; c++) {
                    if (retriever.extractMetadata(c) != null) {
                        String str = retriever.extractMetadata(c);

                        // Location metadata has the form "+lat+lng/"
                        if (str != null && str.startsWith("+") && str.endsWith("/")) {
                            // For example, "+12.5+45.25/" becomes "+12.5+45.25", and splitting on
                            // "+" gives "", "12.5", "45.25", so indexes 1 and 2 hold latitude and
                            // longitude.
                            str = str.substring(0, str.length() - 1);
                            String[] lalo = str.split("\\+");

                            latlng[0] = Double.valueOf(lalo[1]);
                            latlng[1] = Double.valueOf(lalo[2]);

                            return latlng;
                        }
                    }
                }
            } catch (Throwable e) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            ExifInterface exifInterface = new ExifInterface(path);

            // ExifInterface.getLatLong returns null when the file has no GPS tags, so this method
            // can return null. The zero-filled array is returned only when EXIF reading throws
            // IOException.
            return exifInterface.getLatLong();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return latlng;
    }

    public static File saveWebUrlToFile(String url, String filePath) {
        Response response = null;
        Sink fileSink = null;
        BufferedSink buffer = null;
        File file = null;

        try {
            // The request runs synchronously on the calling thread, and any Throwable makes the
            // method return null.
            response = THNetworkHelper.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            file = new File(filePath);
            fileSink = Okio.sink(file);
            buffer = Okio.buffer(fileSink);

            buffer.writeAll(response.body().source());

            // Closing here flushes the buffered data to the file before the method returns; the
            // finally block closes everything again.
            buffer.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (response != null) {
                    response.close();
                }

                if (fileSink != null) {
                    fileSink.close();
                }

                if (buffer != null) {
                    buffer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * The file is recreated empty before copying, and copy errors are only logged, so the returned
     * path may name an empty or partial file. The given inputStream is closed here, not by the
     * caller.
     */
    public static String saveFile(InputStream inputStream, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);

        recreateFile(file);

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);

            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();
        } catch (Exception e) {}

        return file.getAbsolutePath();
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void recreateFile(File file) {
        if (file == null) {
            return;
        }

        if (file.exists()) {
            file.delete();
        }

        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extension check is case-sensitive, so a name ending in ".HEIC" gives false.
     */
    public static boolean isHEIFFile(String filePath) {
        return !TextUtils.isEmpty(filePath) && (filePath.endsWith(".heif") || filePath.endsWith(".heic"));
    }
}
