/*
 * Signs in a user with a known nickname, starts the main activity and selects the tab at index 3.
 * It then checks that the name view shows the nickname and the email on two lines. Seven views are
 * clicked in turn, and after each click the test checks through the activity's Robolectric shadow
 * that the activity class at the same index of a parallel array was started. Last, the activity is
 * driven through pause, stop and destroy.
 */
package com.seltanex.timehut.views.pig2019.timeline;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.MyInfo.MyInfoSettingActivity;
import com.seltanex.timehut.views.MyInfo.NewRateActivity;
import com.seltanex.timehut.views.MyInfo.edit.EditUserInfoActivity;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.timehut.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.user.AccountSecurityActivity;
import com.seltanex.timehut.views.upload.queue.mvp.NewUploadQueueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** B4: the Me tab shows the signed-in user, and each of its buttons opens its screen. */
@RunWith(StandInRunner.class)
public class Pig2019MeFragmentTest {

    @Test
    public void showsTheUserAndOpensTheScreensOfItsButtons() {
        Accounts.User u = newUser();
        u.nickname = "Annie";
        signIn(u);
        ActivityController<Pig2019MainActivity> controller = Robolectric.buildActivity(Pig2019MainActivity.class).setup();
        Pig2019MainActivity activity = controller.get();

        TabLayout tabs = activity.findViewById(R.id.pig_2019_main_tab);
        // Index 3 is taken to be the Me tab. The idle() call comes before any view lookup, so the
        // tab switch has run first.
        tabs.getTabAt(3).select();
        idle();

        TextView name = activity.findViewById(R.id.pig_mine_name_tv);
        // The name view joins the nickname, a newline and the email, e.g. "Annie\n" followed by
        // the new user's email.
        assertEquals("Annie\n" + u.email, name.getText().toString());

        // buttons and screens are parallel arrays: a click on buttons[i] must start screens[i], so
        // a new button needs its screen at the same index. The name view is also clickable and is
        // expected to open EditUserInfoActivity.
        int[] buttons = {R.id.pig_mine_name_tv, R.id.pig_mine_vip_btn, R.id.pig_mine_upload_queue_btn,
                R.id.pig_mine_account_btn, R.id.pig_mine_rate_btn, R.id.pig_mine_setting_btn, R.id.pig_mine_feedback_btn};
        Class<?>[] screens = {EditUserInfoActivity.class, VIPDetail_PolicyV2_Activity.class, NewUploadQueueActivity.class,
                AccountSecurityActivity.class, NewRateActivity.class, MyInfoSettingActivity.class, FeedbackHistoryActivity.class};
        ShadowActivity shadow = shadowOf(activity);
        // Clearing the queue drops activities started while the main activity was set up, so the
        // first getNextStartedActivity answers the first click.
        shadow.clearNextStartedActivities();
        for (int i = 0; i < buttons.length; i++) {
            click(activity, buttons[i]);
            // Each call takes one started intent off the queue; a click that starts nothing makes
            // it return null, and getComponent then throws.
            assertEquals(screens[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        controller.pause().stop().destroy();
    }
}
