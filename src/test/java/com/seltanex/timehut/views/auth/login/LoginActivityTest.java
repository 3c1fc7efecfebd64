/*
 * Tests the phone screen end to end against the server's account store. startWithPhone is the
 * shared first half: it types a number, taps start, waits until the server has issued an SMS code
 * and answered the login_available check, and returns that code. A test then types the code into
 * the boxes or switches to the password form. Accounts are seeded with existingUser and given the
 * screen's current area code, so app and server agree on the number. Each test then checks the
 * session token, the account store and which activity was started next.
 */
package com.seltanex.timehut.views.auth.login;

import static com.seltanex.timehut.views.auth.AuthTestSupport.accounts;
import static com.seltanex.timehut.views.auth.AuthTestSupport.click;
import static com.seltanex.timehut.views.auth.AuthTestSupport.existingUser;
import static com.seltanex.timehut.views.auth.AuthTestSupport.idle;
import static com.seltanex.timehut.views.auth.AuthTestSupport.latestToast;
import static com.seltanex.timehut.views.auth.AuthTestSupport.requestCount;
import static com.seltanex.timehut.views.auth.AuthTestSupport.served;
import static com.seltanex.timehut.views.auth.AuthTestSupport.signedOut;
import static com.seltanex.timehut.views.auth.AuthTestSupport.type;
import static com.seltanex.timehut.views.auth.AuthTestSupport.typeCode;
import static com.seltanex.timehut.views.auth.AuthTestSupport.unique;
import static com.seltanex.timehut.views.auth.AuthTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.StandInRunner;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.server.Accounts;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Date;

/** A4-A6 and A8: phone sign-in / sign-up with an SMS code or a password, set password, area code. */
@RunWith(StandInRunner.class)
public class LoginActivityTest {

    @Before
    public void startSignedOut() {
        signedOut();
    }

