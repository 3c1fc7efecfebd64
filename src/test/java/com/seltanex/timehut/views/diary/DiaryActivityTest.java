/*
 * Tests of the diary screen. They write a diary with a gallery photo and post it through the
 * upload settings and upload screens, and they refuse an empty one. They also read, delete and
 * edit a diary already on the server, and check that an unknown moment or event closes the screen.
 * Diaries are checked on the server as active "rich_text" moments of the child, read under the
 * MomentRoutes.get() lock. Screens are built from the intents the app starts, in the order it
 * starts them, and results are passed back by hand with receiveResult.
 */
package com.seltanex.timehut.views.diary;

import static com.seltanex.timehut.uploader.UploadTestSupport.photoFile;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.diary;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.find;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.ImageTag.upload.UploadSettingActivity;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivityTest;
import com.seltanex.timehut.views.upload.LocalGallery.widget.SinglePhotoSelectActivity;
import com.seltanex.timehut.widgets.DateSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** D5: a diary written and posted; read from the timeline and deleted. */
@RunWith(StandInRunner.class)
public class DiaryActivityTest {

    @Test
    public void writesAndPostsADiary() throws Exception {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");

        // The child's baby id decides whose album the diary goes to, and is chosen already on the
        // settings screen.
        DiaryActivity.writeDiary(host(), leo.getBabyId(), false);
        DiaryActivity writer = startedActivity(DiaryActivity.class);
        // The editor view exists only after the screen has set up its rich text, so typing waits
        // for it.
        waitUntil("the empty diary", () -> writer.findViewById(R.id.rich_text_tv) != null);
        ((EditText) writer.findViewById(R.id.rich_text_tv)).setText("Leo said mama");
        // A photo from the gallery, as the picker hands it back.
        writer.findViewById(R.id.diary_activity_photoBtn).performClick();
        // The extras are the ones SinglePhotoSelectActivity returns: the kind of media and the
        // picked file's path.
        Intent picked = new Intent().putExtra(SinglePhotoSelectActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_TYPE, "picture")
                .putExtra(SinglePhotoSelectActivity.NEW_PHOTO_LOCAL_GRID_SELECTED_PATH, photoFile("IMG_5001.jpg", 9000).getPath());
        // receiveResult needs the intent the writer started for the picker, taken here from the
        // app's started queue.
        shadowOf(writer).receiveResult(shadowOf(app()).getNextStartedActivity(), Activity.RESULT_OK, picked);
        // The photo is added to the rich text data asynchronously; this waits for a picture block.
        waitUntil("the photo in the diary", () -> writer.mRichEV.getData().stream().anyMatch(b -> b.isPicture()));
        writer.findViewById(R.id.diary_activity_doneBtn).performClick();

        // Who gets the diary: the child it was written for is chosen already.
        waitUntil("the upload settings", () -> shadowOf(app()).peekNextStartedActivity() != null);
        UploadSettingActivity settings = startedActivity(UploadSettingActivity.class);
        // Upload starts UploadDiaryActivity, which posts the diary.
        settings.findViewById(R.id.upload_btn).performClick();
        UploadDiaryActivity upload = startedActivity(UploadDiaryActivity.class);

        waitUntil("the diary on the server", () -> postedDiary(leo.getBabyId()) != null);
        assertEquals("Leo said mama", postedDiary(leo.getBabyId()).content);
        // The picture block appears in the posted fields as a "picture" entry.
        assertTrue("the photo's block", postedDiary(leo.getBabyId()).fields.contains("\"picture\""));
        // The posted diary's page lays its footer out again on every frame (RichFooterFillLayout)
        // until it is destroyed, so the looper never idles: run its tasks one at a time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!(upload.isFinishing() && writer.isFinishing())) {
            assertTrue("timed out waiting for the diary screens to close", System.nanoTime() < end);
            // One task at a time lets the finishing work run without waiting for the main looper
            // to go idle.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    @Test
    public void anEmptyDiaryIsNotPosted() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");

        DiaryActivity.writeDiary(host(), leo.getBabyId(), false);
        DiaryActivity writer = startedActivity(DiaryActivity.class);
        waitUntil("the empty diary", () -> writer.findViewById(R.id.rich_text_tv) != null);
        // Done is tapped with no text or photo.
        writer.findViewById(R.id.diary_activity_doneBtn).performClick();

        waitUntil("the prompt", () -> Global.getString(R.string.prompt_content_empty).equals(latestToast()));
        // No settings screen was started and no diary reached the server.
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertNull(postedDiary(leo.getBabyId()));
    }

    @Test
    public void readsAndDeletesADiary() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // The diary is written a day back with one text block.
        MomentRoutes.Moment m = diary(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY, "Leo walked today");
        // Fetches the event from the server into the app's model, as the timeline would pass it to
        // the screen.
        NEvents event = NEventsFactory.getInstance().getEventFromServer(m.eventId);

