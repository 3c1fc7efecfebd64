/*
 * Robolectric tests of the page that lists a child's moments beyond the free space. Each test
 * signs in a new user, adds a child, uploads three 1 GB photos and opens the page from a bare host
 * activity. The first test then checks the hidden moment, the usage header and the renew button.
 * The second test buys VIP for the child first and checks that the grid holds only its header.
 */
package com.seltanex.timehut.views.VideoSpace.removing;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static com.seltanex.timehut.views.letter.LetterTestSupport.host;
import static com.seltanex.timehut.views.letter.LetterTestSupport.layout;
import static com.seltanex.timehut.views.letter.LetterTestSupport.next;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.VipRoutes;
import com.seltanex.timehut.views.VideoSpace.VipTestSupport;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** H5: moments past a child's free space are hidden until the child has VIP. */
@RunWith(StandInRunner.class)
public class RemovingMomentsActivityTest {
    /**
     * Bytes in a gibibyte (1024 × 1024 × 1024); each photo below is given exactly this size, so
     * three photos add up to the 3GB shown in the header.
     */
    private static final long GB = 1024L * 1024 * 1024;

    @Test
    public void showsTheMomentsOverTheFreeSpace() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        long now = System.currentTimeMillis() / 1000;
        // With i = 0, 1, 2 the photos are taken 3, 2 and 1 DAY before now, so they sit on three
        // separate days in time order.
        for (int i = 0; i < 3; i++) {
            MomentRoutes.Moment m = photo(u, leo.getBabyId(), now - (3 - i) * DAY);
            // The size is set on the MomentRoutes record after the upload, holding the
            // MomentRoutes lock as every other test here does when touching moment fields.
            synchronized (MomentRoutes.get()) {
                m.pictureFileSize = GB;
            }
            // Uploaded one after another.
            sleep();
        }
        // 3 × 1 GB against the 2 GB free space leaves 1 GB over, so exactly one moment (the last
        // one uploaded) must be hidden before the page is opened.
        assertEquals("the third is past the free space", 1, VipRoutes.get().hiddenMoments(leo.getBabyId()).size());

        Activity timeline = host();
        RemovingMomentsActivity.launchActivity(timeline, leo.getBabyId(), false, null);
        RemovingMomentsActivity hidden = next(timeline, RemovingMomentsActivity.class);
        RecyclerView grid = hidden.findViewById(R.id.recycler_view);
        // The count of 2 is the header row plus the single hidden moment; layout is forced on each
        // poll because the adapter fills after the server replies.
        waitUntil("the hidden moment", () -> {
            layout(grid);
            return grid.getAdapter().getItemCount() == 2 && texts(grid).contains("1 moments over the free space are hidden");
        });
        assertTrue(texts(grid).toString(), texts(grid).contains("3GB of 2GB used"));

        // Renewing closes this page and opens the VIP page for the same child; the default of 0
        // for the "id" extra would make a missing extra fail the check.
        click(hidden, R.id.btn_renew);
        assertTrue(hidden.isFinishing());
        assertEquals(leo.getBabyId(), next(hidden, VIPDetail_PolicyV2_Activity.class).getIntent().getLongExtra("id", 0));
    }

    @Test
    public void nothingIsHiddenForAChildWithVip() {
        Accounts.User u = newUser();
        signIn(u);
        IMember mia = addChild("Mia", "daughter", "2020-02-02");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 3; i++) {
            MomentRoutes.Moment m = photo(u, mia.getBabyId(), now - (3 - i) * DAY);
            synchronized (MomentRoutes.get()) {
                m.pictureFileSize = GB;
            }
        }
        // VIP is bought for this child before the page opens; the last two values are built from
        // the user's id, so each new user gets distinct ones.
        VipTestSupport.boughtVip(mia.getBabyId(), "vip_monthly", "GPA.h-" + u.id, "tok-h-" + u.id);

        Activity timeline = host();
        RemovingMomentsActivity.launchActivity(timeline, mia.getBabyId(), false, null);
        RemovingMomentsActivity hidden = next(timeline, RemovingMomentsActivity.class);
        RecyclerView grid = hidden.findViewById(R.id.recycler_view);
        waitUntil("the page", () -> {
            layout(grid);
            return texts(grid).toString().contains("3GB of 1024GB used");
        });
        // The same three photos would overflow the free tier, but with VIP nothing is past the
        // limit, so no moment rows follow the header.
        assertEquals("only the header", 1, grid.getAdapter().getItemCount());
    }

    /**
     * Pauses 5 ms between uploads so that the three photos are not recorded at the same instant;
     * an interrupt is rethrown unchecked so the test fails rather than going on.
     */
    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
