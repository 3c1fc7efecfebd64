/*
 * Tests the timeline tab, Pig2019AlbumFragment, inside Pig2019MainActivity. The albums shown for
 * the chosen member must match the events the server holds for that member's baby id. serverAlbums
 * and shownAlbums collect both sides as sorted sets of ids so they compare regardless of order.
 * choose taps a member's chip by its index in MemberProvider's timeline member list, and upload
 * posts a picture moment over HTTP with the signed-in token. Other tests cover the VIP page that
 * opens when an album is over its free space, and the jump that ToBabyScrollToEvent makes to an
 * album of a given age.
 */
package com.seltanex.timehut.views.pig2019.timeline;

import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.app;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.refreshFamily;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.server.StandInServer;
import com.seltanex.timehut.server.VipRoutes;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.babybook.AlbumTestSupport;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.timehut.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.timehut.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/** B1: the timeline tab shows the chosen member's albums from the server; another member, theirs. */
@RunWith(StandInRunner.class)
public class Pig2019AlbumFragmentTest {
    /**
     * One day in seconds, 86,400, to match the second-based taken_at_gmt values.
     */
    private static final long DAY = 24 * 3600;

    @Test
    public void showsTheChosenMembersAlbumsAndSwitchesWithTheMember() throws IOException {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        IMember mia = addChild("Mia", "daughter", "2020-03-01");
        IMember me = MemberProvider.getInstance().getMemberById(String.valueOf(u.id));
        long now = System.currentTimeMillis() / 1000;
        // The family's photos on the server: one day of the user, two days of Leo, one of Mia.
        upload(me, now - 4 * DAY);
        upload(leo, now - 3 * DAY);
        upload(leo, now - DAY);
        upload(mia, now - 2 * DAY);

        // Building the activity with setup runs every gate, so the album fragment's view exists
        // when it is read below.
        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        Pig2019AlbumFragment fragment = activity.getAlbumFragment();
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter)
                ((RecyclerView) fragment.getView().findViewById(R.id.pig_2019_album_main_rv)).getAdapter();

        // Signing in chose the user's own timeline.
        waitUntil("a chosen member", () -> fragment.getCurrentMemberId() != null);
        // After signing in, the user's own member is the one chosen.
        assertEquals(me.getMId(), fragment.getCurrentMemberId());
        // Albums load later, so the test waits until the shown set equals the server's set for
        // that member.
        waitUntil("the user's albums", () -> shownAlbums(adapter).equals(serverAlbums(me)));
        assertEquals(1, shownAlbums(adapter).size());
        // The user's own album names no author (no lone "&").
        RecyclerView rv = fragment.getView().findViewById(R.id.pig_2019_album_main_rv);
        // The list is given an exact 1080 by 5000 size and laid out, so the rows exist as views
        // before the header text is read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        // The user's own album shows no author, so the author text is the empty string rather than
        // a name joined with "&".
        assertEquals("", ((TextView) rv.findViewById(R.id.member_timeline_event_header_author_tv)).getText().toString());

