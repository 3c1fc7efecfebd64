/*
 * Signs an existing user in through the mail screen and puts an invite code on the clipboard. It
 * then opens another screen and expects the code to reach the server and be kept in
 * GlobalData.gConnectId. The server's "not valid" toast is expected too, since no family issued
 * the code. setUp signs out first, so the user is signed in only by this test's own steps.
 */
package com.seltanex.timehut.base.activity;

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

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.login.LoginWithMailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A11: an invite code on the clipboard is sent once a signed-in user opens a screen. */
@RunWith(StandInRunner.class)
public class InviteCodeClipboardTest {

    @Before
    public void startSignedOut() {
        signedOut();
    }

    @Test
    public void sendsTheClipboardCodeOfASignedInUser() {
        Accounts.User u = existingUser();
        // A unique e-mail keeps this account apart from those of other tests using the same
        // server.
        u.email = "clip" + unique() + "@example.com";
        u.password = "secret12";
        LoginWithMailActivity signIn = Robolectric.buildActivity(LoginWithMailActivity.class).setup().get();
        type(signIn, R.id.txtEmailLogin, u.email);
        type(signIn, R.id.txtPasswordLogin, "secret12");
        click(signIn, R.id.btnEmailLogin);
        // The screen finishes once sign-in succeeds; the clipboard is set only after that, so the
        // code is read by a signed-in user.
        waitUntil("the sign-in", signIn::isFinishing);

        // The code is unique per run, so gConnectId can only equal it if this test's request set
        // it.
        String code = "time#" + unique() + "#hut";
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("", code));
        // The count is taken before the second screen opens, so served looks only at requests made
        // after it.
        int before = requestCount();
        // Any screen of the app looks at the clipboard when it comes to the front.
        Robolectric.buildActivity(LoginWithMailActivity.class).setup();

        waitUntil("the code to reach the server", () -> served(before, "PUT family_invitations/connect"));
        assertEquals(code, GlobalData.gConnectId);
        // No family has issued this code: the server's answer is shown.
        waitUntil("the server's answer", () -> "This invitation code is not valid".equals(latestToast()));
    }
}
