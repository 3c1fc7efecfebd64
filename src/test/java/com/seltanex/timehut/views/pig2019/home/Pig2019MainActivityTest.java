/*
 * Tests the gates Pig2019MainActivity checks when it is built, and its tabs. With no auth token
 * and no user it goes to LoadingActivity. A user with no name goes to ImproveUserInfoActivity. A
 * user created just now with no child goes to AddBabyForRegisterActivity. In each of these cases
 * it finishes itself. Otherwise it stays open with five tabs backed by the pager mVP. The other
 * tests cover where the chat unread badge sits, the tag-records deep link and the rating prompt on
 * resume. Each test sets up the account through the helpers before the activity is built, because
 * the gates are checked at setup.
 */
package com.seltanex.timehut.views.pig2019.home;

import static com.seltanex.timehut.views.ImageTag.TagTestSupport.tagOn;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.familytree.FamilyTestSupport.launched;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.dadJoins;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.babybook.AlbumTestSupport.photo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.SwitchToUriHelper;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.ImageTag.taglist.NTagListAdapter;
import com.seltanex.timehut.views.ImageTag.taglist.Pig2019TagListFragment;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;
import com.seltanex.timehut.views.im.chat.ChatActivity;
import com.seltanex.timehut.views.pig2019.chat.Pig2019ChatFragment;
import com.seltanex.timehut.views.pig2019.map.Pig2019MapFragment;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019AlbumFragment;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019MeFragment;
import com.seltanex.timehut.widgets.DialogGoogleplus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** A1: the launcher's gates, and the home tabs for a signed-in user. */
@RunWith(StandInRunner.class)
public class Pig2019MainActivityTest {

    /**
     * A signed-in user with one child passes every gate, so the home shows its tabs.
     */
    @Test
    public void signingInLandsOnTheHomeTabs() {
        Accounts.User u = newUser();
        signIn(u);
        addChild("Leo", "son", "2019-05-01");

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        // Each tab's label names the page it shows.
        TabLayout tabs = activity.findViewById(R.id.pig_2019_main_tab);
        // titles and pages are parallel arrays: index i pairs a tab's label with the fragment
        // class its page must hold.
        String[] titles = {"Timeline", "Map", "Chat", "Me", "Tags"};
        Class<?>[] pages = {Pig2019AlbumFragment.class, Pig2019MapFragment.class, Pig2019ChatFragment.class,
                Pig2019MeFragment.class, Pig2019TagListFragment.class};
        // The tab strip and the pager adapter must both have exactly five entries, one per label.
        assertEquals(titles.length, tabs.getTabCount());
        assertEquals(titles.length, activity.mVP.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View custom = tabs.getTabAt(i).getCustomView();
            // A tab may draw its label in a custom view or as plain tab text. Either way the same
            // label is compared.
            String title = custom != null ? ((TextView) custom.findViewById(R.id.main_tab_layout_text)).getText().toString()
                    : tabs.getTabAt(i).getText().toString();
            assertEquals(titles[i], title);
            tabs.getTabAt(i).select();
            // idle lets the pager move to the selected page before the current item is read.
            idle();
            // instantiateItem for the current position returns the fragment shown there, and its
            // class must match pages[i].
            assertEquals(pages[i], activity.mVP.getAdapter().instantiateItem(activity.mVP, activity.mVP.getCurrentItem()).getClass());
        }
        // If any gate had redirected, the activity would be finishing.
        assertTrue(!activity.isFinishing());
    }

