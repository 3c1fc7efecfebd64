/*
 * Hosts the settings menu fragment in R.id.myInfo_setting_fragment and swaps in one sub-page at a
 * time by replacing the menu and pushing the change onto the back stack.
 * currentSelectedFragmentIndex names the visible sub-page, with 0 for the menu. Each load method
 * sets it, onBackPressed resets it, and onSaveInstanceState saves it. getIntentDataInActivityBase
 * reads it back, so loadDataOnCreate can reopen the same sub-page after recreation. The menu
 * fragment calls the load methods when its rows are tapped; the safety and recommendation entries
 * open a web activity instead of a fragment.
 */
package com.seltanex.timehut.views.MyInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.BaseActivityV2;
import com.seltanex.timehut.helper.StringHelper;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.AccountSecurityFragment;
import com.seltanex.timehut.views.MyInfo.AccountSecurity.bind.BindAccountActivity;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackFragment;
import com.seltanex.timehut.views.common.web.WebSafeBaseActivity;

public class MyInfoSettingActivity extends BaseActivityV2 {

    /**
     * These values match the cases in loadDataOnCreate's switch and are what gets saved; 0 stands
     * for the menu.
     */
    private final int INDEX_NOTIFY      = 1;
    private final int INDEX_DATA        = 2;
    private final int INDEX_ACCOUNT     = 3;
    private final int INDEX_ABOUT       = 5;
    private final int INDEX_FEEDBACK    = 7;
    private String SAVE_INSTANCE_INDEX = "SAVE_INSTANCE_INDEX";

    /**
     * Each sub-page fragment is created on first use and reused on later visits within this
     * activity instance.
     */
    private MyInfoSettingFragment settingFragment;
    private NotifySettingFragment notifySettingFragment;
    private DataFlowSettingFragment dataFlowSettingFragment;
    private AccountSecurityFragment accountSecurityFragment;
    private AboutFragment aboutFragment;
    private FeedbackFragment feedbackFragment;

    /**
     * Set in loadDataOnCreate; every load method does nothing while it is still null.
     */
    private FragmentManager fm;
    private int currentSelectedFragmentIndex = 0;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if(savedInstanceState != null){
            // Without a saved bundle the index stays 0, so only the menu is shown.
            currentSelectedFragmentIndex = savedInstanceState.getInt(SAVE_INSTANCE_INDEX);
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.more_setting);