    /**
     * Drops the first character, the plus sign: "+86" gives "86", the form the account store keys
     * phones by.
     */
    private static String areaCode(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_area_code)).getText().toString().substring(1);
    }

    /** Types the phone on the start form and goes on to the code form; returns the code sent. */
    private static String startWithPhone(LoginActivity activity, String phone) {
        // Counted before the click, so served only looks at requests this call caused.
        int before = requestCount();
        type(activity, R.id.tv_phone, phone);
        click(activity, R.id.btnStartLogin);
        String code = areaCode(activity);
        // Both conditions are needed: the code lets the test go on, and the check's answer decides
        // which form the screen shows.
        waitUntil("the code and the account check", () -> accounts().smsCode(code, phone) != null
                && served(before, "GET users/login_available"));
        // Let the account check's answer reach the screen.
        for (int i = 0; i < 10; i++) {
            // Ten rounds of idling with 30 ms real sleeps, about 300 ms in all, let the answer
            // posted from the network thread reach the screen before the visibility check.
            idle();
            sleep(30);
        }
        // Fails here if the screen never switched to the code form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verify_layout).getVisibility());
        return accounts().smsCode(code, phone);
    }

    /**
     * An interruption is rethrown unchecked, so callers need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the class name of the oldest started activity not yet read, and fails when none was
     * started.
     */
    private static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a next screen", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void registersWithPhoneAndCode() {
        // "138" plus eight zero-padded digits: unique() "12345678901" gives 12345678901 %
        // 100000000 = 45678901, so the phone is "13845678901".
        String phone = String.format("138%08d", Long.parseLong(unique()) % 100000000);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A phone number of China: picked from the area codes.
        click(activity, R.id.tv_area_code);
        // The picker is never built; its OK result with "+86" is delivered directly, in the same
        // form GetCountryCodeActivity returns.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("countryNumber", "+86"));
        String code = startWithPhone(activity, phone);
        // No button is clicked: filling the last box must submit the code on its own.
        typeCode(activity.findViewById(R.id.verificationCodeInput), code);

        waitUntil("the screen to close", activity::isFinishing);
        // Looked up with "86", the code without its plus sign.
        Accounts.User u = accounts().findByPhone("86", phone);
        assertNotNull(u);
        // The account is known to be of China, in the server and in the app (which then offers the stickers).
        assertEquals("cn", u.country);
        assertFalse(Global.isOverseaAccount());
        assertTrue(accounts().isSignedIn(THNetworkHelper.getAuthToken()));
        // A phone that had no account goes on to ImproveUserInfoActivity.
        assertEquals(ImproveUserInfoActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void signsInWithCode() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Created after the screen is built, so areaCode reads whatever default area code the
        // screen chose.
        Accounts.User u = existingUser();
        u.phoneCode = areaCode(activity);
        u.phone = "555" + unique();
        u.password = "secret12";
        // Counted here so the sign-in can be shown to add no account.
        int users = accounts().users.size();

        String code = startWithPhone(activity, u.phone);
        typeCode(activity.findViewById(R.id.verificationCodeInput), code);

        waitUntil("the screen to close", activity::isFinishing);
        // An equal count shows the code signed the existing user in instead of registering a new
        // one.
        assertEquals(users, accounts().users.size());
        assertTrue(accounts().isSignedIn(THNetworkHelper.getAuthToken()));
        assertEquals(Pig2019MainActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void wrongCodeShowsTheServersError() {
        String phone = "555" + unique();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = startWithPhone(activity, phone);
        // Picks between two fixed codes, so the one typed never equals the code the server issued.
        String wrong = code.equals("0000") ? "1111" : "0000";
        typeCode(activity.findViewById(R.id.verificationCodeInput), wrong);

        waitUntil("the error toast", () -> "Wrong verification code".equals(latestToast()));
        assertFalse(activity.isFinishing());
        // A refused code must leave no account behind for that number.
        assertEquals(null, accounts().findByPhone(areaCode(activity), phone));
    }

    @Test
    public void signsInWithPassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.User u = existingUser();
        u.phoneCode = areaCode(activity);
        u.phone = "555" + unique();
        u.password = "secret12";

        startWithPhone(activity, u.phone);
        // The password option shows for this existing account, which has a password.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_pwd).getVisibility());
        // Switches the form to password entry; the same field then takes the password.
        click(activity, R.id.login_pwd);
        type(activity, R.id.txtCodeOrPassword, "secret12");
        click(activity, R.id.btnLoginWithPwd);

        waitUntil("the screen to close", activity::isFinishing);
        assertTrue(accounts().isSignedIn(THNetworkHelper.getAuthToken()));
        assertEquals(Pig2019MainActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void forgotPasswordOpensResetWithThePhone() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.User u = existingUser();
        u.phoneCode = areaCode(activity);
        u.phone = "555" + unique();
        u.password = "secret12";

        startWithPhone(activity, u.phone);
        click(activity, R.id.login_pwd);
        click(activity, R.id.btnForget);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(u.phone, next.getStringExtra("phone"));
        // The reset screen gets the area code without its plus sign, as stored on the account.
        assertEquals(u.phoneCode, next.getStringExtra("areaCode"));
    }

    /** A6: an account older than three days without a password is asked to set one after a code sign-in. */
    @Test
    public void setsAPasswordAfterCodeSignIn() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Accounts.User u = existingUser();
        u.phoneCode = areaCode(activity);
        u.phone = "555" + unique();
        // Five days old replaces existingUser's ten, and no password is set: the case where the
        // app asks for one.
        u.createdAt = new Date(System.currentTimeMillis() - 5L * 24 * 3600 * 1000);

        String code = startWithPhone(activity, u.phone);
        typeCode(activity.findViewById(R.id.verificationCodeInput), code);
        waitUntil("the screen to close", activity::isFinishing);

        // After the code sign-in the screen reopens LoginActivity, its intent carrying the
        // set-password mode.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from that intent, so it opens in the set-password mode.
        LoginActivity setPwd = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(setPwd, R.id.tvNewPwd, "newpass1");
        type(setPwd, R.id.tvNewPwdConfirm, "newpass1");
        click(setPwd, R.id.btnSetPwd);

        // Passes once the server has written the new password onto the same User object this test
        // holds.
        waitUntil("the password on the server", () -> "newpass1".equals(u.password));
    }
}
