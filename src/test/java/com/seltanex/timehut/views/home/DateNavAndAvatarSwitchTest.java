package com.seltanex.timehut.views.home;

import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.base.DataNavImpl;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.moment.NEventsFactory;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.MomentRoutes;
import com.seltanex.timehut.views.home.dialog.FeedAvatarSwitchDialog;
import com.seltanex.timehut.views.home.drawers.nav.BabybookDateNavFragment;
import com.seltanex.timehut.views.home.drawers.nav.HomeNavListFragment;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.widgets.DateSelectDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * B5: the timeline's date drawer and the avatar switch popup. No screen of the first commit opens
 * either (nothing calls BabybookDateNavFragment.getInstance or FeedAvatarSwitchDialog.showIt, and
 * no activity implements HomeNavListFragment.DataNavImplProvider), so each is opened through its
 * own entry point: the drawer on a screen whose timeline it scrolls, the popup on the home screen.
 */
@RunWith(StandInRunner.class)
public class DateNavAndAvatarSwitchTest {
    private ActivityController<?> screen;

    /** Closes the test's screen, so that it leaves the event bus to the next test's. */
    @After
    public void closeScreen() {
        if (screen != null)
            screen.pause().stop().destroy();
    }

    /** A screen with a timeline, hosting the drawer; it notes what the drawer asks of it. */
    public static class TimelineHost extends FragmentActivity implements HomeNavListFragment.DataNavImplProvider, DataNavImpl {
        final List<String> asked = new ArrayList<>();

        @Override
        public DataNavImpl getDataNavImpl() {
            return this;
        }

        @Override
        public void closeNav() {
            asked.add("close");
        }

        @Override
        public void scrollToDate(int month, int day) {
            asked.add("date " + month + " " + day);
        }

        @Override
        public void scrollToPosition(int rowPosition, int subPosition) {
            asked.add("position " + rowPosition + " " + subPosition);
        }

        @Override
        public int getCurrentIndex() {
            return 0;
        }
    }

    @Test
    public void theDateDrawerListsTheAgesWithPhotosAndMovesTheTimeline() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        photo(u, leo, 2019, Calendar.AUGUST, 10);
        photo(u, leo, 2020, Calendar.JULY, 15);
        photo(u, leo, 2020, Calendar.OCTOBER, 2);
        // The timeline shows Leo, whose albums are on the device.
        MemberProvider.getInstance().setLatestCurrentMemberId(leo.getMId());
        NEventsFactory.getInstance().doGetNextPageByRebuildNavBar(leo.getBabyId(), null);

        ActivityController<TimelineHost> controller = Robolectric.buildActivity(TimelineHost.class).setup();
        screen = controller;
        TimelineHost host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, BabybookDateNavFragment.getInstance()).commitNow();
        ExpandableListView list = host.findViewById(R.id.lvNavigator);
        settle();
        assertEquals(Arrays.asList("Newest", "1 year", "First year"), rows(list));

        click(list, 0);
        click(list, 1);
        assertEquals(Arrays.asList("Newest", "1 year", "1 year 5 months", "1 year 2 months", "First year"), rows(list));

        host.findViewById(R.id.layoutJumpToDate).performClick();
        DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_select_picker)).updateDate(2020, Calendar.JULY, 20);
        dialog.getTvConfirm().performClick();
        host.findViewById(R.id.ivDrawer).performClick();

        // Newest, Leo's age on the day picked (14 months 19 days), then the drawer closes.
        assertEquals(Arrays.asList("position " + Integer.MAX_VALUE + " 0", "position 14 19", "close"), host.asked);
    }

    @Test
    public void theAvatarPopupListsTheKnownMembersAndReportsTheOneChosen() {
        Accounts.User u = newUser();
        signIn(u);
        IMember leo = addChild("Leo", "son", "2019-05-01");
        ActivityController<Pig2019MainActivity> controller = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        screen = controller;
        Pig2019MainActivity home = controller.get();
        AtomicReference<IMember> chosen = new AtomicReference<>();

        FeedAvatarSwitchDialog.showIt(home.getSupportFragmentManager(),
                Arrays.asList(String.valueOf(u.id), "0", leo.getMId()), 600, 300, chosen::set);
        settle();
        FeedAvatarSwitchDialog popup = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedAvatarSwitchDialog)
                popup = (FeedAvatarSwitchDialog) f;
        }
        RecyclerView rows = popup.getDialog().findViewById(R.id.feed_avatar_switch_dialog_rv);

        // The unknown id has no row; the user has no birthday, Leo's age is shown.
        assertEquals(2, rows.getAdapter().getItemCount());
        View me = rows.findViewHolderForAdapterPosition(0).itemView;
        View leoRow = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(home.getString(R.string.relation_me), text(me, R.id.feed_avatar_dialog_name_tv));
        assertEquals(View.GONE, me.findViewById(R.id.feed_avatar_dialog_birthday_tv).getVisibility());
        assertEquals(leo.getMDisplayBirthdayAge(), text(leoRow, R.id.feed_avatar_dialog_birthday_tv));

        leoRow.performClick();
        settle();
        assertEquals(leo.getMId(), chosen.get().getMId());
        assertFalse(popup.isAdded());
    }

    /** A photo of the member on the server, taken at noon of that day. */
    private static void photo(Accounts.User u, IMember member, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, 12, 0);
        MomentRoutes.get().createMoment(u, member.getBabyId(), "{\"client_id\":\"" + UUID.randomUUID()
                + "\",\"type\":\"picture\",\"taken_at_gmt\":" + c.getTimeInMillis() / 1000
                + ",\"picture\":\"http://127.0.0.1/photos/" + UUID.randomUUID() + ".jpg\"}", null);
    }

    /** Taps the row at this position of the drawer's list. */
    private static void click(ExpandableListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The texts of the drawer's rows, top down. */
    private static List<String> rows(ExpandableListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.home_nav_group_tv);
            if (tv == null)
                tv = list.getChildAt(i).findViewById(R.id.home_nav_child_tv);
            texts.add(tv.getText().toString());
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the main looper run what is due, layout passes included. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
