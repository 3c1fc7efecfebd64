/*
 * Signs in, adds a child, puts one photo in the fake media store, grants storage permission and
 * opens the local gallery grid for that child. A click on the photo's image, not its checkbox,
 * starts the full-screen preview for a result. The test builds the preview from the recorded
 * intent, checks that its pager holds the one photo, picks it there and presses back. The
 * preview's result intent is then handed to the grid, whose Next button must count one photo and
 * be enabled.
 */
package com.seltanex.timehut.views.upload.LocalGallery;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.upload.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** E2: a photo of the gallery opened full screen is picked there, and the grid counts it. */
@RunWith(StandInRunner.class)
public class PhotoLocalFullscreenActivityTest {

    @Test
    public void picksThePhotoShownFullScreen() throws Exception {
        signIn(newUser());
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // install registers the provider under MediaStore.AUTHORITY, so the grid's queries read
        // this one row.
        FakeMediaStore.install().addImage(photoFile("IMG_6001.jpg", 2000), 800, 600, System.currentTimeMillis());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SimplePhotoLocalGridActivity.launchActivity(host(), leo.getMId(), "timeline_add");
        SimplePhotoLocalGridActivity grid = startedActivity(SimplePhotoLocalGridActivity.class);
        RecyclerView rv = grid.findViewById(R.id.simple_photo_local_grid_rv);
        // The adapter stays empty until the gallery has loaded, so the test polls for at least one
        // item before laying the grid out.
        waitUntil("the gallery", () -> rv.getAdapter().getItemCount() > 0);
        // The cell's root opens the preview. The checkbox, used in
        // SimplePhotoLocalGridActivityTest, picks the photo without opening anything.
        SimplePhotoLocalGridActivityTest.laidOutCell(rv).findViewById(R.id.photo_local_grid_iv_root).performClick();
        idle();

        // The preview is started for a result, so it is read with getNextStartedActivityForResult,
        // and its intent is reused to build the activity.
        ShadowActivity.IntentForResult preview = shadowOf(grid).getNextStartedActivityForResult();
        assertEquals(PhotoLocalFullscreenActivity.class.getName(), preview.intent.getComponent().getClassName());
        PhotoLocalFullscreenActivity full = Robolectric.buildActivity(PhotoLocalFullscreenActivity.class, preview.intent).setup().get();
        assertEquals(1, ((ViewPager) full.findViewById(R.id.photo_local_fullscreen_vp)).getAdapter().getCount());
        full.findViewById(R.id.photo_local_fullscreen_select).performClick();
        TextView count = full.findViewById(R.id.photo_local_fullscreen_count);
        // The count is the Next string followed by the number picked in parentheses, "(1)" after
        // one pick.
        assertEquals(Global.getString(R.string.next) + "(1)", count.getText().toString());
        full.onBackPressed();
        assertTrue(full.isFinishing());

        // receiveResult gives the grid the preview's result as onActivityResult would. The grid
        // must then show the same count on its own button.
        shadowOf(grid).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(full).getResultIntent());
        idle();
        TextView next = grid.findViewById(R.id.btn_upload);
        assertEquals(Global.getString(R.string.next) + "(1)", next.getText().toString());
        assertTrue(next.isEnabled());
    }
}
