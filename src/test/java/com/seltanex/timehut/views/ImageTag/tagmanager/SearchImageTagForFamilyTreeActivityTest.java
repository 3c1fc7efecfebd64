/*
 * Tests for the tag search screen, which runs in two modes. With a moment id it picks a tag for
 * that photo and posts a SendSelectedTagEvent on the default EventBus; with null it lists the
 * child's tags and creates and opens them. The tests cover creation, paging in pages of 20, the
 * 24-character name limit, and filtering then picking. PhotoScreen plays the receiving screen and
 * is registered only inside a try/finally.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.laidOut;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.leo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.named;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.photo;
import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tagOn;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.TagRoutes;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.adapter.SearchTagAdapter;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** F2: find a tag by name and pick it for a photo, or create a new one. */
@RunWith(StandInRunner.class)
public class SearchImageTagForFamilyTreeActivityTest {

    /** The tag search, for a photo (momentId) or, without one, for the child's tag list. */
    private SearchImageTagForFamilyTreeActivity open(IMember child, String momentId) throws Exception {
        // The child's baby id fills both id parameters of the launch method. The helper returns
        // once the list has at least one item.
        SearchImageTagForFamilyTreeActivity.launchActivity(host(), momentId, child.getBabyId(), child.getBabyId());
        SearchImageTagForFamilyTreeActivity activity = startedActivity(SearchImageTagForFamilyTreeActivity.class);
        RecyclerView list = activity.findViewById(R.id.tag_rv);
        waitUntil("the tag list", () -> list.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void createsATagAndOpensIt() throws Exception {
        IMember leo = leo();
        tagOn(leo.getBabyId(), "First steps", photo(leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY));

        SearchImageTagForFamilyTreeActivity activity = open(leo, null);
        RecyclerView list = laidOut(activity.findViewById(R.id.tag_rv));
        // The existing tag first, then the suggestions.
        assertEquals("First steps", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        ((EditText) activity.findViewById(R.id.txtSearch)).setText("Swimming");
        // Lets the screen react to the typed text before the create button's visibility is read.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_create).getVisibility());
        activity.findViewById(R.id.btn_create).performClick();

        waitUntil("the new tag on the server", () -> named(leo.getBabyId(), "Swimming") != null);
        waitUntil("the tag page", activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NTagDetailActivity.class.getName(), next.getComponent().getClassName());
        // named is called again after the wait, so the id checked is that of the tag just created.
        assertTrue(next.getStringExtra("enter_bean").contains("\"tagId\":\"" + named(leo.getBabyId(), "Swimming").id + "\""));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        IMember leo = leo();
        // One tag more than the server's page of 20.
        for (int i = 1; i <= 21; i++) {
            tagOn(leo.getBabyId(), "Tag " + i);
        }
        SearchImageTagForFamilyTreeActivity activity = open(leo, null);
        RecyclerView list = activity.findViewById(R.id.tag_rv);
        assertEquals(20, ((SearchTagAdapter) list.getAdapter()).getData().size());

        // Gives the list a 1080 by 1000 frame so it can lay out rows and scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        // Scrolls as far as the list allows, down to its last row.
        list.scrollBy(0, 100000);

        waitUntil("the second page", () -> ((SearchTagAdapter) list.getAdapter()).getData().size() == 21);
        List<String> names = new ArrayList<>();
        for (NTagServerBean bean : ((SearchTagAdapter) list.getAdapter()).getData()) {
            names.add(bean.tag_name);
        }
        // The size is 21 and each of the 21 names is present, so every tag appears exactly once:
        // the second page neither repeated a tag nor lost one.
        for (int i = 1; i <= 21; i++) {
            assertTrue("Tag " + i, names.contains("Tag " + i));
        }
    }

    @Test
    public void aNameOfMoreThan24CharactersIsRefused() throws Exception {
        IMember leo = leo();
        SearchImageTagForFamilyTreeActivity activity = open(leo, null);
        int since = requestCount();

        ((EditText) activity.findViewById(R.id.txtSearch)).setText("A name that is far too long");
        idle();
        activity.findViewById(R.id.btn_create).performClick();
        idle();

        assertEquals(Global.getString(R.string.mission_create_size_too_long), latestToast());
        assertFalse(served(since, "POST moment_tags"));
        assertNull(named(leo.getBabyId(), "A name that is far too long"));
        assertFalse(activity.isFinishing());
    }

    /** Receives the tag picked for a photo, as the photo screen does. */
    public static class PhotoScreen {
        /**
         * Events in the order they arrive; with ThreadMode.MAIN, EventBus delivers them on the
         * main thread.
         */
        final List<SendSelectedTagEvent> picked = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(SendSelectedTagEvent event) {
            picked.add(event);
        }
    }

    @Test
    public void picksAFoundTagForAPhoto() throws Exception {
        IMember leo = leo();
        long day = System.currentTimeMillis() / 1000 - DAY;
        tagOn(leo.getBabyId(), "First steps", photo(leo.getBabyId(), day));
        TagRoutes.Tag beach = tagOn(leo.getBabyId(), "Beach", photo(leo.getBabyId(), day + 60));
        MomentRoutes.Moment sea = photo(leo.getBabyId(), day + 120);
        PhotoScreen photoScreen = new PhotoScreen();
        EventBus.getDefault().register(photoScreen);
        try {
            SearchImageTagForFamilyTreeActivity activity = open(leo, sea.id);
            RecyclerView list = activity.findViewById(R.id.tag_rv);
            int all = list.getAdapter().getItemCount();

            ((EditText) activity.findViewById(R.id.txtSearch)).setText("bea");
            // The wait is for any smaller count, because the full list also holds suggestions
            // whose number the test does not fix.
            waitUntil("the filter", () -> list.getAdapter().getItemCount() < all);
            View row = laidOut(list).getChildAt(0);
            assertEquals("Beach", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            row.performClick();
            idle();

            assertEquals(1, photoScreen.picked.size());
            assertEquals(sea.id, photoScreen.picked.get(0).momentId);
            assertEquals(beach.id, photoScreen.picked.get(0).bean.tag_id);
            assertTrue(activity.isFinishing());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the subscriber on the
            // shared default bus for later tests.
            EventBus.getDefault().unregister(photoScreen);
        }
    }
}
