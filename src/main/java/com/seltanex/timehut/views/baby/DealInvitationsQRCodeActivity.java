package com.seltanex.timehut.views.baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seltanex.timehut.R;
import com.seltanex.timehut.widgets.THToast;

import java.io.File;

import velvenor.freedom.os.io.FileUtils;

/**
 * Reads a member's QR code (the ID of their album) from a photo taken with the camera and hands
 * the ID back to the screen that searches for it (request code 1, extra "id").
 */
public class DealInvitationsQRCodeActivity extends Activity {
    public static final int REQUEST_CODE = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final String KEY_PATH = "path";

    private String mPath;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, DealInvitationsQRCodeActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(KEY_PATH);
            return;
        }
        File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "qrcode");
        dir.mkdirs();
        mPath = new File(dir, "QR_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(mPath));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            THToast.show(R.string.getQRCodeFail);
            finish();
            return;
        }
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK) {
            String id = decode(mPath);
            if (id != null) {
                setResult(RESULT_OK, new Intent().putExtra("id", id));
            } else {
                THToast.show(R.string.getQRCodeFail);
            }
        }
        finish();
    }

    /** The text of the QR code in the picture, or null when none can be read. */
    static String decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A QR code reads well at a fraction of a camera photo's size.
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText().trim();
        } catch (Exception e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
