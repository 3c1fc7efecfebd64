package com.seltanex.timehut.views.pig2019.home;

import static com.seltanex.timehut.views.pig2019.HomeTestSupport.addChild;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Date;

/** A1: the launcher's gates, and the four tabs for a signed-in user. */
@RunWith(StandInRunner.class)
public class Pig2019MainActivityTest {

    @Test
    public void signingInLandsOnTheFourTabs() {
        Accounts.User u = newUser();
        signIn(u);
        addChild("Leo", "son", "2019-05-01");

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.pig_2019_main_tab);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {activity.getString(R.string.moment_map), activity.getString(R.string.tags),
                activity.getString(R.string.family_chat), activity.getString(R.string.tab_me)};
        for (int i = 0; i < 4; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_layout_text);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(4, activity.mVP.getAdapter().getCount());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aSignedOutUserGoesToTheWelcomeScreen() {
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
        u.createdAt = new Date();
        signIn(u);

        Pig2019MainActivity activity = Robolectric.buildActivity(Pig2019MainActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddBabyForRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Skip goes on to the tabs, not back to the add-a-baby screen.
        AddBabyForRegisterActivity add = Robolectric.buildActivity(AddBabyForRegisterActivity.class, next).setup().get();
        add.findViewById(R.id.add_baby_for_register_skip_btn).performClick();
        Pig2019MainActivity home = Robolectric.buildActivity(Pig2019MainActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        assertFalse(home.isFinishing());
    }
}
