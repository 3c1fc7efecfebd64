/*
 * Tests for the screen shown for a tag that has no photos yet. The screen is opened with a
 * TagEntity built from a server tag's id and name, plus the child's baby id. The tests check the
 * intent that opens the phone's photos, renaming through the tag dialog, and what happens when the
 * activity is recreated.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.enterInTagDialog;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.leo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.named;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tagOn;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.TagRoutes;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** F3: a new tag without photos: adding photos to it, and renaming it. */
@RunWith(StandInRunner.class)
public class AddPhotoForTagActivityTest {

    /**
     * Launches from the host, picks up the started activity and idles, so the title and the menu
     * are set before use.
     */
    private AddPhotoForTagActivity open(TagRoutes.Tag t, IMember child) throws Exception {
        AddPhotoForTagActivity.launchActivity(host(), TagEntity.newBuilder().tag_id(t.id).tag_name(t.name).build(), child.getBabyId());
        AddPhotoForTagActivity activity = startedActivity(AddPhotoForTagActivity.class);
        idle();
        return activity;
    }

    @Test
    public void addingPhotosOpensThePhonesPhotosForTheTag() throws Exception {
        IMember leo = leo();
        TagRoutes.Tag tag = tagOn(leo.getBabyId(), "Swimming");

        AddPhotoForTagActivity activity = open(tag, leo);
        assertEquals("Swimming", ((TextView) activity.findViewById(R.id.tv_tag_title)).getText().toString());

        activity.findViewById(R.id.btn_add_photo).performClick();
        idle();
        Dialog channels = ShadowDialog.getLatestDialog();
        assertNotNull("the choice of where the photos come from", channels);
        channels.findViewById(R.id.tag_channel_local_btn).performClick();
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimplePhotoLocalGridActivity.class.getName(), next.getComponent().getClassName());
        // With the -1 default, a missing baby_id extra fails this check instead of passing
        // silently.
        assertEquals(leo.getBabyId(), next.getLongExtra("baby_id", -1));
        assertEquals("tag", next.getStringExtra("from"));
    }

    @Test
    public void renamingAnEmptyTagMakesTheNewTag() throws Exception {
        IMember leo = leo();
        TagRoutes.Tag tag = tagOn(leo.getBabyId(), "Swiming");

        AddPhotoForTagActivity activity = open(tag, leo);
        shadowOf(activity).clickMenuItem(R.id.edit_tag_name);
        enterInTagDialog("Swimming");

        waitUntil("the tag on the server", () -> named(leo.getBabyId(), "Swimming") != null);
        waitUntil("the new name on the screen", () -> "Swimming".contentEquals(((TextView) activity.findViewById(R.id.tv_tag_title)).getText()));
    }

    @Test
    public void rotatingTheScreenDoesNotCrash() throws Exception {
        IMember leo = leo();
        TagRoutes.Tag tag = tagOn(leo.getBabyId(), "Swimming");
        AddPhotoForTagActivity.launchActivity(host(), TagEntity.newBuilder().tag_id(tag.id).tag_name(tag.name).build(), leo.getBabyId());
        // Built through a controller from the intent recorded on the application, because only a
        // controller offers recreate.
        ActivityController<AddPhotoForTagActivity> controller =
                Robolectric.buildActivity(AddPhotoForTagActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        idle();

        controller.recreate();
        idle();
        assertTrue(controller.get().isFinishing());
    }
}
