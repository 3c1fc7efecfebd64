/*
 * Extras are read first. For a phone, loadDataOnCreate hands over to LoginActivity's bind form and
 * finishes, and that form later calls bindPhone. For an email, clickConfirm checks the address and
 * password and calls bind, which sends them to UserServerFactory.bindLogin. On success bind stores
 * the returned user, posts the given event and finishes the calling activity. canBack is passed on
 * to the phone form and checked by onBackPressed on the email form.
 */
package com.seltanex.timehut.views.MyInfo.AccountSecurity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.event.BindPhoneEvent;
import com.seltanex.timehut.views.MyInfo.event.UserInfoUpdatedEvent;
import com.seltanex.timehut.views.auth.login.LoginActivity;
import com.seltanex.timehut.widgets.THToast;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a sign-in to the account: "bind" 0 a phone (through the phone sign-in page), 1 an email
 * with a password. "canBack" false hides the way back, "showSkip" offers to skip.
 */
public class BindAccountActivity extends BaseActivityV2 {
    public static final int BIND_PHONE = 0;
    public static final int BIND_EMAIL = 1;

    /**
     * The kind of binding: BIND_PHONE or BIND_EMAIL.
     */
    private int bind;
    private String fromWhere;

    /**
     * Takes a plain Context, since it only starts an activity.
     */
    public static void launchPhoneActivity(Context context, boolean canBack, boolean showSkip, String fromWhere) {
        context.startActivity(getIntent(context, BIND_PHONE, canBack, showSkip, fromWhere));
    }

    public static void launchEmailActivity(Activity activity, boolean canBack, boolean showSkip, String fromWhere) {
        activity.startActivity(getIntent(activity, BIND_EMAIL, canBack, showSkip, fromWhere));
    }

    private static Intent getIntent(Context context, int bind, boolean canBack, boolean showSkip, String fromWhere) {
        Intent intent = new Intent(context, BindAccountActivity.class);
        intent.putExtra("bind", bind);
        intent.putExtra("canBack", canBack);
        intent.putExtra("showSkip", showSkip);
        intent.putExtra("fromWhere", fromWhere);
        return intent;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing extra leads to the phone path.
        bind = getIntent().getIntExtra("bind", BIND_PHONE);
        fromWhere = getIntent().getStringExtra("fromWhere");
    }

    @Override
    protected void initActivityBaseView() {
        // The email title fits the only form this screen keeps open; on the phone path the screen
        // finishes in loadDataOnCreate.
        setTitle(R.string.bind_email_title);
        findViewById(R.id.bind_account_skip_btn).setVisibility(getIntent().getBooleanExtra("showSkip", false) ? View.VISIBLE : View.GONE);
        // Skip closes the screen without binding anything.
        findViewById(R.id.bind_account_skip_btn).setOnClickListener(v -> finish());
        findViewById(R.id.bind_account_confirm_btn).setOnClickListener(v -> clickConfirm());
    }

    @Override
    protected void loadDataOnCreate() {
        if (bind == BIND_PHONE) {
            // A phone is bound with an SMS code on the phone sign-in page.
            LoginActivity.launchBindPhone(this, fromWhere, getIntent().getBooleanExtra("canBack", true));
            // Finishing here means going back from the bind form does not land on this unused
            // email form.
            finish();
        }
    }

    /** Binds the phone that got this code (LoginActivity's bind form) and closes that form. */
    public static void bindPhone(BaseActivityV2 activity, String phone, String phoneCode, String verifyCode) {
        // On the phone path email and password are null, and the verify code goes with the phone.
        bind(activity, phone, phoneCode, null, null, verifyCode, new BindPhoneEvent());
    }

    /** Binds a phone or an email to the user, posts done and closes activity. */
    private static void bind(BaseActivityV2 activity, String phone, String phoneCode, String email, String password,
                             String verifyCode, Object done) {
        // Both callbacks hide this dialog, whatever the result.
        activity.showDataLoadProgressDialog();
        UserServerFactory.bindLogin(phone, phoneCode, email, password, verifyCode, new THDataCallback<User>() {
            @Override
            public void dataLoadSuccess(int code, User user) {
                activity.hideProgressDialog();
                // A null user leaves the stored one as it was, but the event is still posted and
                // the activity still finished.
                if (user != null)
                    UserProvider.setUser(user);
                EventBus.getDefault().post(done);
                activity.finish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // A failure only hides the dialog; the form stays open with its input, so the user
                // can try again.
                activity.hideProgressDialog();
            }
        });
    }

    private void clickConfirm() {
        // The email is trimmed but the password is not, so spaces in a password count.
        String email = ((EditText) findViewById(R.id.bind_account_email_et)).getText().toString().trim();
        String password = ((EditText) findViewById(R.id.bind_account_password_et)).getText().toString();
        // The email is checked first, so one tap shows at most one message.
        if (!StringHelper.isEmail(email)) {
            THToast.show(R.string.bind_email_invalid);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            THToast.show(R.string.bind_email_no_password);
            return;
        }
        // On the email path phone, phone code and verify code are null.
        bind(this, null, null, email, password, null, new UserInfoUpdatedEvent());
    }

    @Override
    public void onBackPressed() {
        // With canBack false, back is ignored; in this class only skip and a successful bind call
        // finish.
        if (getIntent().getBooleanExtra("canBack", true))
            super.onBackPressed();
    }

    @Override
    public int onCreateBase() {
        return R.layout.bind_account_activity;
    }
}
