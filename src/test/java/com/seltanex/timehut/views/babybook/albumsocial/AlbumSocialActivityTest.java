/*
 * Tests of the album page. Each test signs in a new user, adds a child, and puts photos on the
 * server. It launches AlbumSocialActivity with an AlbumSocialEnterBean holding the album's event
 * id and takes the started activity. Views are found with a depth-first search of the decor view,
 * because they appear asynchronously. The tests cover a like and a comment sent and shown, a blank
 * comment refused, a page closing for an inactive album, and the count of hidden videos dropping
 * after one is deleted. The helpers at the end count server likes, comments and active moments
 * under the MomentRoutes.get() lock.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.DAY;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.find;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.host;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.startedActivity;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.texts;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** D1: an album with its likes and comments. */
@RunWith(StandInRunner.class)
public class AlbumSocialActivityTest {

    @Test
    public void likesAndCommentsAnAlbum() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        // Epoch seconds three days back; photos of the same child on the same day are expected to
        // fall in the album of first.eventId.
        long day = System.currentTimeMillis() / 1000 - 3 * DAY;
        MomentRoutes.Moment first = photo(u, leo.getBabyId(), day);
        // A second photo a minute later, in the same album, so the album holds more than one item.
        photo(u, leo.getBabyId(), day + 60);

        AlbumSocialActivity.launchActivity(host(), new AlbumSocialEnterBean(first.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        // The list is laid out only after the album loads, so find returns null until then.
        waitUntil("the album's page", () -> find(activity.getWindow().getDecorView(), R.id.album_social_rv) != null);
        RecyclerView list = find(activity.getWindow().getDecorView(), R.id.album_social_rv);
        waitUntil("the album's social bar", () -> find(list, R.id.babybook_social_likeBtn) != null);

        find(list, R.id.babybook_social_likeBtn).performClick();
        // likes() counts only active "like" entries by u on the event with no momentId, that is,
        // likes on the album as a whole.
        waitUntil("the like on the server", () -> likes(u, first.eventId) == 1);
        TextView likeCount = find(list, R.id.babybook_social_like_count_tv);
        // The server holds the like before its answer reaches the app.
        waitUntil("the like in the bar", () -> " · 1".equals(likeCount.getText().toString()));
        // Repeats the waited-for check so that a mismatch is reported with the actual text.
        assertEquals(" · 1", likeCount.getText().toString());

        // The comment bar sits outside the RecyclerView, so it is searched from the decor view.
        View bar = find(activity.getWindow().getDecorView(), R.id.album_social_cmt_bar);
        ((EditText) find(bar, R.id.babybook_cmt_bar_et)).setText("What a day!");
        find(bar, R.id.babybook_cmt_bar_send_btn).performClick();
        // comments() joins every active comment with newlines; it equals the text only when this
        // is the album's only comment.
        waitUntil("the comment on the server", () -> comments(first.eventId).equals("What a day!"));
        waitUntil("the comment in the list", () -> {
            // find returns the first comment row, which is this one because the album had no
            // comments before.
            TextView shown = find(list, R.id.babybook_cmts_item_cmt_tv);
            return shown != null && shown.getText().toString().equals("What a day!");
        });
    }

    @Test
    public void anEmptyCommentIsNotSent() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);

        AlbumSocialActivity.launchActivity(host(), new AlbumSocialEnterBean(m.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        waitUntil("the album's page", () -> find(activity.getWindow().getDecorView(), R.id.album_social_rv) != null);
        RecyclerView list = find(activity.getWindow().getDecorView(), R.id.album_social_rv);
        waitUntil("the album", () -> find(list, R.id.babybook_social_likeBtn) != null);
        // Requests from here on are checked, so the page's own loading calls do not count.
        int before = requestCount();

        View bar = find(activity.getWindow().getDecorView(), R.id.album_social_cmt_bar);
        ((EditText) find(bar, R.id.babybook_cmt_bar_et)).setText("   ");
        find(bar, R.id.babybook_cmt_bar_send_btn).performClick();

        waitUntil("the prompt", () -> Global.getString(R.string.prompt_content_empty).equals(latestToast()));
        assertFalse(served(before, "POST events/" + m.eventId + "/comments"));
        // comments() returns "" when the album has no active comment.
        assertEquals("", comments(m.eventId));
    }

    @Test
    public void aDeletedAlbumClosesThePage() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);
        // Someone else removed the album's only photo meanwhile.
        synchronized (MomentRoutes.get()) {
            // Set under the server lock before the page opens, so its first load already sees the
            // album as gone.
            m.active = false;
        }

