/*
 * Shows a Facebook link button and a skip button, with the action bar hidden. The link button
 * starts authorization through SNSBaseActivity, whose result comes back in
 * onSessionStateChangeOnFacebook. A received token is sent to connectSNSAccountAuth. Success goes
 * on to the home screen, while failure leaves this screen open so the user can retry or skip.
 * toHome opens the main activity and finishes this one.
 */
package com.seltanex.timehut.views.MyInfo.AccountSecurity.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.sns.SNSBaseActivity;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.repository.server.model.AuthSNSPlatformModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;

/**
 * After signing up: offers to link the new account to Facebook, or to skip. Either way the app
 * goes on to its home screen.
 */
public class BindFacebookActivity extends SNSBaseActivity {

    public static void launchActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BindFacebookActivity.class));
    }

    @Override
    public int onCreateBase() {
        return R.layout.bind_facebook_activity;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBar();
        findViewById(R.id.bind_facebook_btn).setOnClickListener(v -> authorizeOnFacebook());
        findViewById(R.id.bind_facebook_skip_btn).setOnClickListener(v -> toHome());
    }

    @Override
    protected void onSessionStateChangeOnFacebook(AccessToken session, Exception exception) {
        // A null session means no token arrived; the screen stays as it was.
        if (session == null)
            return;
        showDataLoadProgressDialog();
        // The expiry is sent in seconds: the Date's milliseconds divided by 1000, e.g. 90000 ms
        // become 90.
        UserServerFactory.connectSNSAccountAuth("facebook", session.getToken(), session.getExpires().getTime() / 1000,
                new THDataCallback<AuthSNSPlatformModel>() {
                    @Override
                    public void dataLoadSuccess(int code, AuthSNSPlatformModel data) {
                        hideProgressDialog();
                        toHome();
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        // The screen stays open, so the user can tap link again or skip.
                        hideProgressDialog();
                    }
                });
    }

    private void toHome() {
        Pig2019MainActivity.launchActivity(this, true);
        // Finishing keeps back on the home screen from returning here.
        finish();
    }
}
