/*
 * Tests binding a phone and an email to a signed-in account by driving the real screens and then
 * checking both the server's user record and the locally cached user. In the phone flow, the
 * account-security screen starts the bind screen. The bind screen starts the login screen at
 * setup, with no click in between, and the phone and SMS code are entered there. The email flow
 * launches the bind screen directly with the email extra and submits its form. Each test waits for
 * the form to finish before comparing the stored values.
 */
package com.seltanex.timehut.views.MyInfo.AccountSecurity.bind;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.typeCode;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.newUser;
import static com.seltanex.timehut.views.pig2019.HomeTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.auth.login.LoginActivity;
import com.seltanex.timehut.views.pig2019.user.AccountSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Me -> Account: binding a phone (with the code sent to it) and an email. */
@RunWith(StandInRunner.class)
public class BindAccountActivityTest {

    @Test
    public void bindsAPhoneWithItsCode() {
        Accounts.User u = newUser();
        signIn(u);
        AccountSecurityActivity account = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // Runs pending work first, so the account screen is fully set up before its phone button
        // is clicked.
        idle();
        click(account, R.id.account_security_phone_btn);
        // Each next screen is built from the intent the previous one started, taken from its
        // Robolectric shadow, so the chain follows the app's own navigation.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(bind).getNextStartedActivity()).setup().get();
        // The login screen reached this way shows a back button.
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_back_btn).getVisibility());

        // The unique suffix keeps this phone from clashing with phones bound by other tests in the
        // same run.
        String phone = "555" + unique();
        type(login, R.id.bind_view_tv_phone, phone);
        click(login, R.id.bind_view_btnStartLogin);
        // The area code is shown with a leading sign, so substring(1) turns "+44" into "44", the
        // form the accounts store uses to key SMS codes.
        String areaCode = ((TextView) login.findViewById(R.id.bind_view_tv_area_code)).getText().toString().substring(1);
        // The code is issued asynchronously, so the test polls until the store holds one before
        // typing it.
        waitUntil("the code", () -> accounts().smsCode(areaCode, phone) != null);
        typeCode(login.findViewById(R.id.verificationCodeInput), accounts().smsCode(areaCode, phone));

        waitUntil("the form to close", login::isFinishing);
        // Both the server's record and the cached local user must carry the new phone.
        assertEquals(phone, u.phone);
        assertEquals(phone, UserProvider.getUser().phone);
    }

    @Test
    public void bindsAnEmailWithAPassword() {
        Accounts.User u = newUser();
        signIn(u);
        String email = "new" + unique() + "@example.com";
        // The BIND_EMAIL extra opens the email form directly, without going through the
        // account-security screen.
        BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class,
                new Intent().putExtra("bind", BindAccountActivity.BIND_EMAIL)).setup().get();
        type(bind, R.id.bind_account_email_et, email);
        type(bind, R.id.bind_account_password_et, "another1");
        click(bind, R.id.bind_account_confirm_btn);

        waitUntil("the screen to close", bind::isFinishing);
        // The server's record now holds both the new email and the new password.
        assertEquals(email, u.email);
        assertEquals("another1", u.password);
    }
}
