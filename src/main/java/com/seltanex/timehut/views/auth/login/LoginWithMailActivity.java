/*
 * Email sign-in screen built on BaseActivityV2's hooks: the overrides supply the layout, read the
 * intent and set up the views, and ButterKnife bindings fill the view fields. A tap on the sign-in
 * button checks the fields, puts the button in its waiting state and sends the email, password,
 * "invition" extra and push token to the server. Success hands control to LoginLogicHelper and
 * failure restores the button. The "invition" extra is passed from screen to screen so it reaches
 * whichever sign-in finally runs.
 */
package com.seltanex.timehut.views.auth.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.client.PushUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.views.auth.loading.helper.LoginLogicHelper;

/**
 * Sign in with email and password. Also leads to email sign-up and, when opened from the welcome
 * screen, to phone sign-in. Any of these succeeding sets RESULT_OK and finishes, so the caller
 * (request code {@link #REQUEST_CODE}) can close too.
 */
public class LoginWithMailActivity extends BaseActivityV2 {
    public static final int REQUEST_CODE = 100;
    /**
     * Request code of the phone sign-in screen started from here; its RESULT_OK closes this screen
     * too.
     */
    private static final int REQUEST_CODE_PHONE_LOGIN = 101;

    @BindView(R.id.txtEmailLogin)           EditText mTxtEmail;
    @BindView(R.id.btnTxtEmailLoginDelete)  ImageButton mDeleteEmail;
    @BindView(R.id.txtPasswordLogin)        EditText mTxtPassword;
    @BindView(R.id.showLoginPwdIv)          ImageView showPwdIv;
    @BindView(R.id.btnEmailLogin)           TextView mBtnLogin;
    @BindView(R.id.btnToPhoneLogin)         TextView mBtnPhoneLogin;

    /**
     * Set from the "show_phone_login" extra; false when the extra is missing.
     */
    private boolean showPhoneLogin;
    private boolean showPassword = false;

    /**
     * @param showPhoneLogin whether to offer phone sign-in (not when coming from it)
     */
    public static void launchActivity(Activity activity, boolean showPhoneLogin) {
        Intent i = new Intent(activity, LoginWithMailActivity.class);
        i.putExtra("show_phone_login", showPhoneLogin);
        // Forwards the caller's "invition" extra, or null when it had none, so the invitation
        // carries over to this screen.
        i.putExtra("invition", activity.getIntent().getStringExtra("invition"));
        activity.startActivityForResult(i, REQUEST_CODE);
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_email_login;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        showPhoneLogin = getIntent().getBooleanExtra("show_phone_login", false);
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);

        ViewHelper.setLoginOnTextChangeListener(mTxtEmail, mDeleteEmail);
        ViewHelper.bindEnterToButton(mTxtPassword, mBtnLogin);
        mBtnPhoneLogin.setVisibility(showPhoneLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void loadDataOnCreate() {
    }

    @OnClick({R.id.btnEmailLogin, R.id.showLoginPwdIv, R.id.btnToEmailSignUp, R.id.btnToPhoneLogin})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEmailLogin:
                login();
                break;
            case R.id.showLoginPwdIv:
                showPassword();
                break;
            case R.id.btnToEmailSignUp:
                SignUpWithEmailActivity.launchActivity(this);
                break;
            case R.id.btnToPhoneLogin:
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("invition", getIntent().getStringExtra("invition"));
                startActivityForResult(i, REQUEST_CODE_PHONE_LOGIN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished email sign-up and a finished phone sign-in both count as signing in here. The
        // OK result is passed up and this screen closes, so its own caller can close as well.
        if ((requestCode == SignUpWithEmailActivity.REQUEST_CODE || requestCode == REQUEST_CODE_PHONE_LOGIN)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showPassword() {
        showPassword = !showPassword;
        showPwdIv.setImageResource(showPassword ? R.drawable.icon_eye_enable : R.drawable.icon_eye_disable);
        mTxtPassword.setTransformationMethod(showPassword ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character once the text is shown as plain or masked.
        mTxtPassword.setSelection(mTxtPassword.getText().length());
    }

    private void login() {
        // The email is trimmed, but the password is kept as typed, spaces included.
        String email = mTxtEmail.getText().toString().trim();
        String password = mTxtPassword.getText().toString();
        // Each check shows its own toast; the password is checked only once the email passes.
        if (!ViewHelper.checkEmailAndToast(email) || !ViewHelper.checkPasswordAndToast(password)) {
            return;
        }
        hideSoftInput();
        // Only the failure path restores the button, since success closes the screen.
        ViewHelper.setButtonWaitingState(mBtnLogin);
        THStatisticsUtils.recordEvent("login_via_email_click_login");
        // The two nulls fill parameters that an email sign-in does not set, and "email" names the
        // sign-in method for the callback helper.
        UserServerFactory.login(email, null, password, getIntent().getStringExtra("invition"), null, PushUtils.getToke(),
                new LoginLogicHelper().getLoginProcessCallback(this, "email", new DataCallback<LoginLogicHelper>() {
                    @Override
                    public void dataLoadSuccess(LoginLogicHelper helper, Object... ext) {
                        // RESULT_OK is set before finish so the caller sees it, and the helper's
                        // follow-up runs on this activity before it closes.
                        setResult(RESULT_OK);
                        helper.processLoginLogicInPigVersion(LoginWithMailActivity.this);
                        finish();
                    }

                    @Override
                    public void dataLoadFail(Object... ext) {
                        // Puts the button back to its normal state with the sign-in label,
                        // allowing another try.
                        ViewHelper.setButtonNormalState(mBtnLogin, R.string.auth_sign_in);
                    }
                }));
    }
}
