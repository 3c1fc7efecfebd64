/*
 * Tests sharing from an album page to other apps by reading the Intents the app would start,
 * without running any other app. albumPage opens an album's social page, waits until its list and
 * share button are ready, then empties the record of started screens so later checks see only what
 * the share starts. shareSheet taps that button and returns the newest dialog, which must be a
 * THNewShareDialog. install registers a package with Robolectric's package manager, so code that
 * looks the app up finds it. Each test first signs in a user who has a child with at least one
 * photo moment.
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
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.timehut.views.babybook.albumsocial.AlbumSocialEnterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * J2: shared content handed to another app. The other app's part is played at the Intent
 * boundary: its package is "installed" where needed, and the test reads the Intent it would get.
 */
@RunWith(StandInRunner.class)
public class ShareToOtherAppsTest {

    /**
     * Opens the album that holds moment m, found by its eventId. The user must already be signed
     * in and the moment must exist on the server.
     */
    private static AlbumSocialActivity albumPage(MomentRoutes.Moment m) {
        AlbumSocialActivity.launchActivity(app(), new AlbumSocialEnterBean(m.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        // The page fills in later, so find returns null until the list is attached to the window.
        waitUntil("the album's page", () -> find(activity.getWindow().getDecorView(), R.id.album_social_rv) != null);
        RecyclerView list = find(activity.getWindow().getDecorView(), R.id.album_social_rv);
        // The button has to be visible, not just present, before shareSheet taps it.
        waitUntil("the album's share button", () -> {
            View b = find(list, R.id.babybook_social_shareBtn);
            return b != null && b.getVisibility() == View.VISIBLE;
        });
        // Forget the screens started so far, so what the share starts is next.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // Both loops have empty bodies because each getNext call removes one entry. Without them,
        // the first check in a test would see the album page's own launch instead of the share's.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
        }
        return activity;
    }

    /** The share sheet, after tapping the album page's share button. */
    private static Dialog shareSheet(AlbumSocialActivity activity) {
        // The list is looked up again here because the button lives in one of its rows.
        RecyclerView list = find(activity.getWindow().getDecorView(), R.id.album_social_rv);
        find(list, R.id.babybook_social_shareBtn).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The check fails if any other dialog was shown last, such as a prompt instead of the
        // share sheet.
        assertTrue(sheet instanceof THNewShareDialog);
        return sheet;
    }

    /**
     * applicationInfo is set to a new ApplicationInfo with the same package name, so a lookup that
     * reads it gets a non-null value.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void anAlbumGoesToAnotherAppAsALink() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Two days ago in seconds: current epoch seconds minus 2 * DAY. The second photo is at day
        // + 60, one minute later.
        long day = System.currentTimeMillis() / 1000 - 2 * DAY;
        MomentRoutes.Moment first = photo(u, leo.getBabyId(), day);
        MomentRoutes.Moment second = photo(u, leo.getBabyId(), day + 60);
        AlbumSocialActivity activity = albumPage(first);
        // served(before, ...) counts only requests made after this snapshot, so requests made
        // while the page loaded do not count.
        int before = requestCount();

        // The "more" option hands the link to the system chooser, not to one named app.
        shareSheet(activity).findViewById(R.id.layout_new_share_more).performClick();

        // The chooser is started for a result, so it is read from the activity's for-result queue.
        // The real send Intent is wrapped in EXTRA_INTENT.
        waitUntil("the system's share chooser", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The link comes from the album's share_url route, requested after the snapshot.
        assertTrue(served(before, "GET events/" + first.eventId + "/share_url"));
        // The link opens the album's moments (GET shares/{id}).
        MomentRoutes.Share share = null;
        // The lock on MomentRoutes is taken because the server records shares from its own thread.
        // If the user made several shares, the last one the loop reaches is kept.
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Share s : MomentRoutes.get().shares.values()) {
                if (s.userId == u.id)
                    share = s;
            }
        }
        assertNotNull(share);
        // The share lists the album's moments in time order, first then second.
        assertEquals(Arrays.asList(first.id, second.id), share.momentIds);
        // The assertion message is the shared text, so a failure shows the link that was actually
        // sent.
        assertTrue(text, text.endsWith("shares/" + share.id));
    }

    @Test
    public void withoutFacebookTheUserIsTold() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        AlbumSocialActivity activity = albumPage(photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY));

        shareSheet(activity).findViewById(R.id.layout_new_share_facebook).performClick();

        // The test waits until the latest toast equals that resource string, because the message
        // may appear after the click returns.
        waitUntil("the tip", () -> Global.getString(R.string.prompt_exception_Facebook).equals(latestToast()));
        // Both queues are checked, since a start with or without a result would each mean the app
        // went on anyway.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void aPictureGoesToMessenger() throws IOException {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);
        AlbumSocialActivity activity = albumPage(m);
        // The picture is written to the app's cache directory so the share has a real local file
        // to turn into a content Uri.
        File picture = new File(app().getCacheDir(), "leo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // These four bytes only make the file exist and be non-empty.
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Installing the package is what lets the messenger option send an Intent instead of
        // showing a message.
        install("com.facebook.orca");

        ShareManager.sharePicture(activity, null, m.id, "Leo's first steps", picture.getAbsolutePath());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof THNewShareDialog);
        sheet.findViewById(R.id.layout_new_share_messenger).performClick();
        idle();

        // This option starts the target with a plain start, not for a result, so
        // getNextStartedActivity is the right queue.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.orca", send.getPackage());
        assertEquals("image/jpeg", send.getType());
        // The shared text is the caption followed by one trailing space, and the test checks that
        // space exactly.
        assertEquals("Leo's first steps ", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content Uri, not as a file path.
        assertEquals("content", stream.getScheme());
        // Choosing a target dismisses the sheet.
        assertFalse(sheet.isShowing());
    }
}