        // Created here so loadDataOnCreate can add it; after a restore the menu is already in the
        // container and this instance is not added.
        settingFragment = new MyInfoSettingFragment();
    }

    @Override
    protected void loadDataOnCreate() {
        fm = getSupportFragmentManager();
        // The menu is added first unless restored, so popping a sub-page returns to it.
        if(fm.findFragmentById(R.id.myInfo_setting_fragment) == null)
            fm.beginTransaction().add(R.id.myInfo_setting_fragment, settingFragment).commit();

        if(currentSelectedFragmentIndex > 0){
            // After recreation the fragment manager still holds the sub-page entry. Popping it and
            // loading the page again leaves a single entry backed by a fresh fragment, because
            // this new activity's fields start out null.
            if(fm.getBackStackEntryCount() > 0){
                fm.popBackStack();
            }
            // A saved value that matches no case loads nothing further, leaving the menu shown.
            switch (currentSelectedFragmentIndex){
                case INDEX_NOTIFY:
                    loadNotifySettingFragment();
                    break;
                case INDEX_DATA:
                    loadDataFlowSettingFragment();
                    break;
                case INDEX_ACCOUNT:
                    loadAccountSecurityFragment();
                    break;
                case INDEX_ABOUT:
                    loadAboutSettingFragment();
                    break;
                case INDEX_FEEDBACK:
                    loadFeedbackSettingFragment();
                    break;
            }
        }
    }

    protected void loadNotifySettingFragment() {
        if(fm != null){
            currentSelectedFragmentIndex = INDEX_NOTIFY;
            // The same steps repeat in every load method below: cache the fragment, replace, push
            // to the back stack, run at once, set the title.
            if(notifySettingFragment == null)
                notifySettingFragment = new NotifySettingFragment();

            FragmentTransaction ft = fm.beginTransaction();
            // Replace rather than add, so the menu is detached while the sub-page shows;
            // addToBackStack lets onBackPressed's pop bring the menu back.
            ft.replace(R.id.myInfo_setting_fragment, notifySettingFragment);
            ft.addToBackStack(null);
            ft.commit();
            // Runs the queued work, including a popBackStack queued by loadDataOnCreate, at once
            // rather than on a later main-loop pass, so the page is in place before the title
            // changes.
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.setting_msg));
        }
    }

    protected void loadDataFlowSettingFragment() {
        if(fm != null){
            currentSelectedFragmentIndex = INDEX_DATA;
            if(dataFlowSettingFragment == null)
                dataFlowSettingFragment = new DataFlowSettingFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, dataFlowSettingFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.setting_dataFlow));
        }
    }

    protected void loadAccountSecurityFragment(){
        if(fm != null){
            currentSelectedFragmentIndex = INDEX_ACCOUNT;
            if(accountSecurityFragment == null)
                accountSecurityFragment = new AccountSecurityFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, accountSecurityFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.setting_account));
        }
    }

    public void loadBindEmailActivity() {
        BindAccountActivity.launchEmailActivity(this,true,false,"Setting");
    }

    protected void loadSafeSettingFragment(){
        // The address is the API server URL, the url_add string and security/terms, joined
        // pairwise by StringHelper.joinUrl. The index is not changed because no fragment is
        // pushed.
        String urlPath = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false), Global.getString(R.string.url_add)), "security/terms");

        Intent intent = new Intent(this, WebSafeBaseActivity.class);
        intent.putExtra("url", urlPath);
        intent.putExtra("action", true);
        intent.putExtra("extra",Global.getString(R.string.setting_safe));
        startActivity(intent);
    }

    protected void loadAboutSettingFragment(){
        if(fm != null){
            currentSelectedFragmentIndex = INDEX_ABOUT;
            if(aboutFragment == null)
                aboutFragment = new AboutFragment();

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, aboutFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.more_about));
        }
    }

    protected void loadFeedbackSettingFragment() {
        if(fm != null){
            currentSelectedFragmentIndex = INDEX_FEEDBACK;
            if(feedbackFragment == null)
                feedbackFragment = FeedbackFragment.newInstance(null, false);

            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.myInfo_setting_fragment, feedbackFragment);
            ft.addToBackStack(null);
            ft.commit();
            fm.executePendingTransactions();

            setTitle(Global.getString(R.string.more_feedback));
        }
    }

    protected void loadAppRecommendFragment() {
        // Built like the address in loadSafeSettingFragment, with a query naming the android
        // platform; the index stays unchanged.
        String urlPath = StringHelper.joinUrl(StringHelper.joinUrl(THNetworkHelper.getAPIServerUrl(false), Global.getString(R.string.url_add)), "good_applications?platform=android");

        Intent intent = new Intent(this, WebSafeBaseActivity.class);
        intent.putExtra("url", urlPath);
        intent.putExtra("action", true);
        intent.putExtra("extra", Global.getString(R.string.setting_appRecommend));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Pops one sub-page and returns to the menu state; with an empty back stack the superclass
        // handles back.
        if(fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            // Reset so that a recreation after going back restores the menu rather than the page
            // just left.
            currentSelectedFragmentIndex = 0;
            setTitle(Global.getString(R.string.setting));
        }else
            super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in getIntentDataInActivityBase when the activity is recreated.
        outState.putInt(SAVE_INSTANCE_INDEX, currentSelectedFragmentIndex);
        super.onSaveInstanceState(outState);
    }

    public static void launchActivity(Context context){
        context.startActivity(new Intent(context, MyInfoSettingActivity.class));
    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_setting_activity;
    }
}