        DiaryActivity.launchActivity4Pig2019(host(), event, false);
        DiaryActivity activity = startedActivity(DiaryActivity.class);
        // findText matches the whole text of a TextView, so the diary's block must show exactly
        // this text.
        waitUntil("the diary's text", () -> findText(activity.getWindow().getDecorView(), "Leo walked today") != null);
        // The more button is visible for this diary.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.diary_activity_moreBtn).getVisibility());

        activity.findViewById(R.id.diary_activity_moreBtn).performClick();
        // The popup menu is created by the more button's click and read from the activity's field.
        assertNotNull("the diary's menu", activity.popupMenu);
        // Runs the delete item by id, as a tap on it would.
        activity.popupMenu.getMenu().performIdentifierAction(R.id.tv_delete, 0);
        idle();
        // Deletion is confirmed in a two-button dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_two_btn_confirm).performClick();

        waitUntil("the diary to close", activity::isFinishing);
        waitUntil("the notice", () -> Global.getString(R.string.prompt_deleted_content2).equals(latestToast()));
        synchronized (MomentRoutes.get()) {
            // The server marks the moment inactive rather than removing it.
            assertTrue(!m.active);
        }
    }

    @Test
    public void editsADiarysDateAndWhoMaySeeIt() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = diary(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY, "Leo walked today");
        DiaryActivity.launchActivity4Pig2019(host(), NEventsFactory.getInstance().getEventFromServer(m.eventId), false);
        DiaryActivity activity = startedActivity(DiaryActivity.class);
        View page = activity.getWindow().getDecorView();
        waitUntil("the diary's text", () -> findText(page, "Leo walked today") != null);
        activity.findViewById(R.id.diary_activity_editBtn).performClick();
        // Edit mode shows the header's date edit icon; the date is changed only after it is
        // visible.
        waitUntil("the diary in edit mode", () -> find(page, R.id.rich_diary_header_editIV).getVisibility() == View.VISIBLE);

        // Three days earlier, on the date picker.
        find(page, R.id.rich_diary_header_editIV).performClick();
        // The date icon opens a DateSelectDialog, the latest dialog shown.
        DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Three days before now; the check at the end needs takenAt earlier than two days back.
        day.add(Calendar.DAY_OF_MONTH, -3);
        ((DatePicker) dialog.findViewById(R.id.date_select_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getTvConfirm().performClick();
        idle();
        // Who may see it: "Family only", on the visibility screen. The header's privacy label opens
        // it as below, but its tap casts DiaryActivity to AppCompatBaseActivity and throws.
        PigUploadPermissionActivity.EnterBean seen = new PigUploadPermissionActivity.EnterBean();
        // Starts from public, so choosing family only is a real change.
        seen.setPrivacy("public");
        PigUploadPermissionActivity.launchActivity(activity, seen);
        PigUploadPermissionActivity who = startedActivity(PigUploadPermissionActivity.class);
        // Taps the family-only row of the visibility screen.
        PigUploadPermissionActivityTest.row(who, PigUploadPermissionActivity.EnterBean.TYPE_FAMILY).performClick();
        idle();
        who.findViewById(R.id.pig_upload_permission_save).performClick();
        idle();
        // Hands the visibility screen's result back to the diary as if it had returned.
        shadowOf(activity).receiveResult(who.getIntent(), shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
        activity.findViewById(R.id.diary_activity_doneBtn).performClick();

        // Saving the edit shows this success toast.
        waitUntil("the edit saved", () -> Global.getString(R.string.upload_timecapsule_success).equals(latestToast()));
        synchronized (MomentRoutes.get()) {
            // Family only is stored on the server as "private".
            assertEquals("private", m.privacy);
            // takenAt is in seconds; the new date of three days ago is earlier than two days ago.
            assertTrue(m.takenAt < System.currentTimeMillis() / 1000 - 2 * DAY);
        }
    }

    @Test
    public void aDiaryThatCannotBeLoadedCloses() {
        signIn(newUser());

        // The moment id does not exist, so loading fails.
        DiaryActivity.launchActivityByMomentId(host(), "no-such-moment");
        DiaryActivity activity = startedActivity(DiaryActivity.class);

        waitUntil("the diary to close", activity::isFinishing);
        // The failure shows load_failed, and the progress dialog shown while loading is dismissed.
        assertEquals(Global.getString(R.string.load_failed), latestToast());
        assertFalse("the progress dialog", ShadowDialog.getLatestDialog().isShowing());

        // Same for an unknown event id, opened by event.
        DiaryActivity.launchActivityByEventId(host(), "no-such-event", false);
        DiaryActivity byEvent = startedActivity(DiaryActivity.class);

        waitUntil("the diary opened by event to close", byEvent::isFinishing);
        assertFalse("the progress dialog", ShadowDialog.getLatestDialog().isShowing());
    }

    /** The diary in the member's album on the server, or null. */
    private static MomentRoutes.Moment postedDiary(long babyId) {
        // Returns the first active rich_text moment of the child, or null; each test posts at most
        // one.
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                if (m.active && m.babyId == babyId && "rich_text".equals(m.type))
                    return m;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text, or null.
     */
    private static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
            return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
