/*
 * Tests the forgotten-password flow with no session. An existing user's record gets a known area
 * code, a unique phone and an old password. The reset screen is launched with those values in its
 * intent, a code is requested and read back from the accounts store, and then the code is entered
 * with a new password. Once the screen finishes, the test checks that the server's record holds
 * the new password.
 */
package com.seltanex.timehut.views.MyInfo.AccountSecurity.password;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.existingUser;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.server.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A5: a forgotten password is replaced after an SMS code. */
@RunWith(StandInRunner.class)
public class ResetPasswordActivityTest {

    @Before
    public void startSignedOut() {
        // Every test here starts with no session, as for a user who cannot sign in.
        signedOut();
    }

    @Test
    public void resetsThePasswordWithACode() {
        Accounts.User u = existingUser();
        // The record is edited directly so the code request matches this user by area code and
        // phone.
        u.phoneCode = "44";
        u.phone = "7700" + unique();
        u.password = "forgotten";

        // The phone and area code arrive as extras, and the screen shows the area code with a
        // leading plus sign.
        Intent launch = new Intent().putExtra("phone", u.phone).putExtra("areaCode", "44");
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, launch).setup().get();
        assertEquals("+44", ((TextView) activity.findViewById(R.id.reset_pwd_area_code)).getText().toString());

        click(activity, R.id.reset_pwd_send_code);
        // The code is sent asynchronously, so the test polls for it before typing.
        waitUntil("the SMS code", () -> accounts().smsCode("44", u.phone) != null);
        type(activity, R.id.reset_pwd_code, accounts().smsCode("44", u.phone));
        type(activity, R.id.reset_pwd_new_pwd, "remember1");
        click(activity, R.id.reset_pwd_confirm);

        waitUntil("the screen to close", activity::isFinishing);
        // The old password is replaced on the server's record.
        assertEquals("remember1", u.password);
    }
}
