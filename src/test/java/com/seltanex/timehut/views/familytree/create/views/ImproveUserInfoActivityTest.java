/*
 * Checks that after an email sign-up, the profile screen saves the entered name to the server and
 * to the app's current user. The test goes through the real sign-up screen so that the profile
 * screen is built from the exact intent sign-up started. It then reads the account by email from
 * the server store and polls until both the server record and UserProvider show the new name.
 */
package com.seltanex.timehut.views.familytree.create.views;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.login.SignUpWithEmailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A10: a new account completes its profile (PATCH user). */
@RunWith(StandInRunner.class)
public class ImproveUserInfoActivityTest {

    @Before
    public void startSignedOut() {
        // Each test begins with no account signed in, so the sign-up below starts from a clean
        // state.
        signedOut();
    }

    @Test
    public void savesTheNameOnTheServer() {
        // unique() gives each run a different email, so the server always sees a new account.
        String email = "mia" + unique() + "@example.com";
        SignUpWithEmailActivity signUp = Robolectric.buildActivity(SignUpWithEmailActivity.class).setup().get();
        type(signUp, R.id.txtEmailRegister, email);
        type(signUp, R.id.txtPasswordRegister, "secret12");
        click(signUp, R.id.btnSignUp);
        // The screen finishes once sign-up succeeds, so finishing marks the moment the next intent
        // is available.
        waitUntil("the sign-up", signUp::isFinishing);
        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(ImproveUserInfoActivity.class.getName(), next.getComponent().getClassName());

        ImproveUserInfoActivity activity = Robolectric.buildActivity(ImproveUserInfoActivity.class, next).setup().get();
        type(activity, R.id.txtName, "Mia");
        click(activity, R.id.btn_done);

        Accounts.User u = accounts().findByEmail(email);
        // Both name checks are polled, since the save completes after the click returns.
        waitUntil("the name on the server", () -> "Mia".equals(u.name));
        waitUntil("the app's user", () -> "Mia".equals(UserProvider.getUser().display_name));
    }
}