        choose(fragment, leo);
        assertEquals(leo.getMId(), fragment.getCurrentMemberId());
        // The strip names the members not chosen, in a colour that can be read on the strip.
        RecyclerView strip = fragment.getView().findViewById(R.id.pig_2019_album_member_bar);
        // idle lets the strip rebind after the choice, before its rows are read.
        idle();
        // Position 0 of the strip holds the user's own chip, whose text must be the user's display
        // name.
        TextView myName = strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pig_2019_album_member_vh_tv);
        // The strip's top background is a ColorDrawable, whose colour is compared with the name's
        // colour.
        int stripColor = ((ColorDrawable) fragment.getView().findViewById(R.id.pig_2019_album_member_top).getBackground()).getColor();
        assertEquals(me.getMDisplayName(), myName.getText().toString());
        // The contrast ratio between the name's colour and the strip's colour must be at least
        // 4.5:1.
        assertTrue(ColorUtils.calculateContrast(myName.getCurrentTextColor(), stripColor) >= 4.5);
        waitUntil("Leo's albums", () -> shownAlbums(adapter).equals(serverAlbums(leo)));
        // Leo has photos on two days, so two albums.
        assertEquals(2, shownAlbums(adapter).size());

        choose(fragment, mia);
        assertEquals(mia.getMId(), fragment.getCurrentMemberId());
        waitUntil("Mia's albums", () -> shownAlbums(adapter).equals(serverAlbums(mia)));
        assertEquals(1, shownAlbums(adapter).size());
    }

    @Test
    public void anAlbumOverItsFreeSpaceAsksForVipBeforeADiary() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        MomentRoutes.Moment m = AlbumTestSupport.photo(u, leo.getBabyId(), System.currentTimeMillis() / 1000 - DAY);
        // The lock on MomentRoutes is taken because the server reads its moments from another
        // thread. The size is set to freeSpace + 1, one byte over the limit.
        synchronized (MomentRoutes.get()) {
            m.pictureFileSize = VipRoutes.get().freeSpace + 1;
        }
        // The family is read again, after the size change, so the app sees the new album size.
        refreshFamily();

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        Pig2019AlbumFragment fragment = activity.getAlbumFragment();
        waitUntil("a chosen member", () -> fragment.getCurrentMemberId() != null);
        choose(fragment, leo);
        idle();
        // The button opens the upload sheet, which is then the latest dialog. Its diary button is
        // tapped next.
        fragment.getView().findViewById(R.id.member_timeline_fab).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pig_2019_upload_enter_diary_btn).performClick();

        // The VIP page is started through the app context, so the app's queue is read rather than
        // the activity's.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VIPDetail_PolicyV2_Activity.class.getName(), next.getComponent().getClassName());
        // The "id" extra carries Leo's baby id. A missing extra would read as the default 0 and
        // fail the check.
        assertEquals(leo.getBabyId(), next.getLongExtra("id", 0));
    }

    @Test
    public void theDateBarJumpShowsTheAlbumOfThatAge() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        Calendar taken = Calendar.getInstance();
        for (int month = Calendar.JUNE; month <= Calendar.DECEMBER; month++) {
            taken.set(2019, month, 10, 12, 0);
            AlbumTestSupport.photo(u, leo.getBabyId(), taken.getTimeInMillis() / 1000);
        }
        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        Pig2019AlbumFragment fragment = activity.getAlbumFragment();
        RecyclerView timeline = fragment.getView().findViewById(R.id.pig_2019_album_main_rv);
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timeline.getAdapter();
        waitUntil("a chosen member", () -> fragment.getCurrentMemberId() != null);
        choose(fragment, leo);
        waitUntil("Leo's albums", () -> shownAlbums(adapter).equals(serverAlbums(leo)));
        idle();

        // The oldest album, 1 month 9 days old, is below the screen; the date bar jumps to its age.
        MemberTimelineEvent oldest = (MemberTimelineEvent) adapter.getData().get(adapter.getData().size() - 1);
        // The check needs the oldest album to be off the screen first, or the jump would prove
        // nothing.
        assertFalse(titlesOnScreen(timeline).contains(oldest.getBirthdayAgeStr()));
        // The event gives the age as months and days, taken from the oldest album's own data.
        EventBus.getDefault().post(new ToBabyScrollToEvent(oldest.getData().months, oldest.getData().days));
        waitUntil("the oldest album on the screen", () -> titlesOnScreen(timeline).contains(oldest.getBirthdayAgeStr()));
    }

    /** The titles of the album rows the timeline shows on the screen. */
    private static List<String> titlesOnScreen(RecyclerView timeline) {
        // idle first finishes any pending scroll or layout, so the positions read below are
        // current.
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < timeline.getChildCount(); i++) {
            View row = timeline.getChildAt(i);
            TextView title = row.findViewById(R.id.member_timeline_event_header_title_tv);
            // A row counts as on the screen when any part of it lies between the list's top (0)
            // and its height. Rows without a title view are skipped.
            if (title != null && row.getBottom() > 0 && row.getTop() < timeline.getHeight())
                titles.add(title.getText().toString());
        }
        return titles;
    }

    /** Taps the member's chip in the member strip (it lists the timeline's members in order). */
    private static void choose(Pig2019AlbumFragment fragment, IMember member) {
        // The chip's position in the strip is the member's index in the timeline member list.
        RecyclerView strip = fragment.getView().findViewById(R.id.pig_2019_album_member_bar);
        List<IMember> members = MemberProvider.getInstance().getTimelineShowMembers();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getMId().equals(member.getMId())) {
                RecyclerView.ViewHolder chip = strip.findViewHolderForAdapterPosition(i);
                // findViewHolderForAdapterPosition returns null for a chip that is not laid out,
                // and this check gives that case a clear message.
                assertNotNull("the member strip shows " + member.getMId(), chip);
                chip.itemView.performClick();
                return;
            }
        }
        // This is reached only when no member in the list has the given id.
        fail("the member strip shows no " + member.getMId());
    }

    /** A photo the family posts to the member's album on the server (POST moments). */
    private static void upload(IMember member, long takenAt) throws IOException {
        // Each upload gets a random client_id and a random picture path, so no two uploads are the
        // same moment. Width and height are fixed at 800 by 600.
        String json = "{\"baby_id\":\"" + member.getBabyId() + "\",\"moment\":{"
                + "\"client_id\":\"" + UUID.randomUUID() + "\",\"type\":\"picture\",\"taken_at_gmt\":" + takenAt
                + ",\"picture\":\"" + StandInServer.get().url() + "photos/" + UUID.randomUUID() + ".jpg\""
                + ",\"picture_width\":800,\"picture_height\":600}}";
        // The request carries the current auth token, so a user must be signed in before upload is
        // called.
        Request request = new Request.Builder()
                .url(StandInServer.get().url() + "moments")
                .header("X-Auth-Token", THNetworkHelper.getAuthToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        // try-with-resources closes the response. On failure the assertion message is the server's
        // reply body.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }

    /**
     * A TreeSet keeps the ids sorted, so equals compares the server's albums with the shown ones
     * regardless of order.
     */
    private static Set<String> serverAlbums(IMember member) {
        Set<String> ids = new TreeSet<>();
        MomentRoutes moments = MomentRoutes.get();
        // The events map is read under the same lock the server takes, so it is not read halfway
        // through a change.
        synchronized (moments) {
            for (MomentRoutes.Event e : moments.events.values()) {
                if (e.babyId == member.getBabyId())
                    ids.add(e.id);
            }
        }
        return ids;
    }

    /**
     * Each row's data is cast to NEvents to read its album id, so the adapter's rows are expected
     * to hold only albums.
     */
    private static Set<String> shownAlbums(Pig2019AlbumTimelineAdapter adapter) {
        Set<String> ids = new TreeSet<>();
        for (MemberTimelineBaseModel model : adapter.getData()) {
            ids.add(((NEvents) model.getData()).id);
        }
        return ids;
    }
}
