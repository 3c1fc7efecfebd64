/*
 * Runs the phone-number sign-in flow inside one activity by switching between sub-screens: phone
 * entry, SMS code entry, an SMS-problem panel, password login, set-password and bind-phone. The
 * int index records which screen is showing, and onBackPressed maps it to the previous one. Shared
 * fields such as currentPhone, areaCode, hasRegisted and isBindMode carry state from one screen to
 * the next. Entering a number leads to checkPhoneAvail, which shows the code screen (sending a
 * code) and asks the server whether the number is registered. A completed code then goes to login
 * or register, and createLoginHandler's callback decides whether to bind a phone, set a password
 * or redirect, while onDestroy releases the EventBus registration, keyboard listener and countdown
 * that setup started.
 */
package com.seltanex.timehut.views.auth.login;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.sns.SNSBaseActivity;
import com.seltanex.timehut.base.listener.THAnimatorListener;
import com.seltanex.timehut.client.PushUtils;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.SpanUtils;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.EmailCheckModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.timehut.views.auth.loading.helper.LoginLogicHelper;
import com.seltanex.timehut.views.auth.login.area.CountryCodeUtil;
import com.seltanex.timehut.views.auth.login.widget.VerificationCodeView;
import com.seltanex.timehut.widgets.FormatPhoneTextWatcher;
import com.seltanex.timehut.widgets.SimpleTextWatcher;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.util.ViewUtils;

import java.util.concurrent.TimeUnit;

