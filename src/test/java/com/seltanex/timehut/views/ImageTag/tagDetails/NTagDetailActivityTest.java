/*
 * Robolectric tests drive the tag detail page against server routes that the support helpers fill:
 * each test makes a child, photos and tags, opens the page through its launch method and waits for
 * the day list to load. It then acts through menu items, buttons and dialogs, and polls until the
 * server data or the screen text follows. The opened page is kept in a field so the @After hook
 * can take it off the default EventBus, because the tests never destroy it. The tests cover the
 * day grouping and count, renaming, batch removal, adding album photos, and a refused duplicate
 * name.
 */
package com.seltanex.timehut.views.ImageTag.tagDetails;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.enterInTagDialog;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.laidOut;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.leo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.photo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.records;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tagOn;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.TagRoutes;
import com.seltanex.timehut.views.album.albumBatch.BatchProcessMomentsActivity;
import com.seltanex.timehut.views.upload.OnlineGallery.OnlineGalleryActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** F4 (the page the tag list opens): the tag's moments by day, and renaming it. */
@RunWith(StandInRunner.class)
public class NTagDetailActivityTest {
    /**
     * Set by open so that close can unregister the page; it stays null when a test fails before a
     * page is opened.
     */
    private NTagDetailActivity opened;

    /** The page leaves the event bus as its destruction would, so later tests' events pass it by. */
    @After
    public void close() {
        // Checked first, so a test that opened no page, or a page that never registered, is left
        // alone.
        if (opened != null && EventBus.getDefault().isRegistered(opened))
            EventBus.getDefault().unregister(opened);
    }

    /**
     * Launches from the host with an EnterBean of the tag id and the child's baby id, then picks
     * up the started page. It blocks until the adapter has at least one item, so callers can read
     * the title, the count and the rows without racing the load.
     */
    private NTagDetailActivity open(TagRoutes.Tag t, IMember child) throws Exception {
        NTagDetailActivity.launchActivity(host(), new NTagDetailActivity.EnterBean(t.id, child.getBabyId()));
        NTagDetailActivity activity = startedActivity(NTagDetailActivity.class);
        opened = activity;
        RecyclerView list = activity.findViewById(R.id.n_tag_detail_rv);
        waitUntil("the tag's days", () -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void showsTheMomentsByDayAndRenamesTheTag() throws Exception {
        IMember leo = leo();
        // Seconds since the epoch, the unit that photo and DAY are used in here.
        long now = System.currentTimeMillis() / 1000;
        MomentRoutes.Moment a = photo(leo.getBabyId(), now - 4 * DAY);
        MomentRoutes.Moment b = photo(leo.getBabyId(), now - DAY);
        TagRoutes.Tag park = tagOn(leo.getBabyId(), "Park", a, b);

        NTagDetailActivity activity = open(park, leo);
        assertEquals("Park", ((TextView) activity.findViewById(R.id.n_tag_detail_title_tv)).getText().toString());
        assertEquals(Global.getString(R.string.res_num, 2, 0), ((TextView) activity.findViewById(R.id.n_tag_detail_count_tv)).getText().toString());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.n_tag_detail_rv)).getAdapter().getItemCount());

        // The shadow fires the options item as a tap would, and enterInTagDialog then types the
        // new name into the dialog.
        shadowOf(activity).clickMenuItem(R.id.edit_tag_name);
        enterInTagDialog("Playground");

        // This reads park.name, so it relies on the rename updating that same Tag object the test
        // holds.
        waitUntil("the new name on the server", () -> "Playground".equals(park.name));
        waitUntil("the new name on the screen", () -> "Playground".contentEquals(((TextView) activity.findViewById(R.id.n_tag_detail_title_tv)).getText()));
    }

    @Test
    public void batchRemovalTakesOffOnlyThisTag() throws Exception {
        IMember leo = leo();
        long day = System.currentTimeMillis() / 1000 - DAY;
        MomentRoutes.Moment a = photo(leo.getBabyId(), day);
        TagRoutes.Tag apples = tagOn(leo.getBabyId(), "Apple picking", a);
        TagRoutes.Tag jam = tagOn(leo.getBabyId(), "Berry jam", a, photo(leo.getBabyId(), day + 60));

        NTagDetailActivity activity = open(jam, leo);
        // The first day row of the laid-out list; its batch button opens the batch screen, which
        // is picked up next.
        laidOut(activity.findViewById(R.id.n_tag_detail_rv)).getChildAt(0).findViewById(R.id.batch_btn).performClick();
        BatchProcessMomentsActivity batch = startedActivity(BatchProcessMomentsActivity.class);
        batch.findViewById(R.id.batch_process_moments_top_select_all_btn).performClick();
        // Lets the selection settle before the delete button is pressed.
        idle();
        batch.findViewById(R.id.album_social_multi_bottom_bar_delete_btn).performClick();

        waitUntil("the photos out of Berry jam", () -> records(jam, leo.getBabyId()).isEmpty());
        assertEquals(1, records(apples, leo.getBabyId()).size());
    }

    @Test
    public void photosAddedFromTheAlbumShowOnThePage() throws Exception {
        IMember leo = leo();
        long day = System.currentTimeMillis() / 1000 - DAY;
        MomentRoutes.Moment a = photo(leo.getBabyId(), day);
        photo(leo.getBabyId(), day + 60);
        TagRoutes.Tag park = tagOn(leo.getBabyId(), "Park", a);
        // The album as the timeline keeps it on the phone.
        for (NMoment m : NEventsFactory.getInstance().getEventFromServer(a.eventId).moments)
            NMomentFactory.getInstance().addOrUpdateData(m);

        NTagDetailActivity activity = open(park, leo);
        // The add button opens a dialog that asks where the photos come from; its online choice
        // starts the online gallery.
        activity.findViewById(R.id.n_tag_detail_add_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tag_channel_online_btn).performClick();
        OnlineGalleryActivity gallery = startedActivity(OnlineGalleryActivity.class);
        RecyclerView grid = gallery.findViewById(R.id.online_gallery_rv);
        // Exactly one cell, because a is already on Park and must not be offered again.
        waitUntil("the album's untagged photo", () -> grid.getAdapter().getItemCount() == 1);
        laidOut(grid).getChildAt(0).performClick();
        gallery.findViewById(R.id.online_gallery_done).performClick();

        waitUntil("the page to count both photos", () -> Global.getString(R.string.res_num, 2, 0)
                .contentEquals(((TextView) activity.findViewById(R.id.n_tag_detail_count_tv)).getText()));
    }

    @Test
    public void theNameOfAnotherTagIsRefused() throws Exception {
        IMember leo = leo();
        long day = System.currentTimeMillis() / 1000 - DAY;
        TagRoutes.Tag park = tagOn(leo.getBabyId(), "Park", photo(leo.getBabyId(), day));
        tagOn(leo.getBabyId(), "Beach", photo(leo.getBabyId(), day + 60));

        NTagDetailActivity activity = open(park, leo);
        shadowOf(activity).clickMenuItem(R.id.edit_tag_name);
        enterInTagDialog("Beach");

        waitUntil("the refusal", () -> Global.getString(R.string.prompt_modify_fail).equals(latestToast()));
        assertEquals("Park", park.name);
        assertEquals("Park", ((TextView) activity.findViewById(R.id.n_tag_detail_title_tv)).getText().toString());
    }
}
