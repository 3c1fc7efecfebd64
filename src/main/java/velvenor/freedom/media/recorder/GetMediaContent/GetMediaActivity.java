/*
 * Runs each picture flow through activity results alone: onCreate reads the "mode" extra and
 * starts the camera, starts the photo picker, or crops straight away. Camera and picker answers
 * come back to onActivityResult, which checks the camera file or crops the picked one. The crop
 * runs on a background thread, and its result goes back to the UI thread to finish the activity.
 * The camera path and the pending crop's path and size live in the saved instance state, so a
 * recreated activity can still take the answer or restart the crop.
 */
package velvenor.freedom.media.recorder.GetMediaContent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.timehut.thcommon.thread.ThreadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.io.FileUtils;

/**
 * Gets a picture for the caller, without a screen of its own: takes a photo with the camera, or
 * lets the user pick a photo and crops its middle to a square, or crops a given picture to a given
 * size. The result is RESULT_OK with the picture's path in MediaStore.EXTRA_OUTPUT ("output");
 * anything else ends RESULT_CANCELED.
 */
public class GetMediaActivity extends Activity {
    /** launchActivity type: take a photo with the camera. */
    public static final int TYPE_CAMERA_PHOTO = 1;

    /** The request code launchActivity and launchToSquareActivity answer to. */
    public static final int REQUEST_GET_MEDIA = 8000;

    /**
     * Values of the "mode" extra; any other value cancels at once.
     */
    private static final int MODE_CAMERA = 1;
    private static final int MODE_SQUARE = 2;
    private static final int MODE_CUSTOM = 3;

    /**
     * Request code for the camera started from here, apart from the codes the callers use.
     */
    private static final int REQUEST_CAMERA = 1;
    /** The largest side of a square picture. */
    private static final int SQUARE_MAX_SIZE = 640;

    private int mMode;
    private int mPickRequestCode;
    /**
     * Set before the camera starts, since the camera's answer carries no path; onActivityResult
     * checks this file.
     */
    private String mCameraPath;
    /**
     * Non-null only once a crop has started; saved so onCreate can run the crop again.
     */
    private String mCropPath;
    private int mCropWidth;
    private int mCropHeight;

    public static void launchActivity(Activity activity, int type) {
        Intent intent = new Intent(activity, GetMediaActivity.class);
        // Any type other than TYPE_CAMERA_PHOTO sends mode 0, which ends in an immediate cancel.
        intent.putExtra("mode", type == TYPE_CAMERA_PHOTO ? MODE_CAMERA : 0);
        activity.startActivityForResult(intent, REQUEST_GET_MEDIA);
    }

    /**
     * pickRequestCode is the one the photo picker answers to
     * (SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST).
     */
    public static void launchToSquareActivity(Activity activity, int pickRequestCode) {
        activity.startActivityForResult(getSquareIntent(activity, pickRequestCode), REQUEST_GET_MEDIA);
    }

    public static void launchToSquareActivity(Fragment fragment, int pickRequestCode) {
        fragment.startActivityForResult(getSquareIntent(fragment.requireContext(), pickRequestCode), REQUEST_GET_MEDIA);
    }

    private static Intent getSquareIntent(android.content.Context context, int pickRequestCode) {
        Intent intent = new Intent(context, GetMediaActivity.class);
        intent.putExtra("mode", MODE_SQUARE);
        // Carried in the intent so onActivityResult can tell the picker's answer from others.
        intent.putExtra("pick_request_code", pickRequestCode);
        return intent;
    }

