/*
 * Puts a child's photos and a tag on them onto the server, opens CertificateManageActivity for
 * that tag, and works its grid through manage mode. One test selects a photo and deletes it,
 * checking that the tag then holds one photo fewer while both moments stay active. The other
 * presses delete with nothing selected and expects a prompt and no change. open waits for the
 * activity's model to load, and grid lays the list out on a tall screen so its cells exist before
 * they are counted or clicked.
 */
package com.seltanex.timehut.views.ImageTag.certificate;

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
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.TagRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;

/** F7: the certificates album: its photos, and taking some out of it. */
@RunWith(StandInRunner.class)
public class CertificateManageActivityTest {

    private CertificateManageActivity open(TagRoutes.Tag t, IMember child) throws Exception {
        CertificateManageActivity.launchActivity(host(), child.getBabyId(), t.id);
        CertificateManageActivity activity = startedActivity(CertificateManageActivity.class);
        // The model is filled after a server reply, so the test polls for it and then idles once
        // more so that views bound from it are current.
        waitUntil("the certificates", () -> activity.model != null);
        idle();
        return activity;
    }

    private static RecyclerView grid(CertificateManageActivity activity) {
        // A RecyclerView in a test has no size until it is measured, so laidOut gives it 1080 by
        // 6000 pixels; grid is called again after each change so that new cells get created.
        return laidOut(activity.findViewById(R.id.rv_category));
    }

    @Test
    public void takesAChosenPhotoOutOfTheCertificates() throws Exception {
        IMember leo = leo();
        // Photo times are in seconds, one DAY before now; the second photo is 60 s later so the
        // two differ.
        long day = System.currentTimeMillis() / 1000 - DAY;
        MomentRoutes.Moment passport = photo(leo.getBabyId(), day);
        MomentRoutes.Moment card = photo(leo.getBabyId(), day + 60);
        TagRoutes.Tag papers = tagOn(leo.getBabyId(), "Papers", passport, card);

        CertificateManageActivity activity = open(papers, leo);
        // The add cell and the two photos.
        assertEquals(3, grid(activity).getAdapter().getItemCount());

        activity.findViewById(R.id.manage_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
        RecyclerView grid = grid(activity);
        // In manage mode, clicking the first laid-out cell selects one photo, as the title's count
        // of 1 then confirms.
        grid.getChildAt(0).performClick();
        idle();
        assertEquals(Global.getString(R.string.selected_count, 1), ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        activity.findViewById(R.id.delete_btn).performClick();

        // Deleting takes the photo out of the tag on the server, so the tag's records drop from 2
        // to 1, and the grid then goes from 3 items to 2.
        waitUntil("the photo out of the tag", () -> records(papers, leo.getBabyId()).size() == 1);
        waitUntil("the grid to follow", () -> grid(activity).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        // Both moments remain active, so deleting here only took the photo out of the tag and did
        // not delete the photo itself.
        assertTrue(MomentRoutes.get().moment(passport.id).active);
        assertTrue(MomentRoutes.get().moment(card.id).active);
    }

    @Test
    public void nothingChosenAsksForAPhoto() throws Exception {
        IMember leo = leo();
        TagRoutes.Tag papers = tagOn(leo.getBabyId(), "Papers", photo(leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY));

        CertificateManageActivity activity = open(papers, leo);
        activity.findViewById(R.id.manage_btn).performClick();
        idle();
        // Delete is pressed straight after entering manage mode, with no cell selected.
        activity.findViewById(R.id.delete_btn).performClick();
        idle();

        assertEquals(Global.getString(R.string.choose_image), latestToast());
        // The tag still has its one record, so no removal happened.
        assertEquals(1, records(papers, leo.getBabyId()).size());
    }
}
