/*
 * Shows the settings menu and sets which rows and labels are visible. Each tapped row goes either
 * to a method of the host MyInfoSettingActivity, which swaps in a sub-page, or straight to another
 * activity. Logging out runs in two stages. A background check for moments waiting to upload picks
 * between an extra warning dialog and the plain logout dialog. Confirming the plain dialog logs
 * out through ThreadHelper, closes the host and starts a new login. Both dialogs are built once on
 * first use and reused.
 */
package com.seltanex.timehut.views.MyInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityTimeHutInterface;
import com.seltanex.timehut.base.fragment.FragmentBase;
import com.seltanex.timehut.helper.UpdateChecker;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.views.MyInfo.clear.ClearSettingActivity;
import com.seltanex.timehut.views.baby.ChangeAddressActivity;
import com.seltanex.timehut.views.baby.RubbishBin.RubbishBinActivity;
import com.seltanex.timehut.widgets.SimpleDialogTwoBtn;
import com.timehut.thcommon.thread.BaseRxSubscriber;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.AntiShakeUtils;

import java.util.List;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyInfoSettingFragment extends FragmentBase {

    @BindView(R.id.myInfo_setting_securityBtn)
    ConstraintLayout myInfoSettingSecurityBtn;
    @BindView(R.id.myInfo_setting_customUrlBtn)
    ConstraintLayout myInfoSettingCustomUrlBtn;
    @BindView(R.id.myInfo_setting_clearSpaceBtn)
    ConstraintLayout myInfoSettingClearSpaceBtn;
    @BindView(R.id.myInfo_setting_dataFlowBtn)
    ConstraintLayout myInfoSettingDataFlowBtn;
    @BindView(R.id.myInfo_setting_accountBtn)
    ConstraintLayout myInfoSettingAccountBtn;
    @BindView(R.id.myInfo_setting_notifyBtn)
    ConstraintLayout myInfoSettingNotifyBtn;
    @BindView(R.id.myInfo_setting_aboutBtn)
    ConstraintLayout myInfoSettingAboutBtn;
    @BindView(R.id.myInfo_setting_logOutBtn)
    TextView myInfoSettingLogOutBtn;
    @BindView(R.id.myInfo_setting_safeTV)
    TextView myInfoSettingSafeTV;

    /**
     * Looked up by id in initActivityBaseView instead of being bound, and shown or hidden in
     * loadDataOnCreate.
     */
    private TextView versionTV;
    /**
     * First-stage warning, used only when uploads are pending; its confirm button leads on to
     * dlgLogout.
     */
    private SimpleDialogTwoBtn dlgLogoutConfirm;
    private SimpleDialogTwoBtn dlgLogout;
    @BindView(R.id.myInfo_setting_data_recovery_btn)
    ConstraintLayout myInfoSettingDataRecoveryBtn;
    @BindView(R.id.myInfo_setting_recommendBtn)
    ConstraintLayout myInfoSettingRecommendBtn;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void initActivityBaseView() {
        versionTV = findTextViewById(R.id.myInfo_setting_versionTV);
    }

    @Override
    protected void loadDataOnCreate() {
        // The version label shows only when UpdateChecker.updateVersion returns true for this
        // activity.
        if(new UpdateChecker(getActivity(), null, false).updateVersion()) {
            versionTV.setVisibility(View.VISIBLE);
        }else {
            versionTV.setVisibility(View.GONE);
        }


        // The label shows until Global.getDataSafe returns true, which the security row's click
        // brings about through Global.setDataSafe.
        if(!Global.getDataSafe())
            findTextViewById(R.id.myInfo_setting_safeTV).setVisibility(View.VISIBLE);
        else
            findTextViewById(R.id.myInfo_setting_safeTV).setVisibility(View.GONE);

        // The recovery row is always shown and the clear-space and account rows always hidden,
        // whatever the layout declares.
        myInfoSettingDataRecoveryBtn.setVisibility(View.VISIBLE);

        myInfoSettingClearSpaceBtn.setVisibility(View.GONE);
        myInfoSettingAccountBtn.setVisibility(View.GONE);
    }

    private void showLogoutConfirmDialog() {
        // Built only once, and only while mActivity is set; if mActivity is null on the first
        // call, nothing is shown.
        if(dlgLogoutConfirm == null && mActivity != null) {
            // Confirm dismisses this dialog before opening the second, so only one is on screen.
            dlgLogoutConfirm = new SimpleDialogTwoBtn((ActivityTimeHutInterface) getActivity(), view -> {
                dlgLogoutConfirm.dismiss();
                showLogoutDialog();
            });
            dlgLogoutConfirm.setDefMsgContent(Global.getString(R.string.dlg_confirm_logout_hasUpload));
            dlgLogoutConfirm.setTitle(Global.getString(R.string.btn_logout));
            dlgLogoutConfirm.setConfirmContent(Global.getString(R.string.btn_logout));
            dlgLogoutConfirm.setCancelable(false);
        }
        if (dlgLogoutConfirm != null) dlgLogoutConfirm.show();
    }

    private void showLogoutDialog() {
        if(dlgLogout == null && mActivity != null){
            dlgLogout = new SimpleDialogTwoBtn((ActivityTimeHutInterface) getActivity(), view -> {
                // The user cannot dismiss this waiting dialog, so it stays until
                // hideProgressDialog runs in one of the branches below.
                mActivity.showWaitingUncancelDialog();
                ThreadHelper.runOnPrimeThread(() -> {
                    final Activity activity = getActivity();
                    // The fragment may be detached by the time the task runs; the logout is then
                    // abandoned and only the waiting dialog is removed.
                    if (activity == null) {
                        hideProgressDialog();
                        return;
                    }
                    // Logout completes before the UI step is posted, so the host closes only after
                    // it.
                    Global.logout(activity);
                    activity.runOnUiThread(() -> {
                        hideProgressDialog();
                        activity.finish();
                    });
                    // Called right after hiding and finishing are handed to runOnUiThread, so it
                    // does not wait for them.
                    Global.reLogin(activity);
                });
            });
            dlgLogout.setDefMsgContent(Global.getString(R.string.dlg_confirm_logout));
            dlgLogout.setTitle(Global.getString(R.string.btn_logout));
            dlgLogout.setConfirmContent(Global.getString(R.string.btn_logout));
            dlgLogout.setCancelable(false);
        }
        if (dlgLogout != null) dlgLogout.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.myInfo_setting_securityBtn, R.id.myInfo_setting_customUrlBtn, R.id.myInfo_setting_clearSpaceBtn,
            R.id.myInfo_setting_dataFlowBtn, R.id.myInfo_setting_accountBtn, R.id.myInfo_setting_notifyBtn,
            R.id.myInfo_setting_logOutBtn, R.id.myInfo_setting_aboutBtn, R.id.myInfo_setting_recommendBtn,
            R.id.myInfo_setting_data_recovery_btn, R.id.myInfo_setting_safeTV})
    public void onViewClicked(View view) {
        // When AntiShakeUtils flags a click as invalid, it is dropped before any routing.
        if(AntiShakeUtils.isInvalidClick(view)) return;
        switch (view.getId()) {
            // The casts in these cases assume the host is MyInfoSettingActivity; any other host
            // throws ClassCastException.
            case R.id.myInfo_setting_recommendBtn:
                ((MyInfoSettingActivity)mActivity).loadAppRecommendFragment();
                break;
            case R.id.myInfo_setting_data_recovery_btn:
                // The user id is passed as a string, here and for the custom URL screen.
                RubbishBinActivity.launchActivity(getContext(),UserProvider.getUserId()+"");
                break;
            case R.id.myInfo_setting_securityBtn:
                ((MyInfoSettingActivity)mActivity).loadSafeSettingFragment();
                // Recorded as soon as the page is opened, and the label is hidden at once rather
                // than at the next loadDataOnCreate.
                Global.setDataSafe();
                findTextViewById(R.id.myInfo_setting_safeTV).setVisibility(View.GONE);
                break;
            case R.id.myInfo_setting_customUrlBtn:
                ChangeAddressActivity.launchActivity(getContext(), UserProvider.getUserId()+"");
                break;
            case R.id.myInfo_setting_clearSpaceBtn:
                startActivity(new Intent(getContext(), ClearSettingActivity.class));
                break;
            case R.id.myInfo_setting_dataFlowBtn:
                ((MyInfoSettingActivity)mActivity).loadDataFlowSettingFragment();
                break;
            case R.id.myInfo_setting_accountBtn:
                ((MyInfoSettingActivity)mActivity).loadAccountSecurityFragment();
                break;
            case R.id.myInfo_setting_notifyBtn:
                ((MyInfoSettingActivity)mActivity).loadNotifySettingFragment();
                break;
            case R.id.myInfo_setting_aboutBtn:
                ((MyInfoSettingActivity)mActivity).loadAboutSettingFragment();
                break;
            case R.id.myInfo_setting_logOutBtn:
                // Ask for extra confirmation when moments are still waiting to upload
                Single.just(0)
                        .map(integer -> {
                            // Maps the list to 1 when it is non-empty and to 0 when it is null or
                            // empty; the query runs on the computation scheduler and the dialog
                            // opens on the main thread.
                            List<NMoment> wait = NMomentFactory.getInstance().getWaitToUploadMoments();
                            return wait != null && !wait.isEmpty() ? 1 : 0;
                        })
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<Integer>(){
                            @Override
                            public void onNext(Integer value) {
                                // Three waiting moments give 1 and the warning dialog first; none
                                // give 0 and go straight to the plain logout dialog.
                                if(value > 0){
                                    showLogoutConfirmDialog();
                                }else
                                    showLogoutDialog();
                            }
                        });
                break;
            default:
                break;
        }
    }
    @Override
    public int onCreateBase() {
        return R.layout.myinfo_setting_fragment;
    }
}
