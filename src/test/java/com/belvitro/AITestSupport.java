package com.belvitro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanType;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * What the on-device AI tests share: photos on the phone, a phone of a given memory, the storage
 * permission, and the AI's face database of this test's app.
 */
public final class AITestSupport {
    public static final long GB = 1024L * 1024 * 1024;

    private AITestSupport() {
    }

    /**
     * The AI as the app starts it on a phone of this much memory (THAI.init reads the memory); the
     * engines built for an earlier phone are dropped.
     */
    public static void phoneWithMemory(long totalMem) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalMem;
        info.availMem = totalMem / 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        THAI.Companion.init(app);
        THAI.Companion.recycle();
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The AI's database belongs to the app of the test that first opened it (the helper outlives a
     * test); this closes it so the next use opens the database of this test's app.
     */
    public static void freshFaceDB() throws Exception {
        Field f = THAI_DBHelper.class.getDeclaredField("db");
        f.setAccessible(true);
        Object db = f.get(THAI_DBHelper.getInstance());
        if (db != null) {
            ((com.belvitro.db.THAI_DB) db).close();
            f.set(THAI_DBHelper.getInstance(), null);
        }
    }

    /** A real JPEG in the phone's DCIM/{folder}, last changed at {@code takenAt}. */
    public static File photo(String folder, String name, long takenAt) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(name.length() * 20 % 256, 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(takenAt);
        return file;
    }

    /** The photo's result as a face engine stores it after a scan. */
    public static THAI_ScanFile scanned(File photo, THAI_ScanType type, int faces, Integer age, String gender) {
        THAI_ScanFile row = new THAI_ScanFile(photo.getPath(), type.name());
        row.setFace_count(faces);
        row.setFace_age(age);
        row.setFace_gender(gender);
        if (faces > 0 && type == THAI_ScanType.ARCSOFT) {
            row.setFace_feature(photo.getName().getBytes());
        }
        THAI_DBHelper.getInstance().savePhotoInfoToDB(row);
        return row;
    }

    /** What the face database holds for the photo. */
    public static List<THAI_ScanFile> rows(File photo) {
        return THAI_DBHelper.getInstance().checkPhotoHasScaned(photo.getPath());
    }
}