    /**
     * Crops the middle of the picture at src to the width:height shape and scales it to
     * width x height pixels; the result answers to requestCode.
     */
    public static void launchToCustomActivity(Activity activity, int requestCode, Uri src, int width, int height) {
        Intent intent = new Intent(activity, GetMediaActivity.class);
        intent.putExtra("mode", MODE_CUSTOM);
        intent.setData(src);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = getIntent().getIntExtra("mode", 0);
        mPickRequestCode = getIntent().getIntExtra("pick_request_code", SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST);
        if (savedInstanceState != null) {
            // Back from a camera or picker that outlived this activity: its result follows.
            mCameraPath = savedInstanceState.getString("camera_path");
            // A crop that was running when the activity went away starts again here.
            String cropPath = savedInstanceState.getString("crop_path");
            if (cropPath != null) {
                cropAndFinish(cropPath, savedInstanceState.getInt("crop_width"), savedInstanceState.getInt("crop_height"));
            }
            // A restored activity starts no new camera or picker, so the flow is not run a second
            // time.
            return;
        }
        switch (mMode) {
            case MODE_CAMERA:
                takePhoto();
                break;
            case MODE_SQUARE:
                SinglePhotoSelectActivity.launchActivity(this, true, 1, null);
                break;
            case MODE_CUSTOM:
                // The Uri becomes a file path because the crop decodes from a path.
                String path = GetContentHelper.getRealPathFromURI(getIntent().getData());
                cropAndFinish(path, getIntent().getIntExtra("width", 0), getIntent().getIntExtra("height", 0));
                break;
            default:
                cancel();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", mCameraPath);
        outState.putString("crop_path", mCropPath);
        outState.putInt("crop_width", mCropWidth);
        outState.putInt("crop_height", mCropHeight);
    }

    private void takePhoto() {
        mCameraPath = GetContentHelper.newTempPicPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(mCameraPath));
        // Lets the camera app write to and read the file Uri it is handed.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any answer but OK, from camera or picker, cancels the whole flow.
        if (resultCode != RESULT_OK) {
            cancel();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // An OK from the camera does not itself prove the file was written, so its existence
            // is checked.
            if (FileUtils.isFileExists(mCameraPath)) {
                finishWith(mCameraPath);
            } else {
                cancel();
            }
        } else if (requestCode == mPickRequestCode && data != null) {
            String path = data.getStringExtra(SimplePhotoLocalGridActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_PATH);
            // 0, 0 asks for the largest middle square.
            cropAndFinish(path, 0, 0);
        } else {
            // An unknown request code, or a picker answer with no data, cancels.
            cancel();
        }
    }

    /**
     * Crops off the UI thread; width or height 0 means the largest middle square (at most
     * SQUARE_MAX_SIZE).
     */
    private void cropAndFinish(final String path, final int width, final int height) {
        if (!FileUtils.isFileExists(path)) {
            cancel();
            return;
        }
        // Recorded before the background work so onSaveInstanceState keeps them if the activity
        // goes away mid-crop.
        mCropPath = path;
        mCropWidth = width;
        mCropHeight = height;
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                final String out = crop(path, width, height);
                ThreadHelper.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (out != null) {
                            finishWith(out);
                        } else {
                            cancel();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the written path, or null on an unreadable image, out-of-memory decode, failed write
     * or empty file.
     */
    private static String crop(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Decode no larger than needed, but never smaller than the wanted size.
        int target = width > 0 && height > 0 ? Math.max(width, height) : SQUARE_MAX_SIZE;
        int sample = 1;
        // Example: a 4000x3000 photo with target 640: 3000/2 = 1500 and 3000/4 = 750 pass, 3000/8
        // = 375 stops, so sample 4 decodes it at 1000x750.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= target) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap src;
        try {
            src = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (src == null) {
            return null;
        }
        // Turns the pixels upright by the photo's EXIF orientation so the crop is taken from the
        // picture as it is seen.
        Integer rotation = FileUtils.getPhotoExifOrientation(path);
        if (rotation != null && rotation != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(rotation);
            Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), rotate, true);
            // createBitmap may return the source itself; recycling it then would free the bitmap
            // still in use.
            if (rotated != src) {
                src.recycle();
            }
            src = rotated;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();
        if (width <= 0 || height <= 0) {
            // Square side is the shorter edge capped at SQUARE_MAX_SIZE; 1000x750 gives 640x640.
            width = height = Math.min(Math.min(srcW, srcH), SQUARE_MAX_SIZE);
        }
        // The larger ratio makes the scaled crop cover the whole target, and the crop box is the
        // target size in source pixels. For 1000x750 to 640x640: scale = max(0.64, 0.853) = 0.853,
        // crop is 750x750 from x = 125, scaled to 640x640.
        float scale = Math.max(width / (float) srcW, height / (float) srcH);
        int cropW = Math.min(srcW, Math.round(width / scale));
        int cropH = Math.min(srcH, Math.round(height / scale));
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) cropW, height / (float) cropH);
        Bitmap out = Bitmap.createBitmap(src, (srcW - cropW) / 2, (srcH - cropH) / 2, cropW, cropH, matrix, true);
        String outPath = GetContentHelper.getCachePath();
        boolean written;
        try (OutputStream os = new FileOutputStream(outPath)) {
            // JPEG at quality 90; try-with-resources closes the stream even if writing throws.
            written = out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            written = false;
        }
        if (out != src) {
            out.recycle();
        }
        src.recycle();
        // A false from compress or an empty file both count as failure.
        return written && new File(outPath).length() > 0 ? outPath : null;
    }

    private void finishWith(String path) {
        Intent data = new Intent();
        data.putExtra(MediaStore.EXTRA_OUTPUT, path);
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
