/*
 * Tests the shared-moments page, which loads a share by its id from the server. With several
 * moments it shows them in a grid; a share of one moment closes the page and opens the full-screen
 * viewer instead. An unknown id closes the page and toasts the server's message. Each test makes a
 * new user and signs in, launches the page from host() and takes the started activity. The shares
 * are created directly in the server's moment routes.
 */
package com.seltanex.timehut.views.pig2019.chat.share;

import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.StandInServer;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.im.views.map.adapters.LocationMomentsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** D7: a shared-moments link opens the moments behind it (GET shares/{id}). */
@RunWith(StandInRunner.class)
public class ShareMomentsCollectionActivityTest {

    @Test
    public void showsTheSharedMoments() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Two days back, in epoch seconds; the second photo is placed 60 seconds later, on the
        // same day.
        long day = System.currentTimeMillis() / 1000 - 2 * DAY;
        // One of them a stored file, as an uploaded photo is.
        MomentRoutes.Moment stored = MomentRoutes.get().createMoment(u, leo.getBabyId(), "{\"client_id\":\"" + UUID.randomUUID()
                + "\",\"type\":\"picture\",\"taken_at_gmt\":" + day + ",\"service\":\"aliyun_cn\",\"picture\":\"pictures/beach.jpg\"}", null);
        // The share's title is "Leo at the beach" and it holds two moment ids: the stored-file
        // moment and a photo made by the album helper.
        MomentRoutes.Share share = MomentRoutes.get().createShare(u.id, "Leo at the beach",
                Arrays.asList(stored.id, photo(u, leo.getBabyId(), day + 60).id));

        ShareMomentsCollectionActivity.launchActivity(host(), share.id);
        ShareMomentsCollectionActivity activity = startedActivity(ShareMomentsCollectionActivity.class);
        RecyclerView grid = activity.findViewById(R.id.share_moments_collection_rv);

        // The grid's adapter only fills after the server has answered, so its count is polled
        // before any row is read.
        waitUntil("the shared moments", () -> grid.getAdapter().getItemCount() > 0);
        assertEquals("Leo at the beach", activity.getTitle().toString());
        List<String> pictures = new ArrayList<>();
        // The picture URL of each bean is collected at the small width; the list is also the
        // failure message, so a miss shows every URL found.
        for (LocationMomentsAdapter.Bean b : ((LocationMomentsAdapter) grid.getAdapter()).getData())
            pictures.add(b.moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
        // A stored path is expected back as the server's base URL followed by the path, e.g. url()
        // + "pictures/beach.jpg".
        assertTrue(pictures.toString(), pictures.contains(StandInServer.get().url() + "pictures/beach.jpg"));
    }

    @Test
    public void aSingleSharedMomentOpensFullScreen() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // The share holds exactly one moment, a photo from one day back, which is the case that
        // skips the grid.
        MomentRoutes.Share share = MomentRoutes.get().createShare(u.id, "First steps",
                Collections.singletonList(photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY).id));

        ShareMomentsCollectionActivity.launchActivity(host(), share.id);
        ShareMomentsCollectionActivity activity = startedActivity(ShareMomentsCollectionActivity.class);

        // The page finishing is the signal that it handed over to the viewer; the viewer's intent
        // is then read from the application's shadow.
        waitUntil("the viewer to open", activity::isFinishing);
        Intent viewer = shadowOf(app()).getNextStartedActivity();
        assertEquals(BigPhotoShowerActivity.class.getName(), viewer.getComponent().getClassName());
        BigPhotoShowerActivity shower = Robolectric.buildActivity(BigPhotoShowerActivity.class, viewer).setup().get();
        // The viewer's title shows the share's title, "First steps".
        assertEquals("First steps", ((TextView) shower.findViewById(R.id.big_photos_shower_title_tv)).getText().toString());
    }

    @Test
    public void anUnknownLinkCloses() {
        Accounts.User u = newUser();
        signIn(u);

        // No share was created in this test, so the id 999999 matches none on the server.
        ShareMomentsCollectionActivity.launchActivity(host(), "999999");
        ShareMomentsCollectionActivity activity = startedActivity(ShareMomentsCollectionActivity.class);

        waitUntil("the screen to close", activity::isFinishing);
        // The toast text is the server's own answer, and it is polled on its own because it can
        // arrive after the page has already finished.
        waitUntil("the server's answer", () -> "This share does not exist".equals(latestToast()));
    }
}
