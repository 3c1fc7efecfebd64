/*
 * Starts itself with a plain intent and, on create, places an AccountSecurityFragment into the
 * shared single-fragment layout under the account title.
 */
package com.seltanex.timehut.views.pig2019.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.AccountSecurityFragment;

/**
 * The account page of the Me tab: the account's phone, email and password.
 */
public class AccountSecurityActivity extends BaseActivityV2 {

    /**
     * Sends no extras, which is why getIntentDataInActivityBase reads nothing.
     */
    public static void launchActivity(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.setting_account);
    }

    @Override
    protected void loadDataOnCreate() {
        // Uses replace, so the container ends up holding a single fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.feedback_container, new AccountSecurityFragment())
                .commit();
    }

    @Override
    public int onCreateBase() {
        return R.layout.feedback_activity;
    }
}
