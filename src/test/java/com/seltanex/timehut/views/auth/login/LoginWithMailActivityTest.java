/*
 * Drives email sign-in and sign-out against the server's account store. The private signIn helper
 * types email and password, taps the button and waits for the screen to finish. Some tests use it,
 * and others repeat its steps inline to watch for errors. The checks cover the server's session
 * for the stored auth token, the user cached in UserProvider, the next activity, toasts for
 * refused input, and, on sign-out, the chat client's unread count. Every test starts signed out
 * and makes its own unique email, since the app's singletons are shared between tests.
 */
package com.seltanex.timehut.views.auth.login;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.backgroundCrashesOf;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.existingUser;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.im.chat.THIMClient;
import com.seltanex.timehut.views.im.chat.THIMLocalService;
import com.seltanex.timehut.views.pig2019.HomeTestSupport;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;

/** A7: sign in with email and password. */
@RunWith(StandInRunner.class)
public class LoginWithMailActivityTest {

    @Before
    public void startSignedOut() {
        signedOut();
    }

    @Test
    public void signsInWithEmailAndPassword() {
        Accounts.User u = existingUser();
        u.email = "ann" + unique() + "@example.com";
        u.password = "secret12";

        LoginWithMailActivity activity = Robolectric.buildActivity(LoginWithMailActivity.class).setup().get();
        // The user is in the family before the server's list arrives; no background work fails.
        assertEquals(new ArrayList<Throwable>(), backgroundCrashesOf(() -> {
            type(activity, R.id.txtEmailLogin, u.email);
            type(activity, R.id.txtPasswordLogin, "secret12");
            click(activity, R.id.btnEmailLogin);
            waitUntil("the screen to close", activity::isFinishing);
        }));
        // RESULT_OK is what the welcome screen's test treats as the cue to close.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(accounts().isSignedIn(THNetworkHelper.getAuthToken()));
        // The user cached in the app must be the account that just signed in.
        assertEquals(u.id, UserProvider.getUser().id);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Pig2019MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A user who signed up today and already has a child goes to the tabs, as the launcher would. */
    @Test
    public void newUserWithAChildLandsOnTheTabs() {
        Accounts.User u = HomeTestSupport.newUser();
        u.createdAt = new Date();
        HomeTestSupport.signIn(u);
        HomeTestSupport.addChild("Leo", "son", "2019-05-01");
        // Dropped after the setup, so the email screen starts with no session.
        signedOut();

        // HomeTestSupport.PASSWORD is the password used for accounts made by
        // HomeTestSupport.newUser.
        LoginWithMailActivity activity = signIn(u.email, HomeTestSupport.PASSWORD);
        assertEquals(Pig2019MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A12: signing out ends the session on the server and in the chat client; another user signing
     * in next gets a new session and none of the first user's unread messages.
     */
    @Test
    public void signsOutAndInAgain() {
        Accounts.User u = existingUser();
        u.email = "out" + unique() + "@example.com";
        u.password = "secret12";
        LoginWithMailActivity first = signIn(u.email, "secret12");
        String oldToken = THNetworkHelper.getAuthToken();
        // Clears the conversation in view, so the incoming message counts as unread.
        THIMClient.setChatting(null);
        // A message from "im-dad" to this user's chat id, "im" followed by the account id.
        THIMLocalService.getInstance().send(new THIMLocalService.Message("im-dad", "im" + u.id, "Hi", null, 1L));
        assertEquals(1, THIMClient.getUnreadCountSum());

        // Called in the order the app uses to sign out; afterwards neither a login nor a cached
        // user may remain.
        Global.logout(first);
        Global.reLogin(first);
        assertFalse(THNetworkHelper.isLogin());
        assertFalse(UserProvider.hasUser());
        Intent relogin = shadowOf(first).getNextStartedActivity();
        // Skips other started screens until the welcome screen, and ends at null if it never
        // opened.
        while (relogin != null && !LoadingActivity.class.getName().equals(relogin.getComponent().getClassName())) {
            relogin = shadowOf(first).getNextStartedActivity();
        }
        assertNotNull("the welcome screen opened", relogin);
        // The server ends the session after the app's request, so this waits instead of asserting
        // at once.
        waitUntil("the server to end the session", () -> !accounts().isSignedIn(oldToken));

        Accounts.User v = existingUser();
        v.email = "next" + unique() + "@example.com";
        v.password = "secret12";
        signIn(v.email, "secret12");
        assertTrue(accounts().isSignedIn(THNetworkHelper.getAuthToken()));
        // A different token shows the second user got a new session instead of the old one.
        assertNotEquals(oldToken, THNetworkHelper.getAuthToken());
        assertEquals(v.id, UserProvider.getUser().id);
        // Zero unread shows the first user's message did not carry over to the next user.
        assertEquals(0, THIMClient.getUnreadCountSum());
    }

    /**
     * Success is judged by the screen finishing; a refused sign-in fails in waitUntil after 10 s
     * and lists the requests the server saw.
     */
    private static LoginWithMailActivity signIn(String email, String password) {
        LoginWithMailActivity activity = Robolectric.buildActivity(LoginWithMailActivity.class).setup().get();
        type(activity, R.id.txtEmailLogin, email);
        type(activity, R.id.txtPasswordLogin, password);
        click(activity, R.id.btnEmailLogin);
        waitUntil("the sign-in", activity::isFinishing);
        return activity;
    }

    @Test
    public void wrongPasswordShowsTheServersError() {
        Accounts.User u = existingUser();
        u.email = "bob" + unique() + "@example.com";
        u.password = "secret12";

        LoginWithMailActivity activity = Robolectric.buildActivity(LoginWithMailActivity.class).setup().get();
        type(activity, R.id.txtEmailLogin, u.email);
        type(activity, R.id.txtPasswordLogin, "notmine1");
        click(activity, R.id.btnEmailLogin);

        // The toast text is the server's error message, shown as it arrives.
        waitUntil("the error toast", () -> "Wrong password".equals(latestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyEmailIsRefusedBeforeAnyRequest() {
        LoginWithMailActivity activity = Robolectric.buildActivity(LoginWithMailActivity.class).setup().get();
        // Counted before the click, so served sees only requests the click caused.
        int before = requestCount();
        type(activity, R.id.txtPasswordLogin, "secret12");
        click(activity, R.id.btnEmailLogin);

        // Only that a toast appeared is checked; its wording comes from the app.
        assertNotNull("the app's own message", latestToast());
        // No sign-in request may reach the server while the email is empty.
        assertFalse(served(before, "POST users/sign_in"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leadsToEmailSignUpAndPhoneSignIn() {
        // Launched the way the welcome screen launches it, with show_phone_login set, so the phone
        // sign-in link must be present.
        Intent launch = new Intent().putExtra("show_phone_login", true);
        LoginWithMailActivity activity = Robolectric.buildActivity(LoginWithMailActivity.class, launch).setup().get();
        click(activity, R.id.btnToEmailSignUp);
        // getNextStartedActivity consumes each intent it returns, so the next check sees only the
        // phone screen.
        assertEquals(SignUpWithEmailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, R.id.btnToPhoneLogin);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
