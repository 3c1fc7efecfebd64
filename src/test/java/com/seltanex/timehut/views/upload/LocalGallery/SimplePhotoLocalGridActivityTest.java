/*
 * Drives the local gallery grid opened for a child. The first test picks one photo by its checkbox
 * and goes on to the tag screen. It waits there for the picked photos to become moments, then
 * starts the upload from the upload settings screen. Finally it checks that the moment server
 * holds a picture moment with the photo's taken time in seconds and the file's exact bytes. The
 * second test picks and unpicks a photo and checks that Next is disabled, counts zero and started
 * no screen. Two helpers lay the grid out to reach its first photo cell and scan the moment server
 * for a user's picture moment of a member.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.uploader.UploadTestSupport.runStartedUploadService;
import static com.seltanex.timehut.uploader.UploadTestSupport.stored;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.ImageTag.upload.AddTagActivity;
import com.seltanex.timehut.views.ImageTag.upload.UploadSettingActivity;
import com.seltanex.timehut.views.upload.FakeMediaStore;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;

import java.io.File;
import java.nio.file.Files;

/** E1: photos picked in the local gallery are edited, sent to a member and uploaded. */
@RunWith(StandInRunner.class)
public class SimplePhotoLocalGridActivityTest {

    @Test
    public void picksAPhotoAndUploadsItToTheChild() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        File photo = photoFile("IMG_1001.jpg", 30000);
        // Two days before now, in milliseconds: 2×24×3600×1000 = 172,800,000. addImage stores it
        // as datetaken and, divided by 1000, as date_modified and date_added.
        long taken = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        FakeMediaStore.install().addImage(photo, 800, 600, taken);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SimplePhotoLocalGridActivity.launchActivity(host(), leo.getMId(), "timeline_add");
        SimplePhotoLocalGridActivity grid = startedActivity(SimplePhotoLocalGridActivity.class);
        RecyclerView rv = grid.findViewById(R.id.simple_photo_local_grid_rv);
        waitUntil("the gallery", () -> rv.getAdapter().getItemCount() > 0);
        View cell = laidOutCell(rv);
        // The checkbox picks the photo without opening the preview, so the Next button should read
        // "(1)" straight after.
        cell.findViewById(R.id.photo_local_grid_iv_cb).performClick();
        idle();
        TextView next = grid.findViewById(R.id.btn_upload);
        assertEquals(Global.getString(R.string.next) + "(1)", next.getText().toString());

        next.performClick();
        AddTagActivity edit = startedActivity(AddTagActivity.class);
        TextView count = edit.findViewById(R.id.num_tv);
        // picture_num is formatted with 1 and compared with the tag screen's count.
        waitUntil("the picked photo as a moment", () -> Global.getString(R.string.picture_num, 1).equals(count.getText().toString()));
        // The count shows the picked photos at once; the moments to upload are made from them in the background.
        waitUntil("the moments to upload", () -> ReflectionHelpers.getField(edit, "moments") != null);
        // The wait above reads the tag screen's private field "moments" by reflection, so renaming
        // that field breaks the test there rather than here.
        edit.findViewById(R.id.activity_add_tag_upload_btn).performClick();

        UploadSettingActivity settings = startedActivity(UploadSettingActivity.class);
        View upload = settings.findViewById(R.id.upload_btn);
        assertTrue("the member the picker was opened for is chosen", upload.isEnabled());
        // "Upload to" offers Leo and, in the user's timeline order, the user's own album too.
        assertEquals(2, ((RecyclerView) settings.findViewById(R.id.RVMembers)).getAdapter().getItemCount());
        upload.performClick();
        // runStartedUploadService is polled until it returns true.
        waitUntil("the upload to start", () -> runStartedUploadService());

        // The moment reaches the server only after the upload service has run, so pictureOf is
        // polled until it finds it.
        waitUntil("the photo's moment on the server", () -> pictureOf(u, leo) != null);
        MomentRoutes.Moment m = pictureOf(u, leo);
        // The server keeps takenAt in seconds: a photo taken at 172,801,500 ms is expected at
        // 172,801 s.
        assertEquals(taken / 1000, m.takenAt);
        assertNotNull(stored(m.picture));
        // The stored picture must equal the file on disk byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), stored(m.picture).bytes);
    }

    @Test
    public void nextNeedsAPickedPhoto() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        FakeMediaStore.install().addImage(photoFile("IMG_1002.jpg", 1000), 800, 600, System.currentTimeMillis());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SimplePhotoLocalGridActivity.launchActivity(host(), leo.getMId(), "timeline_add");
        SimplePhotoLocalGridActivity grid = startedActivity(SimplePhotoLocalGridActivity.class);
        RecyclerView rv = grid.findViewById(R.id.simple_photo_local_grid_rv);
        waitUntil("the gallery", () -> rv.getAdapter().getItemCount() > 0);
        View cell = laidOutCell(rv);
        cell.findViewById(R.id.photo_local_grid_iv_cb).performClick();
        idle();
        // A second click on the same checkbox unpicks the photo, leaving nothing picked.
        cell.findViewById(R.id.photo_local_grid_iv_cb).performClick();
        idle();

        TextView next = grid.findViewById(R.id.btn_upload);
        assertFalse("nothing picked, nothing to go on with", next.isEnabled());
        assertEquals(Global.getString(R.string.next) + "(0)", next.getText().toString());
        // Clicking the disabled Next button is never tried; the test only checks that no activity
        // was started at all.
        assertTrue(shadowOf(app()).getNextStartedActivity() == null);
    }

    /** The first photo cell of the grid, after laying the grid out. */
    static View laidOutCell(RecyclerView rv) {
        // Measuring and laying out at 1080×1920 makes RecyclerView create its children. Children
        // without a photo_local_grid_item view are skipped. If none has one, an AssertionError is
        // thrown.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View cell = rv.getChildAt(i).findViewById(R.id.photo_local_grid_item);
            if (cell != null) {
                return cell;
            }
        }
        throw new AssertionError("no photo in the gallery");
    }

    /**
     * The loop runs while holding the MomentRoutes instance's lock. It matches the user's id, the
     * member's baby id (not getMId, which opened the grid) and the type "picture". It returns the
     * first match in the map's order, or null if there is none.
     */
    static MomentRoutes.Moment pictureOf(Accounts.User u, IMember member) {
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                if (m.userId == u.id && m.babyId == member.getBabyId() && "picture".equals(m.type)) {
                    return m;
                }
            }
        }
        return null;
    }
}
