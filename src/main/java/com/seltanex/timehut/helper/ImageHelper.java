package com.seltanex.timehut.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.view.View;

import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import velvenor.freedom.os.io.IOHelper;

/**
 * Bitmap work on files: scaled and rotated copies, video frames, watermarks, saving.
 */
public class ImageHelper {

    private static final int DEFAULT_PRESSED_SIZE = 1280;

    public static void bmpRecycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    public static String getFullFileUri(String path) {
        return "file://" + path;
    }

    /**
     * Degrees the picture file is turned by its EXIF orientation (0 when it has none).
     */
    public static int getImageRotateDegrees(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A copy turned clockwise; the same bitmap when there is nothing to turn.
     */
    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        if (degrees % 360 == 0 || bitmap == null)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as JPEG; returns the path, or null when it could not be written.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String path, int quality, boolean recycle) {
        OutputStream os = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
            return ok ? path : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (Exception ignored) {
            }
            if (recycle)
                bmpRecycle(bitmap);
        }
    }

    /**
     * Writes the bitmap at high quality to the given path; returns it, or null on failure.
     */
    public static String compressBitmap(boolean recycle, Bitmap bitmap, String destPath) {
        return saveBitmapToFile(bitmap, destPath, 90, recycle);
    }

    /**
     * Saves into the app's folder of the phone gallery and tells the gallery; returns the path.
     */
    public static String saveBitmapToDCIM(Bitmap bitmap) {
        String path = IOHelper.getDCIMPath("IMG_" + System.currentTimeMillis() + ".jpg", false);
        path = saveBitmapToFile(bitmap, path, 100, false);
        if (path != null)
            ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(path);
        return path;
    }

    /**
     * The view as it is drawn now.
     */
    public static Bitmap createViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap convertViewToBmp(View view) {
        return createViewBitmap(view);
    }

    /**
     * A copy of the picture whose longer side is at most maxSide pixels, turned upright by its
     * EXIF orientation, written to destPath; returns the path, or null.
     */
    public static String createPressedImg(String srcPath, String destPath, int maxSide) {
        Bitmap bitmap = decodeScaled(srcPath, maxSide);
        if (bitmap == null)
            return null;
        Bitmap upright = rotateBitmap(getImageRotateDegrees(srcPath), bitmap);
        if (upright != bitmap)
            bitmap.recycle();
        return saveBitmapToFile(upright, destPath, 90, true);
    }

    /**
     * A scaled-down copy in the upload folder under fileName (maxSide 0: the default size);
     * applyRotation also turns it upright. Returns its path, or null.
     */
    public static String getPressedImgFromoldImg(String srcPath, int maxSide, String fileName, boolean applyRotation) {
        int size = maxSide > 0 ? maxSide : DEFAULT_PRESSED_SIZE;
        String destPath = IOHelper.getTmpUploadFilePath(fileName);
        if (applyRotation)
            return createPressedImg(srcPath, destPath, size);
        Bitmap bitmap = decodeScaled(srcPath, size);
        return bitmap != null ? saveBitmapToFile(bitmap, destPath, 90, true) : null;
    }

    private static Bitmap decodeScaled(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0)
            return null;
        int sample = 1;
        while (longer / (sample * 2) >= maxSide)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide)
            return bitmap;
        float scale = maxSide / (float) longer;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        if (scaled != bitmap)
            bitmap.recycle();
        return scaled;
    }

    /**
     * A frame of the video; kind is the thumbnail size (1 small, 2 full screen).
     */
    public static Bitmap createVideoFrame(String videoPath, int kind) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, kind);
    }

    /**
     * A full-size frame of the video written to the cache; its path, or null.
     */
    public static String createVideoFrameFile(String videoPath) {
        Bitmap frame = createVideoFrame(videoPath, 2);
        if (frame == null)
            return null;
        return saveBitmapToFile(frame, IOHelper.getCacheFolder() + "video_frame_" + StringHelper.MD5(videoPath) + ".jpg", 90, true);
    }

    /**
     * Moves a video's frame from the cache to the app's own files, where it stays as long as the
     * video is used; returns the new path (the old one when the move fails).
     */
    public static String moveVideoFrameToForever(String videoPath, String framePath) {
        if (framePath == null)
            return null;
        File dir = new File(TimeHutApplication.getInstance().getFilesDir(), "video_frames");
        dir.mkdirs();
        File target = new File(dir, StringHelper.MD5(videoPath) + ".jpg");
        return new File(framePath).renameTo(target) ? target.getAbsolutePath() : framePath;
    }

    /**
     * A copy of the picture with the two lines (age, date) printed at its bottom left; its path.
     */
    public static String addWaterPrint(String picPath, String line1, String line2) {
        Bitmap source = BitmapFactory.decodeFile(picPath);
        if (source == null)
            return null;
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        source.recycle();
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(bitmap.getWidth() / 24f);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float margin = paint.getTextSize();
        float y = bitmap.getHeight() - margin;
        canvas.drawText(line2, margin, y, paint);
        canvas.drawText(line1, margin, y - paint.getTextSize() * 1.3f, paint);
        String path = IOHelper.getTmpUploadFilePath("water_" + StringHelper.MD5(picPath) + System.currentTimeMillis() + ".jpg");
        return saveBitmapToFile(bitmap, path, 90, true);
    }
}