    /** A relative's unread messages are counted over the Chat tab, not over another. */
    @Test
    public void theChatBadgeSitsOverTheChatTab() {
        // dadJoins adds a second user to the same family, so each user is a member the other can
        // chat with.
        Accounts.User me = newUser();
        Accounts.User dad = dadJoins(me);
        signIn(dad);
        // launched captures the Intent that ChatActivity.launchActivity would start for a chat
        // with me, and the dad's chat screen is built from it.
        Intent toMe = launched(host -> ChatActivity.launchActivity(host, MemberProvider.getInstance().getMemberById(String.valueOf(me.id))));
        ChatActivity dadsChat = Robolectric.buildActivity(ChatActivity.class, toMe).setup().get();
        // Two messages are sent, which is the "2" the badge must show.
        for (String text : new String[]{"Hello", "Dinner at seven?"}) {
            type(dadsChat, R.id.chat_input_et, text);
            click(dadsChat, R.id.chat_send_btn);
        }
        // Signing back in as me makes those two messages unread for the home about to be built.
        signIn(me);

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();
        idle();
        TextView badge = activity.findViewById(R.id.tvBadge1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        TabLayout tabs = activity.findViewById(R.id.pig_2019_main_tab);
        // Index 2 is the Chat tab, following the label order checked in
        // signingInLandsOnTheHomeTabs.
        View chatTab = tabs.getTabAt(2).view;
        // The badge is placed by its horizontal translation, so that value must fall between the
        // chat tab's left and right edges.
        assertTrue(badge.getTranslationX() > chatTab.getLeft() && badge.getTranslationX() < chatTab.getRight());
    }

    /** babybook://tagging_records without a tag opens the Tags tab on that child. */
    @Test
    public void theTagRecordsLinkOpensTheChildsTags() throws Exception {
        // Two children are added and only the second, Mia, has a tag. The link's baby_id must be
        // what picks her, not whichever child the tab opens on by default.
        Accounts.User me = newUser();
        signIn(me);
        addChild("Leo", "son", "2019-05-01");
        IMember mia = addChild("Mia", "daughter", "2020-01-01");
        // The photo is one day old (24 * 3600 seconds) and carries the tag "Zoo".
        tagOn(mia.getBabyId(), "Zoo", photo(me, mia.getBabyId(), System.currentTimeMillis() / 1000 - 24 * 3600));
        // The app started again.
        signIn(me);
        Pig2019MainActivity home = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        // With IN_MAIN_WEB, switchTo starts a new main activity. Its Intent is taken from home's
        // record and used to build a fresh activity below.
        SwitchToUriHelper.switchTo(home, "babybook://tagging_records?baby_id=" + mia.getBabyId(), SwitchToUriHelper.IN_MAIN_WEB);
        Pig2019MainActivity linked = Robolectric.buildActivity(Pig2019MainActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The link must land on the Tags tab's index.
        assertEquals(Pig2019TagListFragment.TAB_INDEX, linked.mVP.getCurrentItem());
        Pig2019TagListFragment page = (Pig2019TagListFragment) linked.mVP.getAdapter().instantiateItem(linked.mVP, Pig2019TagListFragment.TAB_INDEX);
        NTagListAdapter adapter = (NTagListAdapter) ((RecyclerView) page.getView().findViewById(R.id.tag_list_rv)).getAdapter();
        // The tag list loads later, so the test waits until the adapter holds data for Mia's baby
        // id.
        waitUntil("Mia's tags", () -> adapter.getData() != null && adapter.getData().getBabyId() == mia.getBabyId());
        assertEquals("Zoo", adapter.getData().getNormalTags().get(0).tag_name);
    }

    /** A user of more than 14 days with more than 5 moments is asked, once, to rate the app. */
    @Test
    public void aLongTimeUserIsAskedToRateWhenTheHomeComesToTheFront() {
        // The rule being tested: more than 14 days since signup and more than 5 moments.
        Accounts.User u = newUser();
        // 20 * 24 * 3600 * 1000 ms is 1,728,000,000 ms, twenty days before now, which is past the
        // 14-day threshold.
        u.createdAt = new Date(System.currentTimeMillis() - 20L * 24 * 3600 * 1000);
        signIn(u);
        // The user's own member has a baby id, and the six photos go to that album.
        long babyId = MemberProvider.getInstance().getMemberById(String.valueOf(u.id)).getBabyId();
        // Photos from 1 to 6 days ago give six moments, one more than the threshold of 5.
        for (int i = 1; i <= 6; i++)
            photo(u, babyId, System.currentTimeMillis() / 1000 - i * 24 * 3600);
        // The album the check counts: the user's own, as the app stores it when it is chosen.
        BabyProvider.setLastMyBabyId(babyId);

        ActivityController<Pig2019MainActivity> home = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        // The count is read from the moments stored on the device. The test waits until more than
        // 5 are there before the check can pass.
        waitUntil("the moments on the phone", () -> NMomentFactory.getInstance().getMomentCountByBabyId(babyId) > 5);
        // The prompt is checked when the home comes back to the front, so the pause and resume are
        // what trigger it.
        home.pause().resume();
        // The rating dialog is a fragment, so it is looked for among the activity's fragments
        // rather than as a plain dialog.
        waitUntil("the rating prompt", () -> home.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogGoogleplus));
    }

    @Test
    public void aSignedOutUserGoesToTheWelcomeScreen() {
        // Clearing both the token and the user makes the app look signed out.
        THNetworkHelper.setAuthToken(null);
        UserProvider.setUser(null);

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aProfileWithoutNameIsCompletedFirst() {
        Accounts.User u = newUser();
        // A signed-in user with a null name is sent to finish their profile before anything else.
        u.name = null;
        signIn(u);

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImproveUserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewUserWithoutFamilyAddsABabyFirst() {
        Accounts.User u = newUser();
        // createdAt is set to now and no child is added, which together make a new user with no
        // family.
        u.createdAt = new Date();
        signIn(u);

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBabyForRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Skip goes on to the tabs, not back to the add-a-baby screen.
        AddBabyForRegisterActivity add = Robolectric.buildActivity(AddBabyForRegisterActivity.class, next).setup().get();
        add.findViewById(R.id.add_baby_for_register_skip_btn).performClick();
        // The home built from the Intent that Skip started must pass its gates this time. If it
        // redirected back to add-a-baby, it would be finishing.
        Pig2019MainActivity home = Robolectric.buildActivity(Pig2019MainActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        assertFalse(home.isFinishing());
    }
}