import velvenor.freedom.tools.KeyboardUtil;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends SNSBaseActivity {
    private static final int REQUEST_CODE_FEEDBACK = 0;

    /**
     * Values of index. Each showX method sets its own value and onBackPressed switches on them;
     * the bind-phone form reuses VIEW_START.
     */
    public static final int VIEW_START = 1;
    public static final int VIEW_VERIFY = 2;
    public static final int VIEW_SMS = 3;
    public static final int VIEW_LOGIN_PWD = 4;
    public static final int VIEW_SET_PWD = 5;

	@BindView(R.id.sms_proble)
	TextView SMSProblemTV;
    @BindView(R.id.login_back_btn)
    ImageView mBackBtn;
    @BindView(R.id.login_problem)
	TextView loginProblemTV;
    @BindView(R.id.login_third)
	TextView thirdLoginTV;
    @BindView(R.id.privacy_tv)
    TextView privacyTv;
    @BindView(R.id.send_verification_code)
    TextView btnGetVCode;
    @BindView(R.id.verify_layout)
	LinearLayout verifyLayout;
    @BindView(R.id.tv_phone)
	EditText phoneET;
	@BindView(R.id.verificationCodeInput)
	VerificationCodeView verificationCodeView;
	@BindView(R.id.start_layout)
	ViewGroup startLayout;
    @BindView(R.id.code_tips_tv)
    TextView verifyTipsTv;
    @BindView(R.id.title_tips_tv)
    TextView startLoginTitleTv;

    /**
     * Block that refreshStartLoginUIState slides up and down as the keyboard opens and closes.
     */
    @BindView(R.id.login_vs_input_root)
    ViewGroup mLoginInputRoot;

    @BindView(R.id.btnStartLogin)
    TextView btnStartLogin;

    @BindView(R.id.tv_area_code)
    TextView areaCodeTv;

    /**
     * Countdown subscription for the resend button. getVCode replaces it on each send, and it is
     * cleared when the countdown finishes, when sending fails and in onDestroy.
     */
    private Subscriber mVCodeSubscriber;
    /**
     * Number of one-second ticks the countdown takes. The label in getVCode counts down from a
     * literal 30, which matches this value.
     */
    private int mVCodeCountdown = 30;

    /**
     * Length in milliseconds of the slide of mLoginInputRoot when the keyboard opens or closes.
     */
    private static final long LOGIN_ANIM_DURATION=100;

    /**
     * Registers with EventBus and installs a keyboard listener on the content layout; onDestroy
     * undoes both using the same view id and the stored listener. The "from" extra becomes
     * mLoginType, which is sent as the source in statistics and as the login type given to
     * createLoginHandler.
     */
    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        setStatucBarColor(R.color.white);
        EventBus.getDefault().register(this);
        mLayoutListener = KeyboardUtil.setKeyboardListerToView(this, findViewById(R.id.layoutLoginContent),
                (isShown, keyboardH)->refreshStartLoginUIState(isShown,keyboardH));

        mLoginType = getIntent().getStringExtra("from");
    }
    /**
     * Chooses and shows the first screen from the launch extras.
     */
    @Override
    protected void loadDataOnCreate() {
        initStart();
    }
    /**
     * Kept so onDestroy can pass the same listener to KeyboardUtil.recycleKeyboardListener.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    /**
     * Fits the input block to the keyboard. On show, it slides mLoginInputRoot to 20dp and resizes
     * startLayout's bottom margin only after that slide ends. On hide, it restores the 10dp margin
     * at once and slides the block to 260, a raw pixel value that is not passed through dpToPx.
     */
    private void refreshStartLoginUIState(boolean isShown,int keyboardH) {
        if (isShown) {

            // Cancelling first stops a slide still running from the previous keyboard change
            // before the new one starts.
            mLoginInputRoot.animate().cancel();
            mLoginInputRoot.animate().setDuration(LOGIN_ANIM_DURATION)
                    .translationY(DeviceUtils.dpToPx(20))
                    .setListener(new THAnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The margin lifts startLayout above the keyboard plus 10dp, but never
                            // past the height left after the 335dp block and the action bar. Say
                            // the screen is 2000px, 335dp is 1005px and the action bar is 150px:
                            // the cap is 845px, so a 900px keyboard (930px with the 10dp at that
                            // density) is clamped to 845px.
                            int logo_logintypes_container_h= DeviceUtils.dpToPx(335);
                            int noInputViewHeight=(DeviceUtils.screenHPixels-logo_logintypes_container_h- DeviceUtils.getActionBarHeight());
                            // Clears the listener so later slides on the same animator do not
                            // rerun this margin change.
                            mLoginInputRoot.animate().setListener(null);
                            int bottomMargin= keyboardH+DeviceUtils.dpToPx(10);
                            bottomMargin=bottomMargin>noInputViewHeight?noInputViewHeight:bottomMargin;
                            ViewUtils.setViewMargin(startLayout,
                                    DeviceUtils.dpToPx(10),
                                    DeviceUtils.getActionBarHeight(),
                                    DeviceUtils.dpToPx(10),
                                    bottomMargin);
                        }
                    }).start();


        } else {
            // With the keyboard hidden, the margin goes back to 10dp at once, before the slide
            // starts.
            ViewUtils.setViewMargin(startLayout,
                    DeviceUtils.dpToPx(10),
                    DeviceUtils.getActionBarHeight(),
                    DeviceUtils.dpToPx(10),
                    DeviceUtils.dpToPx(10));
            mLoginInputRoot.animate().cancel();
            mLoginInputRoot.animate()
                    .setDuration(LOGIN_ANIM_DURATION)
                    .translationY(260)
                    .start();

        }

    }
    /**
     * Answers the account-claim screen returns under "key_name", with REQUEST_CODE_ACCOUNT_CLAIM;
     * onActivityResult compares them ignoring case.
     */
    public static final String ACTION_IS_ME = "is_me";
    public static final String ACTION_NOT_ME = "not_me";
    /**
     * Shared by the area-code buttons of the start form and the bind form.
     */
    private static final int REQUEST_CODE_GET_COUNTRY_CODE = 12;
    private static final int REQUEST_CODE_ACCOUNT_CLAIM = 13;
    /**
     * Closes this screen when a ClearActivityTaskEvent is posted. It is delivered on the main
     * thread, and only while registered, that is, between initActivityBaseView and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClearActivityTaskEvent event){
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running resend countdown so its ticks no longer touch the views of a destroyed
        // screen.
        if (mVCodeSubscriber != null) {
            mVCodeSubscriber.unsubscribe();
            mVCodeSubscriber = null;
        }

        KeyboardUtil.recycleKeyboardListener(findViewById(R.id.layoutLoginContent),mLayoutListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Digits of the entered number without formatting, as produced by
     * StringHelper.getOriginalPhone. The phone watchers write it and the server calls read it.
     */
    private String currentPhone;
    /**
     * Country calling code without '+'. It is defaulted from CountryCodeUtil when first needed and
     * changed through freshAreaCode.
     */
    private String areaCode;
    /**
     * Set by checkPhoneAvail; decides whether the password-login link shows on the code screen.
     */
    private boolean hasPwd;
    private int index = VIEW_START;
	/**
	 * True from a successful send until the countdown ends or sending fails; getVCode returns
	 * early while it is set.
	 */
	private boolean hasSendCode = false;

    /**
     * Last complete code typed. It is kept so an account-claim answer in onActivityResult can log
     * in or register with it.
     */
    private String verifyCode;
    /**
     * True once the bind-phone form is used, either from launch or after a login that asks for it.
     * A completed code then binds the phone instead of logging in, and Back from the code screen
     * returns to the form.
     */
    private boolean isBindMode;
    /**
     * Whether the server reports the number as registered. It picks login over register in
     * loginWithVerifyCode and sets the user label in statistics.
     */
    private boolean hasRegisted = false;
    /**
     * Starts true so the plain start screen can go back. The bind form reads it from the launch,
     * and the set-password screen clears it.
     */
    private boolean canBack = true;
    @Override
    public void onBackPressed() {
        hideSoftInput();
    	// VIEW_SET_PWD has no case, so Back does nothing on the set-password screen. The
    	// bind-phone screen reports VIEW_START and takes canBack from its launch: without it Back
    	// does nothing there, with it Back closes the screen without logging out.
    	switch (index){
			// Outside bind mode, Back from the start screen logs out through gotoLoading instead
			// of only closing.
			case VIEW_START:
            {
                if (canBack && isBindMode)
                    finish();
                else if (canBack)
                    gotoLoading();
                break;
            }
			// Goes from the SMS-problem panel back to the code screen. showVerifyView calls
			// getVCode, which sends nothing while a countdown is running.
			case VIEW_SMS:
				showVerifyView();
				break;
            // The code screen returns to whichever form sent the number.
            case VIEW_VERIFY:
            {
                if (isBindMode)
                    showBindPhoneView();
                else
                    showStartView();
                break;
            }
			// showStartView hides the password layout and shows the start form again.
			case VIEW_LOGIN_PWD:
				showStartView();
				break;
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_FEEDBACK:
                if (resultCode == Activity.RESULT_OK) {
                    showFeedback();
                }
                break;
            case REQUEST_CODE_GET_COUNTRY_CODE:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        // Drops the first character of the picked code, because freshAreaCode adds
                        // its own '+' for display. freshStartBtn then re-checks the number, since
                        // the 86 rule depends on the area code.
                        String countryNumber = data.getExtras().getString("countryNumber");
                        if (!TextUtils.isEmpty(countryNumber)){
                            freshAreaCode(countryNumber.substring(1));
                            freshStartBtn();
                            // The keyboard goes to the bind form's field once that form has been
                            // inflated, otherwise to the start field.
                            if (mBpPhoneET != null){
                                showSoftInput(mBpPhoneET);
                            }else
                                showSoftInput(phoneET);
                        }
                        break;
                    case Activity.RESULT_CANCELED:

                        break;
                }
                break;
            case REQUEST_CODE_ACCOUNT_CLAIM:
                switch (resultCode){
                    case Activity.RESULT_OK:
                        // Uses the code stored in verifyCode. 'is_me' logs in to the existing
                        // account, and 'not_me' registers with the "adopted" claim action; an
                        // empty or other value does nothing.
                        String action = data.getStringExtra("key_name");
                        if (!TextUtils.isEmpty(action)){
                            if (ACTION_IS_ME.equalsIgnoreCase(action)){
                                hasRegisted = true;
                                loginWithVerifyCode(verifyCode);
                            }else if (ACTION_NOT_ME.equalsIgnoreCase(action)){
                                hasRegisted = false;
                                loginWithVerifyCode(verifyCode, "adopted");
                            }
                        }
                        break;
                    case Activity.RESULT_CANCELED:
                        break;
                }
                break;
            // Other request codes go to SNSBaseActivity.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Handles the buttons bound by butterknife. The buttons inside view stubs get their own
     * listeners when their layouts are inflated.
     */
    @OnClick({R.id.tv_area_code, R.id.login_back_btn, R.id.login_problem, R.id.sms_proble, R.id.clear_input
            , R.id.login_pwd, R.id.btnStartLogin, R.id.show_pwd, R.id.send_verification_code})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.login_pwd:
                THStatisticsUtils.recordEvent("login_code_click_login_password");
                showLoginPwdView();
                break;
            case R.id.sms_proble:
                showSMSView();
                break;
            case R.id.login_back_btn:
                onBackPressed();
                break;
            case R.id.login_problem:
                showFeedback();
                break;
            // clear_input is shown by the focus listener in showLoginPwdView and hidden by the
            // other screens, so it pairs with txtPhoneOrEmail.
            case R.id.clear_input:
                txtPhoneOrEmail.setText("");
                break;
            case R.id.btnStartLogin:
                THStatisticsUtils.recordEventOnlyToOurServer("login_phone_click_next", null);
                // Takes the same path as the bind form's button: show the code screen and check
                // the number.
                checkPhoneAvail();
                break;
            case R.id.send_verification_code:
                THStatisticsUtils.recordEvent(null, "login_code_re_send", "user", hasRegisted ? "login" : "register"
                        , "source", mLoginType);
                getVCode();
                break;
            case R.id.tv_area_code:
                THStatisticsUtils.recordEvent("login_phone_switch_region");
                GetCountryCodeActivity.launchActivityForResult(this, REQUEST_CODE_GET_COUNTRY_CODE);
                break;
            // One label toggles whichever password field is visible; the set-password toggle runs
            // when txtNewPwd is visible.
            case R.id.show_pwd:
                if (txtCodeOrPassword != null && txtCodeOrPassword.getVisibility() == View.VISIBLE)
                    showPassword();
                if (txtNewPwd != null && txtNewPwd.getVisibility() == View.VISIBLE)
                    showPasswordForSet();
                break;
        }
    }

    private String mLoginType;

    /**
     * Wraps LoginLogicHelper's login callback. On success it marks the result OK, then either
     * switches to bind mode or moves on through toNextPage. Success and failure both record
     * statistics keyed by type: "phone", "qq_connect" or "weibo", and any other type records
     * nothing.
     */
    private THDataCallback<AuthUserModel> createLoginHandler(String type) {
        return new LoginLogicHelper().getLoginProcessCallback(this, type, new DataCallback<LoginLogicHelper>() {
            @Override
            public void dataLoadSuccess(LoginLogicHelper data, Object... objects) {
                setResult(RESULT_OK);
                // The helper asks for a phone to be bound, so the bind form replaces the code
                // screen.
                if (data.toBindPhonePage) {
                    isBindMode = true;
                    showBindPhoneView();
                } else {
                    toNextPage(data);
                }
                if ("phone".equals(type)) {
                    THStatisticsUtils.recordEventOnlyToOurServer("login_code_request", hasRegisted ? "login" : "register", "succeed");
                } else if ("qq_connect".equals(type)) {
                    THStatisticsUtils.recordEventOnlyToOurServer("oauth_authorized", "qq");
                } else if ("weibo".equals(type)) {
                    THStatisticsUtils.recordEventOnlyToOurServer("oauth_authorized", "weibo");
                }
            }

            @Override
            public void dataLoadFail(Object... objects) {
                // Failure details arrive as Object varargs; the phone case reads an int status
                // followed by a ServerError.
                if (objects != null) {
                    try {
                        if ("phone".equals(type)) {
                            // A 400 status with ServerError code 1082 is logged as wrong_code.
                            // Anything else, including a different argument count, is logged as
                            // other_error.
                            if (objects.length == 2 && (int)objects[0] == 400 && objects[1] != null && objects[1] instanceof ServerError
                                    && ((ServerError)objects[1]).code == 1082) {
                                THStatisticsUtils.recordEventOnlyToOurServer("login_code_request", hasRegisted ? "login" : "register", "wrong_code");
                            } else {
                                THStatisticsUtils.recordEventOnlyToOurServer("login_code_request", hasRegisted ? "login" : "register", "other_error");
                            }
                        } else if ("qq_connect".equals(type)) {
                            THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "qq", "server_failed");
                        } else if ("weibo".equals(type)) {
                            THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "weibo", "server_failed");
                        }
                    } catch (Throwable th) {
                        THToast.debugShow("错误:"+th);
                    }
                }
            }
        });
    }

    /**
     * Checks three outcomes in order. If LoginLogicHelper handles the login itself, the screen
     * closes. If the helper wants a password set, the set-password screen opens. Otherwise the
     * user is stored and redirected.
     */
    private void toNextPage(LoginLogicHelper helper) {
        if (helper.processLoginLogicInPigVersion(this))
            finish();
        else if (helper.ifShowSetPasswordView()) {
            showSetPwdView();
        } else {
            THStatisticsUtils.recordEventOnlyToOurServer("A_register_with_phone", "手机号登陆:E7");
            Global.setUserAndRedirect(this);
        }
    }

    /**
     * Passes no account-claim action; used for normal code entry and for the 'is_me' claim answer.
     */
    private void loginWithVerifyCode(String verifyCode) {
        loginWithVerifyCode(verifyCode, null);
    }

    /**
     * Logs in when the number is registered, otherwise registers. It sends the code, the push
     * token, the "invition" extra and, except for overseas accounts, the registration token. A
     * non-cancelable wait dialog is shown first, and the login type defaults to "phone" when the
     * launch gave no "from" extra.
     */
    private void loginWithVerifyCode(String verifyCode, String accountClaimAction) {
        showWaitingUncancelDialog();
        if (TextUtils.isEmpty(mLoginType)) {
            mLoginType = "phone";
        }
        if (hasRegisted){
            UserServerFactory.login(currentPhone, areaCode, "", getIntent().getStringExtra("invition"),
                    verifyCode, PushUtils.getToke(), Global.isOverseaAccount() ? null : GlobalData.auth_registration_token,
                    createLoginHandler(mLoginType));
        }else{
            UserServerFactory.registerWithPhone(currentPhone, areaCode, "", getIntent().getStringExtra("invition"),
                    PushUtils.getToke(), verifyCode, accountClaimAction, Global.isOverseaAccount() ? null : GlobalData.auth_registration_token,
                    createLoginHandler(mLoginType));
        }
    }

    /**
     * Password login. The ViewHelper checks validate the number and password and stop the call
     * when either fails. The code argument is null, and the type passed to createLoginHandler is
     * always "phone", whatever mLoginType holds.
     */
    private void login(){
        String password = txtCodeOrPassword.getText().toString();
        if (!ViewHelper.checkPhoneAndToast(areaCode, currentPhone) || !ViewHelper.checkPasswordAndToast(password))
            return;

        hideSoftInput();

        UserServerFactory.login(currentPhone, areaCode, password, getIntent().getStringExtra("invition"), null,
                PushUtils.getToke(), createLoginHandler("phone"));
    }

	@BindView(R.id.login_pwd)
	TextView loginPwdTV;
    @BindView(R.id.clear_input)
    TextView clearInputTV;
    @BindView(R.id.show_pwd)
    TextView showPwdTV;
    /**
     * Toggle states for the two password screens; both share the showPwdTV label.
     */
    private boolean showPassword = false;
    private boolean showPasswordForSet = false;

    /**
     * Flips the password field between plain and masked text, updates the label to match and
     * places the cursor at the end of the text.
     */
    private void showPassword() {
        showPassword=showPassword?false:true;
        if (showPassword){
            showPwdTV.setText(R.string.hide_pwd);
            txtCodeOrPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            txtCodeOrPassword.setSelection(txtCodeOrPassword.getText().toString().length());
        }else{
            showPwdTV.setText(R.string.show_pwd);
            txtCodeOrPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtCodeOrPassword.setSelection(txtCodeOrPassword.getText().toString().length());
        }
    }

    /**
     * Same toggle for the set-password screen, applied to both fields so they are masked or shown
     * together.
     */
    private void showPasswordForSet() {
        showPasswordForSet=showPasswordForSet?false:true;
        if (showPasswordForSet){
            showPwdTV.setText(R.string.hide_pwd);
            txtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            txtNewPwd.setSelection(txtNewPwd.getText().toString().length());
            txtNewPwdConfirm.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            txtNewPwdConfirm.setSelection(txtNewPwdConfirm.getText().toString().length());
        }else{
            showPwdTV.setText(R.string.show_pwd);
            txtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtNewPwd.setSelection(txtNewPwd.getText().toString().length());
            txtNewPwdConfirm.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtNewPwdConfirm.setSelection(txtNewPwdConfirm.getText().toString().length());
        }
    }

    /**
     * Opens ResetPasswordActivity, prefilled with the current number and area code when a number
     * was entered. On the mainland server it also passes position 1.
     */
    private void resetPassword() {
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        if (!TextUtils.isEmpty(currentPhone)){
            intent.putExtra("phone", currentPhone);
            intent.putExtra("areaCode", areaCode);
        }
		if (Global.isMainlandServer()){
			intent.putExtra("position", 1);
		}
        startActivity(intent);
    }

    private void showFeedback() {
    	FeedbackActivity.launchActivity(this, 102);
    }

    /**
     * Sends a code to currentPhone and runs a countdown on the main thread that keeps the resend
     * button disabled. Returns without sending while hasSendCode is set or when no number is
     * entered.
     */
    private void getVCode(){
        if (hasSendCode)
            return;

        if (TextUtils.isEmpty(currentPhone)){
            return;
        }

        // Disabled before the request so another tap cannot send again while this one is in
        // flight. Only a failed send or the end of the countdown enables it again.
        btnGetVCode.setEnabled(false);

        UserServerFactory.sendVerifyCode(currentPhone, areaCode, false, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                // Blocks further sends until the countdown ends.
                hasSendCode = true;
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError e) {
                btnGetVCode.setEnabled(true);
                hasSendCode = false;
                btnGetVCode.setText(R.string.retry_verify);
                btnGetVCode.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));

                // A failed send stops the countdown so a later tick cannot overwrite the retry
                // label.
                if (mVCodeSubscriber != null) {
                    mVCodeSubscriber.unsubscribe();
                    mVCodeSubscriber = null;
                }
            }
        });

        // Any earlier countdown is stopped before the new one starts, so only one subscriber
        // updates the button.
        if (mVCodeSubscriber != null) {
            mVCodeSubscriber.unsubscribe();
        }
        mVCodeSubscriber = new BaseRxSubscriber<Long>(){
            @Override
            public void onNext(Long aLong) {
                super.onNext(aLong);

                // interval emits 0, 1, 2… once a second. The first tick, after one second, shows
                // 30; tick 28 shows 2; tick 29 gives leftS 1, which ends the countdown and
                // re-enables the button about 30 seconds after sending.
                int leftS = (int)(30 - aLong);
                if (leftS > 1) {
                    btnGetVCode.setText(getString(R.string.get_verification_code_after,leftS));
                    btnGetVCode.setTextColor(ResourceUtils.getColorResource(R.color.normal_gray));
                }
                else {
                    hasSendCode = false;
                    btnGetVCode.setEnabled(true);

                    // The subscriber unsubscribes itself on the last tick, which is also where
                    // take(mVCodeCountdown) ends the stream.
                    mVCodeSubscriber.unsubscribe();
                    mVCodeSubscriber = null;
                    btnGetVCode.setText(R.string.retry_verify);
                    btnGetVCode.setTextColor(ResourceUtils.getColorResource(R.color.timehut_txt_darkGray));
                }
            }
        };
        // Emitting on AndroidSchedulers.mainThread() lets onNext change the button directly.
        Observable.interval(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).take(mVCodeCountdown).subscribe(mVCodeSubscriber);
    }

    /**
     * Accepts 6 to 128 characters inclusive: 5 characters fail, 6 pass, 129 fail.
     */
    private boolean verifyPassword(){
        String password = txtCodeOrPassword.getText().toString();
        if (!TextUtils.isEmpty(password) && password.length() >= 6 && password.length() <= 128)
            return true;
        else
            return false;
    }

    /**
     * With area code 86, the number must pass StringHelper.isChinaPhoneNumber; with any other code
     * it only has to be non-empty. freshStartBtn applies the same rule.
     */
    private boolean verifyPhone(){
        if ("86".equalsIgnoreCase(areaCode)){
            if (TextUtils.isEmpty(currentPhone) || !StringHelper.isChinaPhoneNumber(currentPhone)) {
                return false;
            }
            return true;
        }
        else{
            return !TextUtils.isEmpty(currentPhone);
        }
    }

    private void loginWithEmail() {
        LoginWithMailActivity.launchActivity(this, false);
    }

    /**
     * Picks the first screen from the launch extras. "flag" opens set-password; otherwise "tag"
     * opens the bind form in bind mode; otherwise the start form opens. "flag" wins when both are
     * set, and the chosen source "1", "2" or "3" is recorded.
     */
    private void initStart(){
        String source;
		if (getIntent().getBooleanExtra("flag", false)) {
            showSetPwdView();
            source = "1";
        }else if (getIntent().getBooleanExtra("tag", false)){
			showBindPhoneView();
			isBindMode = true;
            source = "2";
		}else{
			showStartView();
            source = "3";
		}

		THStatisticsUtils.recordEventOnlyToOurServer("A_loading_enter", source);
    }

    /**
     * Created once, so showStartView, which runs again each time Back returns to the start form,
     * does not add a second watcher to phoneET.
     */
    private FormatPhoneTextWatcher startViewTextWatcher;

    /**
     * Shows the phone form and hides the code, password and problem views, then restores the
     * remembered number and area code. Runs on first open and each time Back returns here.
     */
    private void showStartView(){
        index = VIEW_START;
        startLayout.setVisibility(View.VISIBLE);
        verifyLayout.setVisibility(View.GONE);
        thirdLoginTV.setVisibility(View.VISIBLE);
        loginProblemTV.setVisibility(View.VISIBLE);
        SMSProblemTV.setVisibility(View.GONE);

		loginPwdTV.setVisibility(View.GONE);
        clearInputTV.setVisibility(View.GONE);
        showPwdTV.setVisibility(View.GONE);
        if (loginWithPwdLayout != null)
            loginWithPwdLayout.setVisibility(View.GONE);

        setPrivacyTv();

        showInputForView(phoneET);
        if (startViewTextWatcher == null) {
            startViewTextWatcher = new FormatPhoneTextWatcher() {
                @Override
                public void onTextChanged(String content) {
                    // Rewrites the field as bold text with the caret at the end; empty text is
                    // left alone.
                    if (!TextUtils.isEmpty(content)) {
                        phoneET.setText(new SpanUtils().append(content).setBold().create());
                        phoneET.setSelection(content != null ? content.length() : 0);
                    }
                }

                @Override
                public void onAfterTextFresh() {
                    // currentPhone keeps the unformatted digits, and the start button follows each
                    // change.
                    currentPhone = StringHelper.getOriginalPhone(phoneET.getText().toString());
                    freshStartBtn();
                }
            };
            phoneET.addTextChangedListener(startViewTextWatcher);
        }
        // A number entered on another screen is shown again, formatted and bold.
        if (!TextUtils.isEmpty(currentPhone)) {
            phoneET.setText(new SpanUtils().append(StringHelper.getFormatPhoneNum(currentPhone)).setBold().create());
            phoneET.setSelection(currentPhone != null ? currentPhone.length() : 0);
        }

        // The area code comes from CountryCodeUtil only when none is set yet, so a picked code
        // survives screen switches.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = CountryCodeUtil.GetCountryZipCode(this);
        }
        freshAreaCode(areaCode);
        freshStartBtn();
    }

    /**
     * Stores the code and shows it with a '+' on the start form and, once it is inflated, on the
     * bind form.
     */
    private void freshAreaCode(String areaCode) {
        this.areaCode = areaCode;
        areaCodeTv.setText("+" + areaCode);
        if (mBpAreaCodeTv != null)
            mBpAreaCodeTv.setText("+" + areaCode);
    }

    /**
     * Enables the start and bind buttons together under the verifyPhone rule. With area 44, any
     * non-empty number enables them; with an empty number, both are disabled for every area.
     */
    private void freshStartBtn() {

        if (!TextUtils.isEmpty(currentPhone)){
            if ("86".equalsIgnoreCase(areaCode) && !StringHelper.isChinaPhoneNumber(currentPhone)) {
                btnStartLogin.setEnabled(false);
                freshBindBtn(false);
            }else {
                btnStartLogin.setEnabled(true);
                freshBindBtn(true);
            }
        }else {
            btnStartLogin.setEnabled(false);
            freshBindBtn(false);
        }
    }

    /**
     * The bind button exists only after the bind form is inflated.
     */
    private void freshBindBtn(boolean enabled) {
        if (mBpBindBtn != null)
            mBpBindBtn.setEnabled(enabled);
    }

    /**
     * Shows the code-entry screen and calls getVCode, which sends a code unless a countdown is
     * still running or no number is set. The resend button is then disabled whether or not a send
     * happened; the countdown's end or a failed send enables it again.
     */
    private void showVerifyView(){
        mBackBtn.setVisibility(View.VISIBLE);

        getVCode();
        index = VIEW_VERIFY;
        startLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.VISIBLE);
        SMSProblemTV.setVisibility(View.GONE);
        loginProblemTV.setVisibility(View.GONE);
        thirdLoginTV.setVisibility(View.GONE);
        if (bindPhoneLayout != null)
            bindPhoneLayout.setVisibility(View.GONE);
        // The password-login link follows hasPwd, which checkPhoneAvail may update after this
        // screen is shown. In bind mode its visibility is left as it is.
        if (!isBindMode)
            loginPwdTV.setVisibility(hasPwd ? View.VISIBLE : View.GONE);
		if (smsLayout != null)
			smsLayout.setVisibility(View.GONE);

        // The tip shows the number being verified as '+<area code> <number>'.
        verifyTipsTv.setText(ResourceUtils.getString(R.string.verify_code_tips,"+"+ areaCode+" "+currentPhone));
        btnGetVCode.setEnabled(false);

        verificationCodeView.setOnCompleteListener(new VerificationCodeView.Listener() {
            @Override
            public void onComplete(String content) {
                // Stores the code first, so a later account-claim answer can use it.
                verifyCode = content;
                THStatisticsUtils.recordEvent(null, "login_code_input_done", "user", hasRegisted ? "login" : "register", "source", mLoginType);
                hideSoftInput();
                // In bind mode the code binds the phone; when a claim is pending it is only stored
                // here for the claim's answer.
                if (!isBindMode && !need2Claim){
                    loginWithVerifyCode(content);
                } else if (isBindMode) {
                    BindAccountActivity.bindPhone(LoginActivity.this, currentPhone, areaCode, content);
                }
            }
        });
        verificationCodeView.initFocus();
    }

	/**
	 * SMS-problem panel, inflated from its stub on first use.
	 */
	@BindView(R.id.sms_layout_vs)
	ViewStub smsLayoutVS;
	LinearLayout smsLayout;
	TextView smsContentTv;
	TextView smsTargetTv;
	//===sms===

	private void showSMSView() {
		// Swaps the code screen for the SMS-problem panel; Back returns to the code screen. A
		// failed inflate leaves the panel unshown.
		index = VIEW_SMS;

        verifyLayout.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so the result is kept and reused on later calls.
        if (smsLayout == null) {
			try {
				smsLayout = (LinearLayout) smsLayoutVS.inflate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (smsLayout == null)
			return;
		smsContentTv = (TextView) smsLayout.findViewById(R.id.tv_content);
		smsTargetTv = (TextView) smsLayout.findViewById(R.id.tv_target);
		smsLayout.findViewById(R.id.btn_send_sms).setOnClickListener(v->{

		});

	}

	/**
	 * Password-login layout and the views found in it; they stay null until showLoginPwdView
	 * inflates the stub.
	 */
	@BindView(R.id.login_pwd_layout_vs)
	ViewStub loginWithPwdLayoutVS;
    RelativeLayout loginWithPwdLayout;

    TextView areaCodePwdTv;
    TextView btnLoginWithPwd;
    EditText txtPhoneOrEmail;
    EditText txtCodeOrPassword;
    TextView btnForget;

    /**
     * Created once, so repeated visits do not add another formatting watcher to txtPhoneOrEmail.
     */
    private FormatPhoneTextWatcher loginPwdViewTextWatcher;

    /**
     * Shows the password-login form, reached from the link on the code screen. The form is
     * prefilled with the current number and area code, and the password field gets focus.
     */
    private void showLoginPwdView(){
        index = VIEW_LOGIN_PWD;

        verifyLayout.setVisibility(View.GONE);
        SMSProblemTV.setVisibility(View.GONE);
        loginPwdTV.setVisibility(View.GONE);
        if (loginWithPwdLayout == null) {
            try {
                loginWithPwdLayout = (RelativeLayout) loginWithPwdLayoutVS.inflate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (loginWithPwdLayout == null)
            return;
        setStatucBarColor(R.color.white);

        txtPhoneOrEmail = null;
        loginWithPwdLayout.setVisibility(View.VISIBLE);

        txtPhoneOrEmail = (EditText) loginWithPwdLayout.findViewById(R.id.txtPhoneOrEmail);
        // Focus shows the clear button. Each focus change also re-reads the number and sets the
        // field's drawable from the result of ViewHelper.checkPhoneAndToast.
        txtPhoneOrEmail.setOnFocusChangeListener((v, hasFocus)-> {
            clearInputTV.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            if (txtPhoneOrEmail != null) {
                currentPhone = StringHelper.getOriginalPhone(txtPhoneOrEmail.getText().toString());
                ViewHelper.setEmailDrawable(txtPhoneOrEmail, ViewHelper.checkPhoneAndToast(areaCode, currentPhone));
            }
        });
        if (loginPwdViewTextWatcher == null) {
            loginPwdViewTextWatcher = new FormatPhoneTextWatcher() {
                @Override
                public void onTextChanged(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        txtPhoneOrEmail.setText(new SpanUtils().append(content).setBold().create());
                        txtPhoneOrEmail.setSelection(content != null ? content.length() : 0);
                    }
                }

                @Override
                public void onAfterTextFresh() {
                    // Unlike the start form, this watcher only updates currentPhone; the login
                    // button is refreshed from the password field's watcher.
                    currentPhone = StringHelper.getOriginalPhone(txtPhoneOrEmail.getText().toString());
                }
            };
            txtPhoneOrEmail.addTextChangedListener(loginPwdViewTextWatcher);
        }
        if (!TextUtils.isEmpty(currentPhone)) {
            txtPhoneOrEmail.setText(new SpanUtils().append(StringHelper.getFormatPhoneNum(currentPhone)).setBold().create());
            txtPhoneOrEmail.setSelection(currentPhone != null ? currentPhone.length() : 0);
        }

        btnLoginWithPwd = (TextView) loginWithPwdLayout.findViewById(R.id.btnLoginWithPwd);
        btnLoginWithPwd.setOnClickListener((View v)->{
            THStatisticsUtils.recordEvent("login_password_click_login");
            login();
        });
        btnForget = (TextView) loginWithPwdLayout.findViewById(R.id.btnForget);
        btnForget.setOnClickListener((View v)->{
            THStatisticsUtils.recordEvent("login_password_click_forgot");
            resetPassword();
        });
        txtCodeOrPassword = (EditText) loginWithPwdLayout.findViewById(R.id.txtCodeOrPassword);
        txtCodeOrPassword.setOnFocusChangeListener((v, isFocus)-> showPwdTV.setVisibility(isFocus ? View.VISIBLE : View.GONE));
        txtCodeOrPassword.addTextChangedListener(myTextWatcher);
        txtCodeOrPassword.setPadding(DeviceUtils.dpToPx(44),0,DeviceUtils.dpToPx(16),0);

        areaCodePwdTv = (TextView) loginWithPwdLayout.findViewById(R.id.tv_area_code_pwd);
        areaCodePwdTv.setText("+"+areaCode);

        showInputForView(txtCodeOrPassword);
    }

    /**
     * Refreshes the login button on each password edit. It detaches itself during the refresh and
     * reattaches afterwards, so it stays registered on the field.
     */
    private SimpleTextWatcher myTextWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            txtCodeOrPassword.removeTextChangedListener(myTextWatcher);
            freshBtnInPwdView();
            txtCodeOrPassword.addTextChangedListener(myTextWatcher);
        }
    };

    /**
     * Set-password layout, inflated from its stub on first use.
     */
    LinearLayout setPwdLayout;

    /**
     * Enables the set button when the new password has at least 6 characters and both fields have
     * the same length; real equality is checked on submit. For example, 'abc123' and 'abc124'
     * enable the button, and sendSetPasswordRequest then shows pwd_inconsistent.
     */
    private SimpleTextWatcher setPwdWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            if (txtNewPwd == null || txtNewPwdConfirm == null)
                return;

            // Both fields share this watcher. It is removed from both during the check and added
            // back afterwards.
            txtNewPwd.removeTextChangedListener(setPwdWatcher);
            txtNewPwdConfirm.removeTextChangedListener(setPwdWatcher);

            String newPwd = txtNewPwd.getText().toString();
            String newPwdConf = txtNewPwdConfirm.getText().toString();
            btnSetPwd.setEnabled(newPwd.length() > 5 && newPwd.length() == newPwdConf.length());

            txtNewPwd.addTextChangedListener(setPwdWatcher);
            txtNewPwdConfirm.addTextChangedListener(setPwdWatcher);
        }
    };

    /**
     * The login button needs both verifyPhone and verifyPassword to pass. Does nothing before the
     * password form is inflated.
     */
    private void freshBtnInPwdView(){
        if (btnLoginWithPwd != null)
            btnLoginWithPwd.setEnabled(verifyPhone() && verifyPassword());
    }

    @BindView(R.id.set_pwd_layout_vs)
	ViewStub setPwdLayoutVS;
    EditText txtNewPwd;
    EditText txtNewPwdConfirm;
    TextView btnSetPwd;

    /**
     * Bind-phone form and its views; they stay null until showBindPhoneView inflates the stub,
     * which is why freshAreaCode, freshBindBtn and onActivityResult check them for null.
     */
    @BindView(R.id.bind_phone_layout_vs)
    ViewStub bindPhoneLayoutVS;
    ViewGroup bindPhoneLayout;
    TextView mBpAreaCodeTv;
    EditText mBpPhoneET;
    TextView mBpBindBtn;

    /**
     * Created once, so returning to the bind form does not add another watcher.
     */
    private FormatPhoneTextWatcher bindViewTextWatcher;

    private void showBindPhoneView() {
        // The bind form shares the VIEW_START index. Without the launch's canBack, Back does
        // nothing here; with it, Back closes the form (it never logs out from here).
        index = VIEW_START;

        // The extra defaults to false, so without it the back button stays hidden on this form.
        canBack = getIntent().getBooleanExtra("canBack", false);
        mBackBtn.setVisibility(canBack ? View.VISIBLE : View.GONE);

        startLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        if (bindPhoneLayout == null) {
            try {
                bindPhoneLayout = (ViewGroup) bindPhoneLayoutVS.inflate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bindPhoneLayout == null)
            return;

        THStatisticsUtils.recordEvent(null, "login_registered_bind_phone_page", "from", mLoginType);

        bindPhoneLayout.setVisibility(View.VISIBLE);

        mBpAreaCodeTv = (TextView) bindPhoneLayout.findViewById(R.id.bind_view_tv_area_code);
        // The picker's result comes back as REQUEST_CODE_GET_COUNTRY_CODE and updates the area
        // code on both forms.
        mBpAreaCodeTv.setOnClickListener((View v)-> GetCountryCodeActivity.launchActivityForResult(this, REQUEST_CODE_GET_COUNTRY_CODE));
        mBpPhoneET = (EditText) bindPhoneLayout.findViewById(R.id.bind_view_tv_phone);
        mBpBindBtn = (TextView) bindPhoneLayout.findViewById(R.id.bind_view_btnStartLogin);
        // Next takes the same path as the start button. checkPhoneAvail shows the code screen, and
        // isBindMode makes the completed code bind the phone.
        mBpBindBtn.setOnClickListener((View v)-> {
            THStatisticsUtils.recordEvent(null, "login_registered_bind_phone_page_next", "from", mLoginType);
            checkPhoneAvail();
        });

        showInputForView(mBpPhoneET);
        if (bindViewTextWatcher == null) {
            bindViewTextWatcher = new FormatPhoneTextWatcher() {
                @Override
                public void onTextChanged(String content) {
                    if (!TextUtils.isEmpty(content)) {
                        mBpPhoneET.setText(new SpanUtils().append(content).setBold().create());
                        mBpPhoneET.setSelection(content != null ? content.length() : 0);
                    }
                }

                @Override
                public void onAfterTextFresh() {
                    // Same as on the start form: keeps currentPhone unformatted and refreshes both
                    // buttons.
                    currentPhone = StringHelper.getOriginalPhone(mBpPhoneET.getText().toString());
                    freshStartBtn();
                }
            };
            mBpPhoneET.addTextChangedListener(bindViewTextWatcher);
        }

        // The area code is defaulted only when none is set yet.
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = CountryCodeUtil.GetCountryZipCode(this);
        }
        freshAreaCode(areaCode);
        freshStartBtn();
    }

    /**
     * Set-password screen, shown after a login that needs a password or when launched with "flag".
     * canBack is cleared and the back button hidden, and the shared show/hide label is reset to
     * its show text.
     */
    private void showSetPwdView() {
        index = VIEW_SET_PWD;

        mBackBtn.setVisibility(View.GONE);
        canBack = false;

        startLayout.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        if (loginWithPwdLayout != null)
            loginWithPwdLayout.setVisibility(View.GONE);
		SMSProblemTV.setVisibility(View.GONE);
        thirdLoginTV.setVisibility(View.GONE);
        loginProblemTV.setVisibility(View.GONE);
        loginPwdTV.setVisibility(View.GONE);
        clearInputTV.setVisibility(View.GONE);
        showPwdTV.setVisibility(View.VISIBLE);
        showPwdTV.setText(R.string.show_pwd);

        if (setPwdLayout == null) {
            try {
                setPwdLayout = (LinearLayout) setPwdLayoutVS.inflate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (setPwdLayout == null)
            return;

        setPwdLayout.setVisibility(View.VISIBLE);

        txtNewPwd = (EditText) setPwdLayout.findViewById(R.id.tvNewPwd);
        txtNewPwdConfirm = (EditText) setPwdLayout.findViewById(R.id.tvNewPwdConfirm);

        txtNewPwd.addTextChangedListener(setPwdWatcher);
        txtNewPwdConfirm.addTextChangedListener(setPwdWatcher);

        btnSetPwd = (TextView) setPwdLayout.findViewById(R.id.btnSetPwd);
        // Submits both fields; sendSetPasswordRequest checks that they match.
        btnSetPwd.setOnClickListener((View v) -> sendSetPasswordRequest(txtNewPwd.getText().toString(), txtNewPwdConfirm.getText().toString()));

        showInputForView(txtNewPwd);
    }

    /**
     * Builds the agreement line with links to the web server's /privacy and /terms pages.
     * LinkMovementMethod makes the link spans clickable, and the transparent highlight color hides
     * the tap highlight.
     */
    private void setPrivacyTv() {
        privacyTv.setText(new SpanUtils()
                .append(ResourceUtils.getString(R.string.start_service_tips))
                .append(ResourceUtils.getString(R.string.privacy_policy))
                .setUrlColor(ResourceUtils.getColorResource(R.color.th_blue))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/privacy")
                .append(ResourceUtils.getString(R.string.and_string))
                .append(ResourceUtils.getString(R.string.term_of_use))
                .setUrl(THNetworkHelper.getWebServerUrl(false) + "/terms")
                .create());
        privacyTv.setHighlightColor(ResourceUtils.getColorResource(R.color.transparent));
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * True only when both are non-empty and equal, for example 'abc123' twice.
     */
    private boolean checkNewPwdRight(String newPwd, String newPwdConf){
        if (!TextUtils.isEmpty(newPwd) &&
                !TextUtils.isEmpty(newPwdConf) &&
                newPwd.equals(newPwdConf)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the new password. When the screen has no number, as after a launch through
     * launchSetPassword, it falls back to the logged-in user's phone and phone_code if a user
     * exists. Success and failure both continue to Global.setUserAndRedirect; a failure is first
     * logged to the server and the dialog hidden.
     */
    private void sendSetPasswordRequest(String password, String passwordConf){
        if (!checkNewPwdRight(password, passwordConf)){
            THToast.show(R.string.pwd_inconsistent);
            return;
        }
        showWaitingUncancelDialog();
        if ((TextUtils.isEmpty(currentPhone) || TextUtils.isEmpty(areaCode)) && UserProvider.getUser() != null){
            currentPhone = UserProvider.getUser().phone;
            areaCode = UserProvider.getUser().phone_code;
        }

        UserServerFactory.resetPassword(currentPhone, areaCode, password, null,
                new THDataCallback<AuthUserModel>() {
            @Override
            public void dataLoadSuccess(int errorCode, AuthUserModel data) {
                Global.setUserAndRedirect(LoginActivity.this);
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError e) {
                if(e!=null) {
                    LogForServer.e("重置密码错误", "resetPWDERROR2:" + e.error);
                }
                hideProgressDialog();
                Global.setUserAndRedirect(LoginActivity.this);
            }
        });
    }

    private EmailCheckModel checkModel;
    /**
     * True when the number is registered and the model reports it as not adopted. A completed code
     * is then only stored until the claim answer arrives.
     */
    private boolean need2Claim;

    /**
     * Shows the code screen, which sends the code, and only then asks the server about the number.
     * Until the answer arrives, hasRegisted, hasPwd and need2Claim keep their earlier values.
     */
    private void checkPhoneAvail() {
        showVerifyView();
        UserServerFactory.checkLogin(currentPhone, areaCode, new THDataCallback<EmailCheckModel>() {
            @Override
            public void dataLoadSuccess(int code, EmailCheckModel data) {
                // data.result true means the number is not registered, so hasRegisted is its
                // negation. A null model counts as not registered, with no password and no claim.
                hasRegisted = data != null && !data.result;
                hasPwd = data != null && !data.result && data.has_password;
                need2Claim = hasRegisted && data != null && !data.isAdopted();
                checkModel = data;

                if(!isBindMode && loginPwdTV != null){
                    loginPwdTV.setVisibility(hasPwd ? View.VISIBLE : View.GONE);
                }

                if (hasRegisted) {
                    THStatisticsUtils.recordEvent(null, "login_code_page", "user", "login", "source", mLoginType);
                } else {
                    THStatisticsUtils.recordEvent(null, "login_code_page", "user", "register", "source", mLoginType);
                }
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError e) {
                // A failed check leaves the flags unchanged and only records the error.
                THStatisticsUtils.recordEventOnlyToOurServer("login_code_page_error", hasRegisted + "", mLoginType);
            }
        });
    }

    /**
     * Makes the field focusable, gives it focus and opens the keyboard.
     */
    private void showInputForView(View et) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        showSoftInput();
    }

    /**
     * Logs out through Global.logout(this, false) and closes; Back on the plain start screen calls
     * it.
     */
    private void gotoLoading() {
        Global.logout(this, false);
        finish();
    }

    /**
     * Starts this activity on the set-password screen ("flag") and passes the invitation under
     * "invition", which the login and register calls read.
     */
    public static void launchSetPassword(Activity activity, String invitation, boolean goSettingPwdActivity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("flag", goSettingPwdActivity);
        intent.putExtra("invition", invitation);
        activity.startActivity(intent);
    }

    /**
     * Starts this activity on the bind-phone form ("tag"). from becomes mLoginType, and canBack
     * decides whether Back and the back button can close the form.
     */
    public static void launchBindPhone(Activity activity, String from, boolean canBack) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("tag", true);
        intent.putExtra("from", from);
        intent.putExtra("canBack", canBack);
        activity.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.login;
    }
}
