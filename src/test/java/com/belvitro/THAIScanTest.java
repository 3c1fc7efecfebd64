/*
 * Runs the app's startup scan over photos that exist both as files and as entries in
 * FakeMediaStore, then checks the face database. Each camera photo should have exactly one row
 * tagged with this phone's engine, and the screenshot none. setUp closes the earlier test's face
 * database, so the rows land in this test's app.
 */
package com.belvitro;

import static com.belvitro.AITestSupport.GB;
import static com.belvitro.AITestSupport.freshFaceDB;
import static com.belvitro.AITestSupport.grantStorage;
import static com.belvitro.AITestSupport.phoneWithMemory;
import static com.belvitro.AITestSupport.photo;
import static com.belvitro.AITestSupport.rows;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvitro.db.entities.THAI_ScanFile;
import com.belvitro.scan.THAI_ScanHelper;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.THAIService;
import com.seltanex.timehut.views.upload.FakeMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.util.List;

/** L1: the app scans the phone's photos for faces and keeps each result in the face database. */
@RunWith(StandInRunner.class)
public class THAIScanTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        freshFaceDB();
    }

    @Test
    public void theStartScanRecordsEachPhotoOfThePhonesPhotoFolders() throws Exception {
        phoneWithMemory(4 * GB);
        long now = System.currentTimeMillis();
        File a = photo("Camera", "IMG_0001.jpg", now - 2 * DAY);
        File b = photo("Camera", "IMG_0002.jpg", now - DAY);
        File shot = photo("Screenshots", "Screenshot_1.jpg", now - 3 * DAY);
        // The same files are registered in the media store with their 400 × 300 size and the same
        // dates as on disk.
        FakeMediaStore store = FakeMediaStore.install();
        store.addImage(a, 400, 300, now - 2 * DAY);
        store.addImage(b, 400, 300, now - DAY);
        store.addImage(shot, 400, 300, now - 3 * DAY);
        // Storage permission is granted after everything is in place and before the scan is
        // launched.
        grantStorage();

        // As the loading screen does when the app starts.
        THAIService.launch();
        // The wait also requires the scan to have stopped, so the row counts checked below can no
        // longer change.
        waitUntil("the scan of both camera photos", () -> !rows(a).isEmpty() && !rows(b).isEmpty()
                && !THAI_ScanHelper.Companion.getInstance().isScanning());

        for (File f : new File[]{a, b}) {
            List<THAI_ScanFile> r = rows(f);
            // Exactly one row per photo, so scanning a photo twice would fail here.
            assertEquals(1, r.size());
            assertEquals(DeviceUtils.getAIScanType().name(), r.get(0).getScan_type());
            // Android's own face detector finds no face under Robolectric.
            assertEquals(0, r.get(0).getFace_count());
        }
        // Only the folders of cameras and messengers are scanned.
        assertTrue(rows(shot).isEmpty());
    }
}
