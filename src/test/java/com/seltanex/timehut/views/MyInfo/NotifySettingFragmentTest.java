/*
 * Turns one notification switch off, polls the server's per-user settings until they reflect it,
 * then removes the copy kept on the device and opens a fresh settings screen. The switch is still
 * off there, so its value must have come from the server. The like switch serves as the sign that
 * the server's values have loaded, because the caption switch is off both before loading and after
 * it.
 */
package com.seltanex.timehut.views.MyInfo;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.server.SettingRoutes;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** K2: a notification switch turned off stays off after a restart, because the server kept it. */
@RunWith(StandInRunner.class)
public class NotifySettingFragmentTest {

    @Test
    public void aSwitchSurvivesARestartBecauseTheServerKeptIt() {
        Accounts.User u = newUser();
        signIn(u);

        ActivityController<MyInfoSettingActivity> controller = Robolectric.buildActivity(MyInfoSettingActivity.class).setup();
        MyInfoSettingActivity activity = controller.get();
        // Opens the notification settings from the settings menu.
        click(activity, R.id.myInfo_setting_notifyBtn);
        Switch caption = activity.findViewById(R.id.swtNewCaptionMobile);
        // The server's switches start on.
        waitUntil("the server's switches", caption::isChecked);

        // Tapping the row flips the switch at once; the server is updated asynchronously, hence
        // the poll below.
        click(activity, R.id.ll_setting_new_caption);
        assertFalse(caption.isChecked());
        waitUntil("the server to keep it", () -> !SettingRoutes.get().of(u).get("push_new_caption"));
        // Only the caption setting changed; the like setting is still on.
        assertTrue(SettingRoutes.get().of(u).get("push_comment_like"));

        // Restart without the copy kept on the device: the switch is read from the server.
        controller.pause().stop().destroy();
        // Removing the "notification_setting" user preferences leaves the new screen nothing to
        // read from the device.
        SharedPreferenceProvider.getInstance().removeUserSP("notification_setting");
        MyInfoSettingActivity again = Robolectric.buildActivity(MyInfoSettingActivity.class).setup().get();
        click(again, R.id.myInfo_setting_notifyBtn);
        Switch captionAgain = again.findViewById(R.id.swtNewCaptionMobile);
        Switch like = again.findViewById(R.id.swtNewComLikeMobile);
        // Waiting on the caption switch would not work, since it is unchecked even before loading;
        // the like switch turns on only once the server's values arrive.
        waitUntil("the server's switches", like::isChecked);
        assertFalse(captionAgain.isChecked());
    }
}
