/*
 * Tests sharing an album with family members from the album page, then reads what the server
 * recorded. Each test has a relative join through ShareTestSupport.relativeJoins, adds a child and
 * photos, and launches AlbumSocialActivity for the photo's event. openFamilyShare walks from the
 * page to the family share dialog, and lastShareOf looks up the newest share a user sent. The
 * three cases are: a share with a recipient and a message, a send with no recipient picked, and an
 * album whose only photo turned inactive just before sending.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.find;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.dialogView;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.ShareRoutes;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** J1: an album shared with family members (POST shares with recipients and a message). */
@RunWith(StandInRunner.class)
public class ShareToFamilyTest {

    /** Opens the album page and its share sheet, then the family share dialog; returns its view. */
    static View openFamilyShare(AlbumSocialActivity activity) {
        // The page's list only appears after loading, so it is polled for by id in the decor view;
        // the share button is then awaited until it is visible, and only then clicked.
        waitUntil("the album's page", () -> find(activity.getWindow().getDecorView(), R.id.album_social_rv) != null);
        RecyclerView list = find(activity.getWindow().getDecorView(), R.id.album_social_rv);
        waitUntil("the album's share button", () -> {
            View b = find(list, R.id.babybook_social_shareBtn);
            return b != null && b.getVisibility() == View.VISIBLE;
        });
        find(list, R.id.babybook_social_shareBtn).performClick();
        idle();
        // The share button is expected to show THNewShareDialog. Its family option opens
        // Share2ChatDialog, whose view is fetched through dialogView.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof THNewShareDialog);
        sheet.findViewById(R.id.layout_new_share_family).performClick();
        idle();
        View dialog = dialogView(activity, Share2ChatDialog.class);
        assertNotNull("the family share dialog", dialog);
        return dialog;
    }

    /**
     * Walks familyShares from the end, so the newest share sent by u is returned, and it does so
     * while holding the server's lock. It returns null when u has sent none.
     */
    private static ShareRoutes.FamilyShare lastShareOf(Accounts.User u) {
        synchronized (ShareRoutes.get()) {
            for (int i = ShareRoutes.get().familyShares.size() - 1; i >= 0; i--) {
                if (ShareRoutes.get().familyShares.get(i).fromId == u.id)
                    return ShareRoutes.get().familyShares.get(i);
            }
        }
        return null;
    }

    @Test
    public void sharesAnAlbumWithARelative() {
        Accounts.User mom = newUser();
        Accounts.User dad = ShareTestSupport.relativeJoins(mom);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Three days back, in epoch seconds; the second photo is 60 seconds later, so both belong
        // to the album opened through first.eventId.
        long day = System.currentTimeMillis() / 1000 - 3 * DAY;
        MomentRoutes.Moment first = photo(mom, leo.getBabyId(), day);
        MomentRoutes.Moment second = photo(mom, leo.getBabyId(), day + 60);

        AlbumSocialActivity.launchActivity(app(), new AlbumSocialEnterBean(first.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        View dialog = openFamilyShare(activity);

        // Only relatives with an account of their own can get it: dad, then "invite" and "other apps".
        RecyclerView members = find(dialog, R.id.member_recycler_view);
        assertEquals(3, members.getAdapter().getItemCount());
        // Row 0 is the relative who joined; clicking it marks them as a recipient.
        members.getChildAt(0).performClick();
        idle();
        ((EditText) find(dialog, R.id.edt_msg)).setText("Look at Leo!");
        // Sending happens off the main flow, so the server's list is polled until mom's share
        // shows up.
        find(dialog, R.id.tv_share).performClick();

        waitUntil("the share on the server", () -> lastShareOf(mom) != null);
        ShareRoutes.FamilyShare share = lastShareOf(mom);
        // The recipients are exactly the relative's id, and the message is stored as typed.
        assertEquals(Collections.singletonList(dad.id), share.toIds);
        assertEquals("Look at Leo!", share.message);
        // The share carries both photo ids, in the order first then second.
        assertEquals(Arrays.asList(first.id, second.id), share.share.momentIds);
        waitUntil("the confirmation", () -> Global.getString(R.string.share_success).equals(latestToast()));
    }

    @Test
    public void nothingIsSentWithoutARecipient() {
        Accounts.User mom = newUser();
        ShareTestSupport.relativeJoins(mom);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = photo(mom, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);

        AlbumSocialActivity.launchActivity(app(), new AlbumSocialEnterBean(m.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        View dialog = openFamilyShare(activity);
        // The request count is taken after the dialog is open, so served() only looks at requests
        // made by the send click.
        int before = requestCount();
        find(dialog, R.id.tv_share).performClick();
        idle();

        // With no recipient picked, the dialog only toasts please_select_share_family, and the
        // server never sees POST shares.
        assertEquals(Global.getString(R.string.please_select_share_family), latestToast());
        assertFalse(served(before, "POST shares"));
    }

    @Test
    public void anAlbumEmptiedMeanwhileIsNotShared() {
        Accounts.User mom = newUser();
        ShareTestSupport.relativeJoins(mom);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = photo(mom, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);

        AlbumSocialActivity.launchActivity(app(), new AlbumSocialEnterBean(m.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        View dialog = openFamilyShare(activity);
        RecyclerView members = find(dialog, R.id.member_recycler_view);
        // A recipient is picked here, so the send can go past the recipient check.
        members.getChildAt(0).performClick();
        idle();
        // Its only photo was deleted on another phone.
        synchronized (MomentRoutes.get()) {
            // The moment is marked inactive under the server's lock, while the app still holds the
            // photo; at send time the server sees an empty album.
            m.active = false;
        }
        int before = requestCount();
        find(dialog, R.id.tv_share).performClick();

        waitUntil("the refusal", () -> Global.getString(R.string.share_fail).equals(latestToast()));
        // The app still sends POST shares, and the server refuses it: share_fail is toasted and no
        // share is recorded for mom.
        assertTrue(served(before, "POST shares"));
        assertEquals(null, lastShareOf(mom));
    }
}
