/*
 * Shows the user's bound phone and email and opens the bind and reset screens from three buttons.
 * refresh reads the current user from UserProvider each time. It runs on first load and on every
 * resume, so a binding made on another screen shows once the user comes back.
 */
package com.seltanex.timehut.views.MyInfo.AccountSecurity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.password.ResetPasswordActivity;

/**
 * The sign-in ways of the account: its phone and email, each of which can be bound, and a
 * password reset.
 */
public class AccountSecurityFragment extends FragmentBase {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        // launchPhoneActivity accepts any Context, so the view's is enough; launchEmailActivity
        // needs an Activity, hence getActivity().
        getView().findViewById(R.id.account_security_phone_btn).setOnClickListener(v ->
                BindAccountActivity.launchPhoneActivity(v.getContext(), true, false, "account_security"));
        getView().findViewById(R.id.account_security_email_btn).setOnClickListener(v ->
                BindAccountActivity.launchEmailActivity(getActivity(), true, false, "account_security"));
        getView().findViewById(R.id.account_security_password_btn).setOnClickListener(v ->
                startActivity(new Intent(v.getContext(), ResetPasswordActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers coming back from the bind screens, which may have stored a new user.
        refresh();
    }

    @Override
    protected void loadDataOnCreate() {
        refresh();
    }

    private void refresh() {
        User user = UserProvider.getUser();
        // Shown for each field when there is no user or the field is empty. A bound phone is shown
        // with its code, e.g. phone_code 86 and phone 123 give "+86 123".
        String none = getString(R.string.account_security_not_bound);
        ((TextView) getView().findViewById(R.id.account_security_phone_tv)).setText(
                user != null && !TextUtils.isEmpty(user.phone) ? "+" + user.phone_code + " " + user.phone : none);
        ((TextView) getView().findViewById(R.id.account_security_email_tv)).setText(
                user != null && !TextUtils.isEmpty(user.email) ? user.email : none);
    }

    @Override
    public int onCreateBase() {
        return R.layout.account_security_fragment;
    }
}
