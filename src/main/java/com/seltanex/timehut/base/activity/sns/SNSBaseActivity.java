/*
 * Abstract base activity that routes Facebook login and Facebook sharing through one
 * CallbackManager. onCreate creates the manager and the share dialog, and registers this activity
 * as the login callback. authorizeOnFacebook marks a login as pending in authType and starts the
 * SDK login. onActivityResult forwards results to the manager only while that mark is set, which
 * leads to onSuccess, onCancel or onError. Those methods clear the mark and report through
 * onSessionStateChangeOnFacebook. Share results go to the onFacebookDialog* hooks and then to
 * every listener in facebookCallbackList.
 */
package com.seltanex.timehut.base.activity.sns;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.os.OperationCanceledException;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import velvenor.freedom.tools.LogHelper;

public abstract class SNSBaseActivity extends BaseActivityV2 implements FacebookCallback<LoginResult> {

    /**
     * These are empty hooks for subclasses. The login hook receives a token with a null exception
     * on success, and a null token with an exception on cancel or error.
     */
    protected void onSessionStateChangeOnFacebook(AccessToken session, Exception exception) {}
    protected void onFacebookDialogComplete(Sharer.Result result) {}
    protected void onFacebookDialogCancel(FacebookException exception) {}
    protected void onFacebookDialogError(FacebookException exception) {}

    /**
     * This list is null until onCreate creates it, which is why the share callback checks for null
     * before looping.
     */
    public List<FacebookCallback<Sharer.Result>> facebookCallbackList;

    /**
     * Holds "facebook" from authorizeOnFacebook until a login callback clears it back to null.
     * onActivityResult ignores results while it is empty.
     */
    protected String authType;
    public CallbackManager callbackManager;

    public ShareDialog shareDialog;
    /**
     * For each share outcome, the subclass hook runs first, then each listener in list order.
     */
    private FacebookCallback<Sharer.Result> shareFBCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            onFacebookDialogComplete(result);

            if(facebookCallbackList != null) {
                for (int i = 0; i < facebookCallbackList.size(); i++) {
                    facebookCallbackList.get(i).onSuccess(result);
                }
            }
        }

        @Override
        public void onCancel() {
            // The SDK gives no exception on cancel, so one is made here for the hook. Listeners
            // still receive the plain onCancel.
            onFacebookDialogCancel(new FacebookException("Canelled"));

            if(facebookCallbackList != null) {
                for (int i = 0; i < facebookCallbackList.size(); i++) {
                    facebookCallbackList.get(i).onCancel();
                }
            }
        }

        @Override
        public void onError(FacebookException error) {
            onFacebookDialogError(error);

            if(facebookCallbackList != null) {
                for (int i = 0; i < facebookCallbackList.size(); i++) {
                    facebookCallbackList.get(i).onError(error);
                }
            }
        }
    };

    @Override
    public int onCreateBase() {
        return 0;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        facebookCallbackList = new ArrayList<>();

        // If building the share dialog throws anything, shareDialog stays null and no share
        // callback is registered. Sharing results then reach neither the hooks nor the listeners.
        try {
            shareDialog = new ShareDialog(this);
        }catch (Throwable e){

        }
        if(shareDialog != null) {
            shareDialog.registerCallback(callbackManager, shareFBCallback);
        }

        try {
            // Login results are routed into this activity's onSuccess, onCancel and onError
            // through the same manager as sharing. A registration failure is ignored.
            LoginManager.getInstance().registerCallback(callbackManager, this);
        } catch (Exception e) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to callbackManager only while a login started by authorizeOnFacebook
        // is pending.
        if (TextUtils.isEmpty(authType)) {
            return;
        }
        switch (authType) {
            case "facebook": {
                callbackManager.onActivityResult(requestCode, resultCode, data);
                // After forwarding, a missing or expired current token is treated as a failed
                // login: a failure toast is shown and the progress dialog is hidden.
                AccessToken ses = AccessToken.getCurrentAccessToken();
                if ((ses == null || ses.isExpired())) {
                    THToast.show(R.string.loginFail);
                    hideProgressDialog();
                }
            }
        }
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        LogHelper.v("onSessionStateChangeOnFacebook", "session");
        // This compares references, not contents. It matches because authorizeOnFacebook assigns
        // the same string literal, and Java interns literals.
        if(authType == "facebook"){
            authType = null;
            onSessionStateChangeOnFacebook(accessToken, null);
        }
    }

    @Override
    public void onCancel() {
        // Like onSuccess, the cancel and error paths clear authType, but they do not check it.
        authType = null;
        THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "facebook", "canceled");
        onSessionStateChangeOnFacebook(null, new OperationCanceledException());
    }

    @Override
    public void onError(FacebookException exception) {
        // Clearing authType first means later activity results are no longer forwarded. The hook
        // and the toast then both report the SDK message.
        authType = null;
        THStatisticsUtils.recordEventOnlyToOurServer("oauth_failed", "facebook", "failed");
        LogHelper.v("facebook callbackManager", "exception"+exception.getMessage());
        onSessionStateChangeOnFacebook(null, exception);
        THToast.show("Facebook:"+exception.getMessage());
    }

    public void authorizeOnFacebook() {
        authType = "facebook";
        // Any current token is logged out first, so the login always starts without an existing
        // session.
        if (AccessToken.getCurrentAccessToken() != null) { // already logged in
            LoginManager.getInstance().logOut();
        }
        // Asks for the email and public_profile read permissions. The outcome comes back through
        // onActivityResult and the registered callbacks.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }
}
