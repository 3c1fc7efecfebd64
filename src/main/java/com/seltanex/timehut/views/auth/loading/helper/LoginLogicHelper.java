/*
 * Turns a login or registration response into state and then into the next screen.
 * getLoginProcessCallback returns a server callback that stores the AuthUserModel, the new-user
 * flag and the phone-binding flag in this instance's public fields, then passes the helper itself
 * to the caller's DataCallback. The caller then runs processLoginLogicInPigVersion on the same
 * instance. That method tries, in order, Facebook binding, profile completion and the set-password
 * prompt, and finally hands off to locationPermissionGuideFinishLogic. That last step chooses
 * between family recommendations, adding a baby and the main screen, then finishes the activity.
 * On failure the callback hides the progress dialog, may show a toast, and reports the error.
 */
package com.seltanex.timehut.views.auth.loading.helper;

import android.content.Context;
import android.text.TextUtils;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.client.PushUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.User;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.NormalServerFactory;
import com.seltanex.timehut.repository.server.model.AuthUserModel;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.bind.BindFacebookActivity;
import com.seltanex.timehut.views.auth.loading.LoadingActivity;
import com.seltanex.timehut.views.auth.login.LoginActivity;
import com.seltanex.timehut.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.timehut.views.familytree.create.views.AddBabyForRegisterActivity;
import com.seltanex.timehut.views.familytree.create.views.ImproveUserInfoActivity;
import com.seltanex.timehut.views.familytree.invite.InviteRedPointHelper;
import com.seltanex.timehut.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginLogicHelper {

    /**
     * Filled in by the success callback and read by the routing methods, so routing must use the
     * instance that produced the callback and must run after success.
     */
    public AuthUserModel authUserModel;
    public boolean isRegister;
    public String loginType;
    /**
     * Set only when the server returned registration info and the login type was neither phone nor
     * one_step.
     */
    public boolean toBindPhonePage;

    public THDataCallback<AuthUserModel> getLoginProcessCallback(BaseActivityV2 activity, String loginType, DataCallback<LoginLogicHelper> callback) {
        this.loginType = loginType;
        return new THDataCallback<AuthUserModel>() {
            @Override
            public void dataLoadSuccess(int code, AuthUserModel authUserModel) {
                // A null body is passed through this callback's own dataLoadFail with code 999, so
                // the caller still gets a failure and the user may see the toast.
                if(authUserModel == null) {
                    activity.hideProgressDialog();
                    dataLoadFail(999, null);
                    THStatisticsUtils.recordEventOnlyToOurServer("A_Login_Logic_Fail", "AuthUserModel null");
                    return;
                }

                LoginLogicHelper.this.authUserModel = authUserModel;
                InviteRedPointHelper.getInstance().setCount(authUserModel.invite_count);
                InviteRedPointHelper.getInstance().request4AI();

                // Cleared on every success so a registration token from an earlier attempt does
                // not carry over to a login that has no registration info.
                GlobalData.auth_registration_token = null;

                // Registration info means the account is not complete yet; its token is stored
                // globally for the follow-up registration step.
                if(authUserModel.auth_registration_info != null) {
                    isRegister = true;
                    GlobalData.auth_registration_token = authUserModel.auth_registration_info.auth_registration_token;
                    if("phone".equals(loginType))
                        THStatisticsUtils.recordEventOnlyToOurServer("A_register_with_phone", "L2");
                    // For any other login type, such as a social login, the caller is sent to
                    // phone binding immediately, skipping the statistics and sync-mark fetch
                    // below; without a callback, the flow continues as a normal registration.
                    if(callback != null && !"phone".equals(loginType) && !"one_step".equals(loginType)) {
                        toBindPhonePage = true;
                        callback.dataLoadSuccess(LoginLogicHelper.this);
                        activity.hideProgressDialog();
                        return;
                    }
                    THStatisticsUtils.userLoginOrRegister(true, loginType);
                }
                else {
                    // Without registration info, new-user status comes from the returned user, and
                    // a missing user counts as an existing login.
                    isRegister = authUserModel.user != null && authUserModel.user.isRegisterNow();
                    THStatisticsUtils.userLoginOrRegister(isRegister, loginType);
                    if(isRegister && "phone".equals(loginType))
                        THStatisticsUtils.recordEventOnlyToOurServer("A_register_with_phone", "L1");
                }

                activity.hideProgressDialog();
                // Only returning users fetch photo sync marks, on a background thread so the
                // callback is not blocked.
                if(!isRegister) {
                    ThreadHelper.runOnMinorThread(() -> NormalServerFactory.getPhotoSyncMarks());
                }

                if(callback != null)
                    callback.dataLoadSuccess(LoginLogicHelper.this);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                activity.hideProgressDialog();
                // The generic toast is suppressed for a one_step 404 raised in LoadingActivity and
                // whenever the error carries a non-empty message. For example, code 500 with a
                // null error shows the toast.
                if(!(code == 404 && activity instanceof LoadingActivity && "one_step".equals(loginType))
                        && (error == null || TextUtils.isEmpty(error.error)))
                    THToast.show(R.string.loginFail);

                if(callback != null)
                    callback.dataLoadFail(code, error);

                if(error != null)
                    LogForServer.e("登录错误", loginType + " 登陆错误:["+code+"]"+activity.getClass().getSimpleName()+" =:"+error.error);
                // The failure event is recorded every time, including a null error and the
                // suppressed one_step 404.
                THStatisticsUtils.recordEventOnlyToOurServer("A_Login_Logic_Fail", loginType + " 登陆错误:["+code+"]"+activity.getClass().getSimpleName()+" =:"+(error != null?error.error:null) );
            }
        };
    }

    public boolean processLoginLogicInPigVersion(BaseActivityV2 activity) {
        return processLoginLogicInPigVersion(activity, false);
    }

    /**
     * Each check launches its screen and returns at once, so only the first match runs; every path
     * returns true.
     */
    public boolean processLoginLogicInPigVersion(BaseActivityV2 activity, boolean isFromLoadingActivity) {
        // The push service is started before any screen change, whichever branch is taken.
        PushUtils.initPushService();
        // Facebook binding applies only to a new registration whose response included a user and
        // asked for binding.
        if(isRegister && authUserModel != null && authUserModel.user != null && authUserModel.need_bind_facebook) {
            BindFacebookActivity.launchActivity(activity);
            return true;
        }

        User user = UserProvider.getUser();
        if(user != null && user.needImproveUserInfo()) {
            ImproveUserInfoActivity.launchActivity(activity, isRegister);
            return true;
        }

        if(ifShowSetPasswordView()) {
            LoginActivity.launchSetPassword(activity, activity.getIntent().getStringExtra("invition"), true);
            return true;
        }

        locationPermissionGuideFinishLogic(activity, isFromLoadingActivity);

        return true;
    }

    // Phone login of an existing user without a password whose account is older than three days
    public boolean ifShowSetPasswordView() {
        // created_at must be present, and the account's age must strictly exceed the limit.
        return !isRegister
                && "phone".equals(loginType)
                && UserProvider.hasUser()
                && !UserProvider.getUser().havePassword()
                && UserProvider.getUser().created_at != null
                && System.currentTimeMillis() - UserProvider.getUser().created_at.getTime() > 259200000L;
    }
    /**
     * Requires a stored user, because UserProvider.getUser() is dereferenced with no null check.
     */
    public static void locationPermissionGuideFinishLogic(Context mContext, boolean isFromLoadingActivity)
    {
        if(UserProvider.getUser().isRegisterNow())
        {
            // Pending family invitations are read from InviteRedPointHelper's cached bean and
            // wrapped as RecommendModel entries for the recommendation screen.
            InvitationForFamiHouse beans4AI = InviteRedPointHelper.getInstance().getBean4AI();
            List<RecommendModel> codeList = new ArrayList<>();
            if(beans4AI != null && beans4AI.family_invitations != null && beans4AI.family_invitations.size()>0)
            {
                for(InvitationForFamiHouse.Invitation aii : beans4AI.family_invitations)
                {
                    RecommendModel model = new RecommendModel(aii);
                    codeList.add(model);
                }
            }

            // With no invites of any kind, a new user goes straight to the main screen when coming
            // from the loading screen or when the family already has more than one direct-line
            // member. For example, a count of 1 and a call from outside the loading screen opens
            // AddBabyForRegisterActivity instead.
            if(!InviteRedPointHelper.getInstance().hasInvite() && codeList.size() <= 0) {
                if (isFromLoadingActivity || MemberProvider.getInstance().getMyDirectLineFamilyCount() > 1) {
                    Global.fastLaunchPigMainActivity(mContext);
                    THStatisticsUtils.recordEventOnlyToOurServer("login_registered_clipboard_enter", null);
                } else
                    AddBabyForRegisterActivity.launchActivity(mContext, true);
            }
            else {
                FamilyRecommendActivity.EnterBean recommendEntranceData;
                // Invitation codes are sent with the "register_code_to_ai" entry. When only the
                // helper's hasInvite flag is set, the plain "register" entry is used with no data.
                if(codeList.size() > 0) {
                    recommendEntranceData = new FamilyRecommendActivity.EnterBean("register_code_to_ai");
                    recommendEntranceData.data = codeList;
                }
                else
                    recommendEntranceData = new FamilyRecommendActivity.EnterBean("register");

                FamilyRecommendActivity.launchActivity(mContext, recommendEntranceData);
            }
        } else {
            THStatisticsUtils.recordEventOnlyToOurServer("A_registered_direct_enter", null);
            Global.fastLaunchPigMainActivity(mContext);
        }

        // The calling activity is finished after the next screen launches, so Back does not return
        // to the login flow; a plain Context is left as it is.
        if(mContext instanceof AppCompatBaseActivity)
            ((AppCompatBaseActivity) mContext).finish();
    }
}
