package com.seltanex.timehut.uploader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.UploadRoutes;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * What the upload tests share: a photo file on the phone, running the upload service the app
 * started, and reading what the stand-in server stored.
 */
public final class UploadTestSupport {
    private UploadTestSupport() {
    }

    /**
     * A photo in the phone's camera folder: a small real JPEG, padded with other bytes after its
     * end up to size (decoders stop at the JPEG's end).
     */
    public static File photoFile(String name, int size) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(size % 256, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] padding = new byte[Math.max(0, size - jpeg.size())];
        new Random(size).nextBytes(padding);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
            out.write(padding);
        }
        return file;
    }

    /**
     * Runs the upload service the app asked the system to start, as the system would; false when
     * the app started none.
     */
    public static boolean runStartedUploadService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && THUploadService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(THUploadService.class, intent).create().startCommand(0, 1);
                return true;
            }
        }
        return false;
    }

    /** The moment the server holds for this client id, or null. */
    public static MomentRoutes.Moment serverMoment(String clientId) {
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                if (clientId.equals(m.clientId)) {
                    return m;
                }
            }
        }
        return null;
    }

    /** The file the server stored under key, or null. */
    public static UploadRoutes.StoredObject stored(String key) {
        return key == null ? null : UploadRoutes.get().object(key);
    }
}
