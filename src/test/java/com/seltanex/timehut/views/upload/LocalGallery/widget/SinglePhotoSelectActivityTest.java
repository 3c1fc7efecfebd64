/*
 * Puts an older and a newer photo in the fake media store and opens the single-photo picker for a
 * result from a bare activity. It then clicks the first cell of the laid-out grid. The picker must
 * finish at once with RESULT_OK and an intent carrying the newer photo's path, the type "picture",
 * its width and its taken time. This shows that the grid lists the newest photo first and that one
 * click ends the pick.
 */
package com.seltanex.timehut.views.upload.LocalGallery.widget;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.views.upload.FakeMediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** E2: one photo picked from the phone's gallery goes back to the screen that asked for it. */
@RunWith(StandInRunner.class)
public class SinglePhotoSelectActivityTest {

    @Test
    public void picksOnePhoto() throws Exception {
        signIn(newUser());
        File older = photoFile("IMG_2001.jpg", 1000);
        File newer = photoFile("IMG_2002.jpg", 1200);
        FakeMediaStore store = FakeMediaStore.install();
        // The older photo is dated three days back and the newer one an hour back, so their order
        // decides which one is first in the grid.
        store.addImage(older, 640, 480, System.currentTimeMillis() - 3 * 24 * 3600 * 1000L);
        // The time is cut to whole seconds, e.g. 5,432,123 ms becomes 5,432,000. The equality
        // check below then still holds if the value passes through seconds on its way into the
        // result.
        long takenAt = (System.currentTimeMillis() - 3600 * 1000L) / 1000 * 1000;
        store.addImage(newer, 1024, 768, takenAt);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity diary = Robolectric.buildActivity(Activity.class).setup().get();
        SinglePhotoSelectActivity.launchActivity(diary, false);
        ShadowActivity.IntentForResult started = shadowOf(diary).getNextStartedActivityForResult();
        assertEquals(SinglePhotoSelectActivity.SIMPLE_PHOTO_LOCAL_GRID_REQUEST, started.requestCode);
        SinglePhotoSelectActivity picker = Robolectric.buildActivity(SinglePhotoSelectActivity.class, started.intent).setup().get();

        RecyclerView rv = picker.findViewById(R.id.simple_photo_local_grid_rv);
        // The wait is for exactly two items, so both photos must be in the adapter before layout.
        waitUntil("the gallery", () -> rv.getAdapter().getItemCount() == 2);
        // Layout creates the child views, so getChildAt(0) is not null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // The newest comes first.
        rv.getChildAt(0).findViewById(R.id.photo_local_grid_iv_root).performClick();
        idle();

        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertNotNull(result);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(newer.getAbsolutePath(), result.getStringExtra(SinglePhotoSelectActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_PATH));
        assertEquals("picture", result.getStringExtra(SinglePhotoSelectActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE));
        // The width 1024 belongs to the newer photo, while the older one is 640 wide, so this also
        // tells the two apart.
        assertEquals(1024, result.getIntExtra("width", 0));
        assertEquals(takenAt, result.getLongExtra("taken_at", 0));
    }
}
