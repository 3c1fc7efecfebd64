/*
 * Robolectric tests of the screen that acts on several moments of one album at once. Two tests
 * open it on the moments of a server event: one selects all, picks a date 20 days ago and
 * confirms, then checks both photos' taken dates on the server; the other taps the date button
 * with nothing selected and expects a prompt with no batch request sent. The third opens the
 * screen through the download entry point and expects only the download bar. The moment list comes
 * from NEventsFactory for the first photo's event id.
 */
package com.seltanex.timehut.views.album.albumBatch;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.album.albumBatch.entity.EnterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/** D4: several moments at once, here moved to another date. */
@RunWith(StandInRunner.class)
public class BatchProcessMomentsActivityTest {

    @Test
    public void movesTheSelectedMomentsToAnotherDate() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // The photos are placed 10 days back, and the new date is 20 days back, so a photo that
        // did not move would fail the date checks.
        long day = System.currentTimeMillis() / 1000 - 10 * DAY;
        MomentRoutes.Moment a = photo(u, leo.getBabyId(), day);
        MomentRoutes.Moment b = photo(u, leo.getBabyId(), day + 60);
        // The list is fetched for a's event only; b, taken 60 seconds later, is expected in the
        // same list because its date is checked too.
        List<NMoment> moments = NEventsFactory.getInstance().getEventFromServer(a.eventId).moments;

        BatchProcessMomentsActivity.launchActivity(host(), new EnterBean().initDeleteTags(moments, null));
        BatchProcessMomentsActivity activity = startedActivity(BatchProcessMomentsActivity.class);
        // The bottom action bar being visible shows the screen opened in edit mode, in contrast
        // with the download-only case below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.batch_process_moments_bottom_root).getVisibility());

        activity.findViewById(R.id.batch_process_moments_top_select_all_btn).performClick();
        // ButterKnife takes one click a frame.
        idle();
        activity.findViewById(R.id.album_social_multi_bottom_bar_date_btn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LocalDate target = LocalDate.now().minusDays(20);
        ((DatePicker) dialog.findViewById(R.id.date_select_picker)).updateDate(target.getYear(), target.getMonthValue() - 1, target.getDayOfMonth());
        dialog.findViewById(R.id.dialog_for_timehut_confirm).performClick();

        // The screen finishes only after the batch update succeeds, so waiting for that comes
        // before checking the toast and the server records.
        waitUntil("the moments to move", activity::isFinishing);
        waitUntil("the notice", () -> Global.getString(R.string.update_success).equals(latestToast()));
        synchronized (MomentRoutes.get()) {
            // takenAt is in seconds and is read as a day in the device's time zone, the same zone
            // LocalDate.now() used to pick the target.
            assertEquals(target, Instant.ofEpochSecond(a.takenAt).atZone(ZoneId.systemDefault()).toLocalDate());
            assertEquals(target, Instant.ofEpochSecond(b.takenAt).atZone(ZoneId.systemDefault()).toLocalDate());
        }
    }

    @Test
    public void nothingSelectedAsksForAPhoto() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment a = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);
        List<NMoment> moments = NEventsFactory.getInstance().getEventFromServer(a.eventId).moments;

        BatchProcessMomentsActivity.launchActivity(host(), new EnterBean().initDeleteTags(moments, null));
        BatchProcessMomentsActivity activity = startedActivity(BatchProcessMomentsActivity.class);
        // The count is taken before the click so that served() only looks at requests the click
        // could have caused.
        int before = requestCount();

        activity.findViewById(R.id.album_social_multi_bottom_bar_date_btn).performClick();

        waitUntil("the prompt", () -> Global.getString(R.string.choose_image).equals(latestToast()));
        // The prompt alone is not enough: the test also proves no batch update reached the server.
        assertFalse(served(before, "PUT moments/batch"));
    }

    @Test
    public void anExpiredAlbumOffersOnlyTheDownload() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment a = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);

        // This entry point fetches the album's moments before starting the screen, so the test
        // waits for a started activity before taking it.
        new EnterBean().launchDownloadMoments(host(), a.eventId);
        waitUntil("the album's moments", () -> org.robolectric.Shadows.shadowOf(app()).peekNextStartedActivity() != null);
        BatchProcessMomentsActivity activity = startedActivity(BatchProcessMomentsActivity.class);

        // In this mode the bottom text is shown and the action bar with the date and other buttons
        // is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.batch_process_moments_bottom_tv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.batch_process_moments_bottom_root).getVisibility());
    }
}
