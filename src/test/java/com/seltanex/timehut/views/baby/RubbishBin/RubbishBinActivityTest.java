/*
 * Tests of the recycle bin screen. Each test signs in a new user, adds a child, creates photos for
 * it on the server and marks them deleted through deleted(), and then opens the bin with
 * launchActivity and finds the started activity. They drive the bin's ListView and recover button.
 * They check the order of rows, the date and count labels, the selection count, the server's
 * active flags, and the local timeline event after a restore. Server state is read and written
 * only while holding the MomentRoutes.get() lock.
 */
package com.seltanex.timehut.views.baby.RubbishBin;

import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Date;

/** D6: the recycle bin lists a member's deleted moments and brings the chosen ones back. */
@RunWith(StandInRunner.class)
public class RubbishBinActivityTest {

    @Test
    public void restoresTheChosenMoment() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Times here are in epoch seconds: current milliseconds / 1000 minus 5 * DAY, that is
        // 432000 seconds, or five days back.
        long day = System.currentTimeMillis() / 1000 - 5 * DAY;
        // Deleted first, so kept gets the earlier deletedAt; restored is deleted after the 5 ms
        // pause inside deleted() and has the later one.
        MomentRoutes.Moment kept = deleted(photo(u, leo.getBabyId(), day));
        MomentRoutes.Moment restored = deleted(photo(u, leo.getBabyId(), day + 60));

        RubbishBinActivity.launchActivity(host(), leo.getMId());
        RubbishBinActivity activity = startedActivity(RubbishBinActivity.class);
        ListView list = activity.findViewById(R.id.lvRubbishBin);
        // The bin loads asynchronously; the adapter count reaches 2 only once both deleted moments
        // are listed.
        waitUntil("the deleted moments", () -> list.getAdapter().getCount() == 2);
        // The count label is formatted with the string "2", not the int, matching the argument
        // this check expects.
        assertEquals(Global.getString(R.string.label_rubbish_number, "2"),
                ((TextView) activity.findViewById(R.id.tvContentNum)).getText().toString());

        // The bin lists the latest deletion first.
        assertEquals(restored.id, ((RecyledBinAdapter) list.getAdapter()).getItem(0).id);
        // A null convertView makes the adapter inflate a fresh row for position 0, which is the
        // one whose labels are checked.
        View row = list.getAdapter().getView(0, null, list);
        // The row shows when the photo was taken (day + 60 seconds, times 1000L for Date's
        // milliseconds), not when it was deleted.
        assertEquals(DateHelper.prettifyDate(new Date((day + 60) * 1000L)),
                ((TextView) row.findViewById(R.id.rubbishbin_item_date_tv)).getText().toString());
        // Clicking row 0 selects it; the multi-select label must then read a count of 1.
        list.performItemClick(row, 0, 0);
        assertEquals(Global.getString(R.string.selected_count, 1),
                ((TextView) activity.findViewById(R.id.layoutMultiModeCount)).getText().toString());
        // Recover sends only the selected row, so kept must stay inactive on the server.
        activity.findViewById(R.id.btnRecover).performClick();

        // The bin closes once the restore is answered, and the success toast follows.
        waitUntil("the restore", activity::isFinishing);
        waitUntil("the notice", () -> Global.getString(R.string.prompt_rubbish_recover_success).equals(latestToast()));
        // The flags are read under the same lock that deleted() and the other server helpers take.
        synchronized (MomentRoutes.get()) {
            assertTrue(restored.active);
            assertFalse(kept.active);
        }
    }

    @Test
    public void restoringNothingOnlyClosesTheBin() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        deleted(photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY));

        RubbishBinActivity.launchActivity(host(), leo.getMId());
        RubbishBinActivity activity = startedActivity(RubbishBinActivity.class);
        ListView list = activity.findViewById(R.id.lvRubbishBin);
        waitUntil("the deleted moment", () -> list.getAdapter().getCount() == 1);
        // Snapshot of the request count, so that served(before, ...) looks only at requests made
        // after this point.
        int before = requestCount();

        // Nothing is selected before recover is tapped.
        activity.findViewById(R.id.btnRecover).performClick();

        // Checked right away with no waitUntil: with no selection the bin finishes at once and
        // makes no recover request.
        assertTrue(activity.isFinishing());
        assertFalse(served(before, "POST moments/recover"));
    }

    @Test
    public void aRestoredMomentIsBackInTheLocalTimeline() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // One photo taken two days back, deleted before the bin opens.
        MomentRoutes.Moment m = deleted(photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - 2 * DAY));

        RubbishBinActivity.launchActivity(host(), leo.getMId());
        RubbishBinActivity activity = startedActivity(RubbishBinActivity.class);
        ListView list = activity.findViewById(R.id.lvRubbishBin);
        waitUntil("the deleted moment", () -> list.getAdapter().getCount() == 1);
        // Selects the only row before tapping recover.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        activity.findViewById(R.id.btnRecover).performClick();

        waitUntil("the restore", activity::isFinishing);
        // Reads the album from the app's local event store rather than the server, to show the
        // restore reached the timeline.
        NEvents album = NEventsFactory.getInstance().getEventById(m.eventId);
        assertNotNull("Leo's album in the local timeline", album);
        assertTrue(album.active);
        // One picture is expected, the restored photo, since the album held only that photo.
        assertEquals(1, album.pictures_count);
    }

    /** The moment as the recycle bin holds it after someone deleted it. */
    private static MomentRoutes.Moment deleted(MomentRoutes.Moment m) {
        // Lock on the server object while its fields change, as the tests do when reading them.
        synchronized (MomentRoutes.get()) {
            // Inactive with a deletion time is the state in which the moment counts as deleted in
            // the bin.
            m.active = false;
            m.deletedAt = new Date();
        }
        try {
            // Deletions a moment apart keep their order.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked so that the helper and the tests need no throws
            // clause.
            throw new RuntimeException(e);
        }
        // The same object is returned, so callers can later read its active flag after the
        // restore.
        return m;
    }
}
