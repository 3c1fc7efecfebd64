/*
 * Registration screen for a new account with email and password. The text watchers re-check both
 * fields after every edit and enable the sign-up button only while both pass. A click on that
 * button runs signUp, which validates again, puts the button into a waiting state and sends the
 * email, password, invitation extra and push token to UserServerFactory.registerWithEmail. On
 * success the screen sets RESULT_OK, hands off to the login logic and finishes. On failure it
 * restores the button so the user can retry.
 */
package com.seltanex.timehut.views.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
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
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SpanUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.views.auth.loading.helper.LoginLogicHelper;
import com.seltanex.timehut.widgets.SimpleTextWatcher;

public class SignUpWithEmailActivity extends BaseActivityV2 {
    /**
     * Request code that launchActivity uses when it is started from an Activity, so the caller can
     * match the RESULT_OK set after a successful registration.
     */
    public static final int REQUEST_CODE = 288;
    @BindView(R.id.btnTxtEmailRegisterDelete)   ImageButton mDeleteEmail;
    @BindView(R.id.txtEmailRegister)    EditText mTxtEmail;
    @BindView(R.id.txtPasswordRegister) EditText mTxtPassword;
    @BindView(R.id.showPwdIv)
    ImageView showPwdIv;
    @BindView(R.id.btnSignUp)           TextView mBtnSignUp;
    @BindView(R.id.privacy_tv)          TextView privacyTv;

    /**
     * Whether the password is currently shown as plain text; it starts hidden and only
     * showPassword flips it.
     */
    private boolean showPassword = false;

    @Override
    public int onCreateBase() {
        return R.layout.activity_email_signup;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(null);

        ViewHelper.setLoginOnTextChangeListener(mTxtEmail, mDeleteEmail);
        ViewHelper.bindEnterToButton(mTxtPassword, mBtnSignUp);

        setPrivacyTv();

        // Each watcher passes the current text of both fields, so the button state reflects the
        // pair whichever field changed.
        mTxtEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                freshButtonState(s.toString(), mTxtPassword.getText().toString());
            }
        });
        mTxtPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                freshButtonState(mTxtEmail.getText().toString(), s.toString());
            }
        });

        // Starts disabled because neither field has text yet, and the watchers only fire once the
        // user edits one.
        mBtnSignUp.setEnabled(false);
        // Focuses the email field and raises the soft keyboard as soon as the screen is set up.
        showInputForView(mTxtEmail);
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    /**
     * One handler for both bound clicks, dispatched on the clicked view's id.
     */
    @OnClick({R.id.btnSignUp, R.id.showPwdIv})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSignUp:
                signUp();
                break;
            case R.id.showPwdIv:
                showPassword();
                break;
        }
    }

    /**
     * Uses the two-argument validators with false, unlike signUp, which uses the one-argument
     * forms. The password check runs only when the email check passes, because of the
     * short-circuit &&.
     */
    private void freshButtonState(String email, String password) {
        boolean b;
        if(ViewHelper.checkEmailAndToast(email, false)
                && ViewHelper.checkPasswordAndToast(password, false)) {
            b = true;
        } else {
            b = false;
        }

        mBtnSignUp.setEnabled(b);
    }

    /**
     * Each call flips the flag and swaps both the eye icon and the transformation method.
     * HideReturnsTransformationMethod shows the characters and PasswordTransformationMethod masks
     * them. The cursor is then put back at the end of the text in both branches.
     */
    private void showPassword() {
        showPassword = !showPassword;
        if (showPassword) {
            showPwdIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_enable));
            mTxtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mTxtPassword.setSelection(mTxtPassword.getText().toString().length());
        } else {
            showPwdIv.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_disable));
            mTxtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mTxtPassword.setSelection(mTxtPassword.getText().toString().length());
        }
    }

    private void signUp(){
        String email = mTxtEmail.getText().toString();
        String password = mTxtPassword.getText().toString();

        boolean canSignUp = true;

        // The email is checked first, and the password only when the email passed, so at most one
        // failing check runs per click.
        if(!ViewHelper.checkEmailAndToast(email)){
            canSignUp = false;
        }
        if(canSignUp && !ViewHelper.checkPasswordAndToast(password)){
            canSignUp = false;
        }

        if(canSignUp){
            // Before the request starts, the keyboard is hidden and the button is put into its
            // waiting state; only the failure callback restores it, while success finishes the
            // screen.
            hideSoftInput();
            ViewHelper.setButtonWaitingState(mBtnSignUp);
            THStatisticsUtils.recordEvent("login_via_email_click_registered");
            // getStringExtra returns null when the launching intent carries no "invition" extra;
            // launchActivity itself never adds one.
            UserServerFactory.registerWithEmail(email, password, this.getIntent().getStringExtra("invition"), PushUtils.getToke(), new LoginLogicHelper().getLoginProcessCallback(this, "email", new DataCallback<LoginLogicHelper>() {
                // The result is set before finish so a caller that used startActivityForResult
                // receives RESULT_OK; the login logic runs with this activity before it closes.
                @Override
                public void dataLoadSuccess(LoginLogicHelper model, Object... ext) {
                    //登录成功跳转
                    SignUpWithEmailActivity.this.setResult(RESULT_OK);
                    THStatisticsUtils.userLoginOrRegister(true, "email");
                    model.processLoginLogicInPigVersion(SignUpWithEmailActivity.this);
                    SignUpWithEmailActivity.this.finish();
                }

                // On failure the button goes back to its normal state with the registration label,
                // which allows another attempt.
                @Override
                public void dataLoadFail(Object... ext) {
                    ViewHelper.setButtonNormalState(mBtnSignUp, R.string.btn_register_complete);
                }
            }));
        }
    }

    /**
     * Makes the view focusable in both touch and non-touch mode before requesting focus, then
     * shows the soft keyboard for it.
     */
    private void showInputForView(View v){
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        showSoftInput();
    }

    /**
     * Builds the consent line as styled text with two URL-linked segments, one for the privacy
     * policy and one for the terms. Both URLs are built from the web server address and the
     * url_add string resource.
     */
    private void setPrivacyTv() {
        CharSequence s = new SpanUtils()
                .append(ResourceUtils.getString(R.string.privacy_rule_1))
                .append(ResourceUtils.getString(R.string.privacy_policy))
                .setUrlColor(ResourceUtils.getColorResource(R.color.th_blue))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/" + "/privacy")
                .append(ResourceUtils.getString(R.string.and_string))
                .append(ResourceUtils.getString(R.string.service_rule))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/" + StringHelper.getString4Res(R.string.url_add) + "/" + "/terms")
                .create();
        privacyTv.setText(s);
        // A transparent highlight keeps a tapped link from being tinted while it is pressed.
        privacyTv.setHighlightColor(ResourceUtils.getColorResource(R.color.transparent));
        // LinkMovementMethod is what makes the URL spans in the text respond to taps.
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance()); // 点击事件
    }

    /**
     * From an Activity the screen is started for a result with REQUEST_CODE. Any other context
     * cannot receive a result, and starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchActivity(Context context){
        Intent i = new Intent();
        i.setClass(context, SignUpWithEmailActivity.class);
        if(context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, REQUEST_CODE);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
