/*
 * sendCode and resetPassword share the phone and areaCode fields. sendCode asks for an SMS code
 * for the entered number, and resetPassword sends the number, the code and the new password.
 * areaCode comes from the extra, else from CountryCodeUtil in loadDataOnCreate, and later from the
 * country picker in onActivityResult. It is stored without the plus sign, which is added only for
 * display. Both calls read the phone field again through StringHelper.getOriginalPhone before
 * checking it, so edits made after prefill are used.
 */
package com.seltanex.timehut.views.MyInfo.AccountSecurity.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.auth.login.GetCountryCodeActivity;
import com.seltanex.timehut.views.auth.login.area.CountryCodeUtil;
import com.seltanex.timehut.widgets.THToast;

import okhttp3.ResponseBody;

/**
 * Forgotten password: an SMS code sent to the phone lets the user choose a new password. The
 * "phone" and "areaCode" extras prefill the number. On success it finishes, back to sign-in.
 */
public class ResetPasswordActivity extends BaseActivityV2 {
    /**
     * Matches the country picker's result to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_GET_COUNTRY_CODE = 12;

    /**
     * Set from the extra at first, then from the field on every send or reset.
     */
    private String phone;
    private String areaCode;

    private TextView areaCodeTV;
    private EditText phoneET;
    private EditText codeET;
    private TextView sendCodeBtn;
    private EditText newPwdET;

    @Override
    public int onCreateBase() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        phone = getIntent().getStringExtra("phone");
        areaCode = getIntent().getStringExtra("areaCode");
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.auth_reset_password);
        areaCodeTV = (TextView) findViewById(R.id.reset_pwd_area_code);
        phoneET = (EditText) findViewById(R.id.reset_pwd_phone);
        codeET = (EditText) findViewById(R.id.reset_pwd_code);
        sendCodeBtn = (TextView) findViewById(R.id.reset_pwd_send_code);
        newPwdET = (EditText) findViewById(R.id.reset_pwd_new_pwd);

        areaCodeTV.setOnClickListener(v -> GetCountryCodeActivity.launchActivityForResult(this, REQUEST_CODE_GET_COUNTRY_CODE));
        sendCodeBtn.setOnClickListener(v -> sendCode());
        findViewById(R.id.reset_pwd_confirm).setOnClickListener(v -> resetPassword());
    }

    @Override
    protected void loadDataOnCreate() {
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = CountryCodeUtil.GetCountryZipCode(this);
        }
        // areaCode is kept bare; the plus is added only for display.
        areaCodeTV.setText("+" + areaCode);
        if (!TextUtils.isEmpty(phone)) {
            phoneET.setText(phone);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves areaCode as it was.
        if (requestCode == REQUEST_CODE_GET_COUNTRY_CODE && resultCode == RESULT_OK) {
            String countryNumber = data.getStringExtra("countryNumber");
            // An empty or missing value is skipped, so substring(1) never runs on an empty string.
            if (!TextUtils.isEmpty(countryNumber)) {
                // "+44" is kept as "44", as on the sign-in screen.
                areaCode = countryNumber.substring(1);
                areaCodeTV.setText(countryNumber);
            }
        }
    }

    private void sendCode() {
        phone = StringHelper.getOriginalPhone(phoneET.getText().toString());
        if (!ViewHelper.checkPhoneAndToast(areaCode, phone)) {
            return;
        }
        // Disabled while the request runs, so repeated taps do not ask for several codes; both
        // outcomes enable it again.
        sendCodeBtn.setEnabled(false);
        UserServerFactory.sendVerifyCode(phone, areaCode, true, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                sendCodeBtn.setEnabled(true);
                THToast.show(R.string.auth_code_sent);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                sendCodeBtn.setEnabled(true);
            }
        });
    }

    private void resetPassword() {
        phone = StringHelper.getOriginalPhone(phoneET.getText().toString());
        String code = codeET.getText().toString().trim();
        String password = newPwdET.getText().toString();
        // Checks run in order (phone, code, password), and the first failing one shows its message
        // and stops.
        if (!ViewHelper.checkPhoneAndToast(areaCode, phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            THToast.show(R.string.auth_code_empty);
            return;
        }
        if (!ViewHelper.checkPasswordAndToast(password)) {
            return;
        }
        hideSoftInput();
        // A dialog that cannot be cancelled keeps the user from sending a second reset while this
        // one runs.
        showWaitingUncancelDialog();
        UserServerFactory.resetPassword(phone, areaCode, password, code, new THDataCallback<AuthUserModel>() {
            @Override
            public void dataLoadSuccess(int statusCode, AuthUserModel data) {
                hideProgressDialog();
                THToast.show(R.string.auth_password_reset_done);
                // Finishing returns to the screen that opened this one.
                finish();
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
                // Failure only hides the dialog; the form keeps its input for another try.
                hideProgressDialog();
            }
        });
    }
}