        AlbumSocialActivity.launchActivity(host(), new AlbumSocialEnterBean(m.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);

        // An album whose only photo is inactive makes the page finish and show the deleted-content
        // notice.
        waitUntil("the page to close", activity::isFinishing);
        waitUntil("the notice", () -> Global.getString(R.string.prompt_deleted_content2).equals(latestToast()));
        // served(0, ...) searches every request since the start, showing the page did ask for the
        // event before closing.
        assertTrue(served(0, "GET events/" + m.eventId));
    }

    @Test
    public void deletingAVideoLowersTheAlbumsCount() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        long day = System.currentTimeMillis() / 1000 - 3 * DAY;
        MomentRoutes.Moment first = photo(u, leo.getBabyId(), day);
        // Eleven more a minute apart: twelve moments in first's album in total.
        for (int i = 1; i < 12; i++)
            photo(u, leo.getBabyId(), day + 60 * i);
        // The album holds twelve videos.
        synchronized (MomentRoutes.get()) {
            // Every moment of the album becomes a video, with a URL built from its id.
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                if (first.eventId.equals(m.eventId)) {
                    // Only the type and video fields change; the moments stay active.
                    m.type = "video";
                    m.video = "http://127.0.0.1/videos/" + m.id + ".mp4";
                }
            }
        }

        AlbumSocialActivity.launchActivity(host(), new AlbumSocialEnterBean(first.eventId));
        AlbumSocialActivity activity = startedActivity(AlbumSocialActivity.class);
        waitUntil("the album's page", () -> find(activity.getWindow().getDecorView(), R.id.album_social_rv) != null);
        RecyclerView list = find(activity.getWindow().getDecorView(), R.id.album_social_rv);
        // Nine of the twelve videos are shown, the last one with the rest's count.
        waitUntil("the count of the videos not shown", () -> texts(list).contains("+3"));

        // The select menu item switches the page to multi-select.
        shadowOf(activity).clickMenuItem(R.id.album_social_menu_select);
        // Lets the menu click's queued work run so the album tiles become selectable.
        idle();
        ((ViewGroup) find(list, R.id.album_social_adapter_album_tpv)).getChildAt(0).performClick();
        activity.findViewById(R.id.album_social_multi_delete_btn).performClick();
        idle();
        // The delete needs confirming in a two-button dialog; this taps confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.simple_two_btn_confirm).performClick();

        // One of twelve is deleted on the server, leaving 11 active.
        waitUntil("the deletion on the server", () -> activeMoments(first.eventId) == 11);
        // The shown tiles stay at nine, so the hidden count drops to "+2" (11 - 9).
        waitUntil("one video fewer left out", () -> texts(list).contains("+2"));
    }

    private static int likes(Accounts.User u, String eventId) {
        // Counted while holding the server lock, like every read of its comment list here.
        int n = 0;
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Comment c : MomentRoutes.get().comments) {
                if (c.active && "like".equals(c.type) && c.userId == u.id && eventId.equals(c.eventId) && c.momentId == null)
                    n++;
            }
        }
        return n;
    }

    private static int activeMoments(String eventId) {
        // Deleted moments stay in the map as inactive, so only active ones are counted.
        int n = 0;
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Moment m : MomentRoutes.get().moments.values()) {
                if (m.active && eventId.equals(m.eventId))
                    n++;
            }
        }
        return n;
    }

    /** The album's comments on the server, one a line. */
    private static String comments(String eventId) {
        // Newlines go between comments, never before the first, so one comment yields exactly its
        // text.
        StringBuilder sb = new StringBuilder();
        synchronized (MomentRoutes.get()) {
            for (MomentRoutes.Comment c : MomentRoutes.get().comments) {
                if (c.active && "comment".equals(c.type) && eventId.equals(c.eventId)) {
                    if (sb.length() > 0)
                        sb.append('\n');
                    sb.append(c.content);
                }
            }
        }
        return sb.toString();
    }
}
