/*
 * Drives the welcome screen with Robolectric. Each test starts signed out, builds LoadingActivity,
 * acts on its views, then checks the started intents, the latest toast or the server's account
 * store. The guide test reads both pagers, opens email sign-in for a result and hands back
 * RESULT_OK. The tip test stores the last sign-in type in shared preferences before the screen
 * exists and waits for its toast. The Facebook test registers a token with the account store,
 * feeds the activity's callback a login result built from that token, and then looks for the new
 * account, a live session and the route to adding a baby.
 */
package com.seltanex.timehut.views.auth.loading;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginResult;
import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.login.LoginWithMailActivity;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

/** A2 welcome screen, A3 Facebook sign-in (with A9's routing of a new account). */
@RunWith(StandInRunner.class)
public class LoadingActivityTest {

    @Before
    public void startSignedOut() {
        signedOut();
    }

    @Test
    public void showsTheGuideAndOpensEmailSignIn() {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The picture pager and the guide text pager are counted separately, so changing the page
        // count of either one fails here.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.app_guide_text_vp)).getAdapter().getCount());

        // click idles the main looper, so the start is already recorded when the next line reads
        // it.
        click(activity, R.id.btn_login);
        // Taken from the for-result queue; the same intent is handed back below so the result
        // matches this request.
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginWithMailActivity.class.getName(), next.intent.getComponent().getClassName());
        // The default is false, so the assertion also fails when the extra is missing.
        assertTrue(next.intent.getBooleanExtra("show_phone_login", false));

        // Signed in there: the welcome screen closes too.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK, null);
        // receiveResult runs onActivityResult with RESULT_OK and no data; the screen must finish
        // on that code alone.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tipsTheLastSignInType() {
        // Written before the activity is built, so the stored type is already there when the
        // screen starts.
        SharedPreferenceProvider.getInstance().putAppSPString("LATEST_LOGIN_TYPE", "email");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Built from the same two resources the app formats, so the check holds in any locale.
        String expected = activity.getString(R.string.latest_login_type, activity.getString(R.string.email));
        // The tip comes about 5 s after entry.
        waitUntil("the tip", () -> expected.equals(latestToast()));
    }

    @Test
    public void signsUpWithFacebook() {
        // Both values are made unique so this run's token and Facebook user never meet accounts
        // left by other tests in the shared store.
        String fbToken = "fb-" + unique();
        String uid = "10" + unique();
        // Facebook handed this token to its user; the stand-in server asks "Facebook" about it.
        accounts().facebookIssued(fbToken, uid, "Fiona Book", null);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The button is clicked as a user would click it; the SDK's answer is then given by
        // calling onSuccess directly.
        click(activity, R.id.btn_fb_login);
        // What the Facebook SDK hands the app's callback after the user agreed.
        AccessToken token = new AccessToken(fbToken, "app-id", uid, Arrays.asList("email", "public_profile"),
                Collections.<String>emptyList(), Collections.<String>emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600 * 1000L), new Date(), null);
        // Also set as the current token, so any code reading AccessToken.getCurrentAccessToken()
        // sees the same token the callback gets.
        AccessToken.setCurrentAccessToken(token);
        // The granted permissions are the token's own; the denied set is empty.
        activity.onSuccess(new LoginResult(token, new HashSet<>(token.getPermissions()), new HashSet<String>()));

        // The sign-in answer comes on a network thread; waitUntil idles the looper until the
        // screen finishes, or fails after 10 s.
        waitUntil("the screen to close", activity::isFinishing);
        Accounts.User u = accounts().findByFacebook(uid);
        assertNotNull(u);
        // The name comes from what Facebook reported for this token, not from anything typed in
        // the app.
        assertEquals("Fiona Book", u.name);
        // The auth token the app stored must be a live session on the server.
        assertTrue(accounts().isSignedIn(THNetworkHelper.getAuthToken()));
        // A new account with no family yet goes on to add a baby.
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Other screens may be started first; this skips them until AddBabyForRegisterActivity,
        // and ends at null if it never came.
        while (next != null && !AddBabyForRegisterActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("AddBabyForRegisterActivity started", next);
    }
}
