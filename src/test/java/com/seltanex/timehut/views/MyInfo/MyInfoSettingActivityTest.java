/*
 * Covers three behaviours of the settings screen for a signed-in user: logging out through a
 * confirm dialog, recreation keeping a single menu fragment, and a newer-version mark on the about
 * row. The logout test polls the fragment manager until the dialog has a view and clicks its
 * confirm button. It then polls started intents until the loading screen appears, and checks that
 * both the network login state and the local user are cleared. The version test records a newer
 * version through UpdateChecker before the screen is built, so the screen can show it at setup.
 */
package com.seltanex.timehut.views.MyInfo;

import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.helper.UpdateChecker;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.server.model.VersionInfo;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

/** K1: logging out from the settings ends the session and returns to the welcome screen. */
@RunWith(StandInRunner.class)
public class MyInfoSettingActivityTest {

    @Test
    public void logOutReturnsToTheWelcomeScreen() {
        Accounts.User u = newUser();
        signIn(u);
        MyInfoSettingActivity activity = Robolectric.buildActivity(MyInfoSettingActivity.class).setup().get();

        click(activity, R.id.myInfo_setting_logOutBtn);
        AtomicReference<SimpleDialogTwoBtn> dialog = new AtomicReference<>();
        // The dialog is shown through the fragment manager and gets its view later, so the loop
        // waits for an instance whose view exists; one without a view has no button to click.
        waitUntil("the confirm dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SimpleDialogTwoBtn && f.getView() != null)
                    dialog.set((SimpleDialogTwoBtn) f);
            }
            return dialog.get() != null;
        });
        assertNotNull(dialog.get().getView().findViewById(R.id.simple_two_btn_confirm));
        dialog.get().getView().findViewById(R.id.simple_two_btn_confirm).performClick();

        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil("the welcome screen", () -> {
            // getNextStartedActivity removes each intent it returns, so each poll takes the next
            // one and keeps it only if it targets LoadingActivity; any other started screen is
            // skipped.
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null && LoadingActivity.class.getName().equals(i.getComponent().getClassName()))
                next.set(i);
            return next.get() != null;
        });
        assertFalse(THNetworkHelper.isLogin());
        assertFalse(UserProvider.hasUser());
        // Masking leaves only the CLEAR_TASK bit, so the check passes whatever other flags are
        // set, as long as the back stack is cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.get().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Test
    public void rotatingKeepsASingleSettingsMenu() {
        signIn(newUser());
        ActivityController<MyInfoSettingActivity> controller = Robolectric.buildActivity(MyInfoSettingActivity.class).setup();

        // Recreating destroys and rebuilds the activity as a rotation does; if a restored menu and
        // a freshly added one both existed, the count below would be 2.
        controller.recreate();

        int menus = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MyInfoSettingFragment)
                menus++;
        }
        assertEquals(1, menus);
    }

    @Test
    public void aNewerVersionIsMarkedOnTheAboutRow() {
        signIn(newUser());
        VersionInfo info = new VersionInfo();
        // Integer.MAX_VALUE puts the stored version above the installed one, whatever that is.
        info.version_code = Integer.MAX_VALUE;
        // Recorded before the screen is built, so the screen can read it during setup.
        new UpdateChecker(null, null, false).updateNewVersion(info);

        MyInfoSettingActivity activity = Robolectric.buildActivity(MyInfoSettingActivity.class).setup().get();

        ViewGroup about = activity.findViewById(R.id.myInfo_setting_aboutBtn);
        boolean marked = false;
        // The row counts as marked if any child that has an id is visible; children without an id
        // are ignored.
        for (int i = 0; i < about.getChildCount(); i++)
            marked |= about.getChildAt(i).getVisibility() == View.VISIBLE && about.getChildAt(i).getId() != View.NO_ID;
        assertTrue(marked);
    }
}
