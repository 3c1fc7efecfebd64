/*
 * Robolectric tests of the email sign-up screen. Each test starts signed out, types an email and a
 * password, taps sign-up, and then checks the server's account store together with the screen's
 * result and the next activity it started. One test uses a fresh address; the other uses an
 * address that an existing account already holds.
 */
package com.seltanex.timehut.views.auth.login;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.existingUser;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A7: register with email. */
@RunWith(StandInRunner.class)
public class SignUpWithEmailActivityTest {

    @Before
    public void startSignedOut() {
        // Runs before every test so that no session left by an earlier test changes what the
        // sign-up screen does.
        signedOut();
    }

    @Test
    public void registersAndAsksForTheProfile() {
        // unique() makes the address differ on every run, so findByEmail can only match the
        // account this sign-up creates.
        String email = "new" + unique() + "@example.com";
        SignUpWithEmailActivity activity = Robolectric.buildActivity(SignUpWithEmailActivity.class).setup().get();
        type(activity, R.id.txtEmailRegister, email);
        type(activity, R.id.txtPasswordRegister, "secret12");
        click(activity, R.id.btnSignUp);

        // Sign-up completes asynchronously, so this polls until the activity calls finish instead
        // of asserting straight after the click.
        waitUntil("the screen to close", activity::isFinishing);
        // The account is looked up by the exact typed address; a null here means the server never
        // registered it.
        Accounts.User u = accounts().findByEmail(email);
        assertNotNull(u);
        assertEquals("secret12", u.password);
        // RESULT_OK is what the caller sees; a failed sign-up (next test) leaves the screen open
        // with no result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A new account has no name yet: the profile screen comes next.
        assertEquals(ImproveUserInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenEmailShowsTheServersError() {
        // The account's email and password are then set on this returned object; after the
        // attempt, the same object's password is checked to be unchanged.
        Accounts.User taken = existingUser();
        taken.email = "taken" + unique() + "@example.com";
        taken.password = "secret12";

        SignUpWithEmailActivity activity = Robolectric.buildActivity(SignUpWithEmailActivity.class).setup().get();
        type(activity, R.id.txtEmailRegister, taken.email);
        // A different password from the stored one, so the final check can tell whether the
        // attempt overwrote the account.
        type(activity, R.id.txtPasswordRegister, "other123");
        click(activity, R.id.btnSignUp);

        // The toast must match the server's error text exactly; any other toast keeps waiting
        // until waitUntil gives up.
        waitUntil("the error toast", () -> "This email is already registered".equals(latestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("secret12", taken.password);
        // Unlike the success case, no profile screen is started when registration is refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
