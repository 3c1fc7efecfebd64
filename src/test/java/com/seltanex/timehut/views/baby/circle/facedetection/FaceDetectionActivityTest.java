/*
 * Tests of the face-scan upload flow. Each test signs in a user, adds a child, and registers a
 * photo file in FakeMediaStore. It launches FaceDetectionActivity from a plain host activity and
 * builds it from the intent the launch left behind. In the first test a stored scan record says
 * the photo has one face: the scan opens the result screen, its button starts the upload service,
 * and the test checks the picture moment on the server against the file's bytes. In the second
 * test there is no record, so the scan ends showing the manual pick button and the empty tip.
 */
package com.seltanex.timehut.views.baby.circle.facedetection;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.uploader.UploadTestSupport.runStartedUploadService;
import static com.seltanex.timehut.uploader.UploadTestSupport.stored;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.belvitro.db.THAI_DBHelper;
import com.belvitro.db.entities.THAI_ScanFile;
import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.upload.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** E6: the phone's photos of the child are found by the face scan and uploaded. */
@RunWith(StandInRunner.class)
public class FaceDetectionActivityTest {

    @Test
    public void uploadsThePhotosTheScanFound() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        File photo = photoFile("IMG_5001.jpg", 15000);
        // The image is dated 5 * 24 * 3600 * 1000L ms, that is 432,000,000 ms or five days back;
        // the L makes the last product a long.
        FakeMediaStore.install().addImage(photo, 1200, 900, System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);
        // The face engine saw one face on this photo in an earlier scan (its stored result).
        THAI_ScanFile scanned = new THAI_ScanFile(photo.getPath(), DeviceUtils.getAIScanType().name());
        // A face count of 1 recorded for this path and the device's scan type is what lets the
        // scan treat the photo as the child's.
        scanned.setFace_count(1);
        THAI_DBHelper.getInstance().savePhotoInfoToDB(scanned);

        // A bare activity to launch from; launchActivity starts the scan for a result, so it is
        // read back with getNextStartedActivityForResult.
        Activity added = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetectionActivity.launchActivity(added, leo.getBabyId());
        FaceDetectionActivity scan = Robolectric.buildActivity(FaceDetectionActivity.class,
                shadowOf(added).getNextStartedActivityForResult().intent).setup().get();
        // A one-element array lets the lambda keep the intent it found, because captured locals
        // must be effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitUntil("the scan's result", () -> (found[0] = shadowOf(scan).getNextStartedActivityForResult()) != null);
        // The request code shows the scan opened the result screen, not some other activity.
        assertEquals(FaceDetectionResultActivity.FACE_DETECTION_RESULT_ACTIVITY, found[0].requestCode);

        FaceDetectionResultActivity result = Robolectric.buildActivity(FaceDetectionResultActivity.class, found[0].intent).setup().get();
        result.findViewById(R.id.face_detection_resultBtn).performClick();
        // Runs the main looper's queued tasks so the click's follow-up work happens before the
        // wait for the upload service.
        idle();
        // Polls until the helper reports it ran the started upload service.
        waitUntil("the upload to start", () -> runStartedUploadService());
        waitUntil("the photo's moment on the server", () -> pictureOf(u) != null);
        MomentRoutes.Moment m = pictureOf(u);
        assertEquals(leo.getBabyId(), m.babyId);
        // The upload ends up on the server with privacy "private".
        assertEquals("private", m.privacy);
        assertNotNull(stored(m.picture));
        // The server's stored copy must equal the file byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(m.picture).bytes);
    }

    @Test
    public void offersToPickByHandWhenNoFaceIsFound() throws Exception {
        signIn(newUser());
        IMember leo = addChild("Leo", "son", "2019-05-01");
        File photo = photoFile("IMG_5002.jpg", 15000);
        // The same kind of photo as above, but with no scan record saved for it.
        FakeMediaStore.install().addImage(photo, 1200, 900, System.currentTimeMillis() - 5 * 24 * 3600 * 1000L);

        Activity added = Robolectric.buildActivity(Activity.class).setup().get();
        FaceDetectionActivity.launchActivity(added, leo.getBabyId());
        FaceDetectionActivity scan = Robolectric.buildActivity(FaceDetectionActivity.class,
                shadowOf(added).getNextStartedActivityForResult().intent).setup().get();
        View pickByHand = scan.findViewById(R.id.facedetection_manuallyUploadBtn);
        // The manual pick button appears only when the scan is over, so its visibility marks the
        // end of the scan.
        waitUntil("the end of the scan", () -> pickByHand.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layoutEmptyTip).getVisibility());
        // The stop button is hidden once scanning has stopped.
        assertEquals(View.GONE, scan.findViewById(R.id.facedetection_stopBtn).getVisibility());
        // No face was found, so no result screen was started.
        assertEquals(null, shadowOf(scan).getNextStartedActivityForResult());
    }

    /**
     * Returns the first active or inactive picture moment of user u, or null; the first test has
     * only one picture, so which one is returned does not matter there.
     */
    private static MomentRoutes.Moment pictureOf(Accounts.User u) {
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                if (m.userId == u.id && "picture".equals(m.type)) {
                    return m;
                }
            }
        }
        return null;
    }
}
