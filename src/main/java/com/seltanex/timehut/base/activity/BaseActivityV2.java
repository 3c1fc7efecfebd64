/*
 * Base for screens that run a fixed creation order: it applies the transition style, reads intent
 * data before super.onCreate, sets up the action bar, then either sets the subclass layout or
 * builds views directly, and finally loads data and posts launch statistics. The isUIPaused and
 * isResuming flags follow the pause and resume callbacks, and the data-load dialog checks
 * isUIPaused. Rx subscriptions registered with addRxTask are unsubscribed in onDestroy. On each
 * resume the clipboard is checked for an invite code, which is sent to the server when a user is
 * logged in. The rest are helpers for the action bar, status bar, keyboard and permissions.
 */
package com.seltanex.timehut.base.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.GlobalData;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.base.DataCallback;
import com.seltanex.timehut.base.activity.AppCompatBaseActivity.PendingTransitionStyle;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.network.THNetworkHelper;
import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.FamilyServerFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.timehut.sentinel.StatisticsProcesser;
import com.timehut.thcommon.thread.ThreadHelper;
import com.timehut.thcommon.util.NetworkUtils;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.os.helper.ActivityDialogHelper;
import velvenor.freedom.tools.LogHelper;

import okhttp3.ResponseBody;

import rx.Subscription;

public abstract class BaseActivityV2 extends AppCompatActivity implements ActivityTimeHutInterface {
    public boolean isResuming = false; // 刚刚显示回来，还没执行过onPause
    /**
     * True from onPause until the next onResume; while it is set, showDataLoadProgressDialog does
     * nothing.
     */
    public boolean isUIPaused = false;
    /**
     * Result of onCreateBase; zero or less means the subclass builds its views without
     * setContentView.
     */
    public int currentLayoutId;
    /**
     * Created on the first addRxTask and set back to null in onDestroy, so it is null before any
     * task and after destruction.
     */
    private List<SoftReference<Subscription>> mRxSubscriptionList;

    /**
     * Style last applied; onCreate and finish both reset it from getPendingTransitionStyle.
     */
    public PendingTransitionStyle mPendingTransitionStyle = PendingTransitionStyle.AnimSliding;

    /**
     * Request code used when opening this app's system settings page.
     */
    private static final int REQUEST_PERMISSION_SETTING = 24325;

    /**
     * Called before super.onCreate and before any content view exists, so it can read the intent
     * or saved state but cannot reach views.
     */
    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);

    protected abstract void initActivityBaseView();

    protected abstract void loadDataOnCreate();

    /**
     * Layout resource to use; a value of zero or less skips setContentView, and views are bound
     * and built directly instead.
     */
    public abstract int onCreateBase();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The style is applied before any other setup, including super.onCreate.
        overridePendingTransitionStyle(getPendingTransitionStyle());
        getIntentDataInActivityBase(savedInstanceState);
        super.onCreate(savedInstanceState);

        // Action bar setup comes before the layout is set; with no support action bar only the
        // status bar colour step has any effect.
        initActionbar();
        currentLayoutId = onCreateBase();
        // Example: a positive id goes through the overridden setContentView, which binds
        // ButterKnife and calls initActivityBaseView; returning 0 does the same two steps here
        // without inflating anything.
        if(currentLayoutId > 0) {
            setContentView(currentLayoutId);
        } else {
            ButterKnife.bind(this);
            initActivityBaseView();
        }

        loadDataOnCreate();
        checkStatistics();
    }

    private void initActionbar(){
        // Set the action bar back button to look like an up button
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ViewHelper.fixActionBarTitleGap(getWindow());
        }
        hideActionBarShadow();
        setStatusBarLightColor();
    }

    /**
     * Requires a support action bar. The custom view's parent is cast to Toolbar and its content
     * insets set to zero, so the custom view starts at the toolbar's left edge even when a
     * navigation icon is shown.
     */
    public void setCustomActionBarView(@LayoutRes int resId){
        getSupportActionBar().setCustomView(resId);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        Toolbar parent = (Toolbar) getSupportActionBar().getCustomView().getParent();
        parent.setContentInsetStartWithNavigation(0);
        parent.setContentInsetsAbsolute(0, 0);
    }

    /**
     * These action bar helpers do nothing when there is no support action bar.
     */
    public void showBackBtn(){
        if(getSupportActionBar()==null)
            return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void hideBackBtn(){
        if(getSupportActionBar()==null)
            return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void showActionBar(){
        if(getSupportActionBar()==null)
            return;
        getSupportActionBar().show();
    }
    public void hideActionBar(){
        if(getSupportActionBar()==null)
            return;
        getSupportActionBar().hide();
    }

    public void hideActionBarShadow(){
        if(getSupportActionBar()==null)
            return;
        getSupportActionBar().setElevation(0);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        initActivityBaseView();
    }

    /**
     * Takes a colour resource id that ResourceUtils resolves to a colour; below Lollipop the call
     * is ignored.
     */
    public void setStatucBarColor(int color){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtils.getColorResource(color));
        }
    }

    public void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// Android 5.0 之后设置才会成功
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Clears the translucent-status flag, asks for a stable fullscreen layout so content reaches
     * under the status bar, and lets the window draw the bar background, which is then made
     * transparent.
     */
    public void setStatusBarTransparentWithoutNavBar(){
        Window window= getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Requests non-dark status bar icons; MIUI and Flyme devices use the reflection helpers, and
     * otherwise, when DeviceUtils.isUpAsM holds, every system UI visibility flag is cleared.
     */
    public void setStatusBarLightColor(){
        if (DeviceUtils.isXiaomi()) {
            MIUISetStatusBarLightMode(this, false);
        } else if (DeviceUtils.isMeizu()) {
            FlymeSetStatusBarLightMode(getWindow(), false);
        } else if(DeviceUtils.isUpAsM()){
            getWindow().getDecorView().setSystemUiVisibility(0);
        }
    }
    /**
     * Mirror of setStatusBarLightColor that requests dark icons; the generic branch sets only
     * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which replaces any other visibility flags.
     */
    public void setStatusBarDarkTheme() {
        if (DeviceUtils.isXiaomi()) {
            MIUISetStatusBarLightMode(this, true);
        } else if (DeviceUtils.isMeizu()) {
            FlymeSetStatusBarLightMode(getWindow(), true);
        } else if(DeviceUtils.isUpAsM()){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Reads a static bit constant and an instance flag field from WindowManager.LayoutParams by
     * reflection, sets or clears that bit, and writes the attributes back. It returns false for a
     * null window, or when the fields are missing or any other exception occurs, because the
     * exception is swallowed.
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: with bit 4 and value 1, dark gives 5, and clearing from 5 gives back 1.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Looks up the MIUI extra-flag constant and the window's setExtraFlags(value, mask) method by
     * reflection; dark mode passes the flag as both value and mask, and light mode passes 0 under
     * the same mask to clear only that bit. Any failure in this step returns false at once.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean darkmode) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
                return false;
            }

            // On API 23 and later the platform flags are also set, light status bar plus
            // fullscreen layout, or all cleared; an exception here is ignored and does not change
            // the result.
            try {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (darkmode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * Subclasses override this to choose another animation; a null return falls back to
     * AnimSliding.
     */
    protected PendingTransitionStyle getPendingTransitionStyle() {
        return PendingTransitionStyle.AnimSliding;
    }

    private void overridePendingTransitionStyle(PendingTransitionStyle pendingTransitionStyle) {
        if(pendingTransitionStyle == null){
            pendingTransitionStyle = PendingTransitionStyle.AnimSliding;
        }
        this.mPendingTransitionStyle = pendingTransitionStyle;
        updatePendingTransitionStyle();
    }

    /**
     * None, AnimFade and AnimScale call overridePendingTransition for the transition now starting
     * or finishing, while AnimSliding and any unlisted value set window animations from a style
     * instead.
     */
    private void updatePendingTransitionStyle() {
        switch (mPendingTransitionStyle){
            case None:
                overridePendingTransition(0, 0);
                break;
            case AnimFade:
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case AnimScale:
                overridePendingTransition(R.anim.scale_in_activity,R.anim.fade_out);
                break;
            case AnimSliding:
            default:
                getWindow().setWindowAnimations(R.style.activitySlidingAnimation);
                break;

        }
    }

    /**
     * Skips when the launch statistics flag is already set; otherwise it reads category and type
     * from the launching intent in a runOnPrimeThread task. hasCategory is true whenever the key
     * is present, even if its value is null.
     */
    private void checkStatistics() {
        if(StatisticsProcesser.getInstance().launchStatisticsFlag)
            return;
        ThreadHelper.runOnPrimeThread(()->{
            boolean hasCategory = getIntent() != null && getIntent().hasExtra("category");
            String category = getIntent() != null ? getIntent().getStringExtra("category") : null;
            String type = getIntent() != null ? getIntent().getStringExtra("type") : null;
            StatisticsProcesser.getInstance().postLaunchStatistics(hasCategory, category, type);
        });
    }

    /**
     * Null is ignored. Only a soft reference is kept, so a subscription that the garbage collector
     * clears is passed over in onDestroy.
     */
    public void addRxTask(Subscription subscription) {
        if(subscription == null)
            return;
        if (mRxSubscriptionList == null) {
            mRxSubscriptionList = new ArrayList<>();
        }
        SoftReference<Subscription> weakReference = new SoftReference<>(subscription);
        mRxSubscriptionList.add(weakReference);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isUIPaused = false;
        isResuming = true;
        //检测剪切板中的邀请码，Android 10 及以上延迟执行
        if(DeviceUtils.isUpAsQ()) {
            // Nothing here cancels this delayed check if the activity pauses within the two
            // seconds.
            ThreadHelper.postUIThreadDelayed(()->{
                checkInviteCode();
            }, 2, TimeUnit.SECONDS);
        } else {
            checkInviteCode();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isUIPaused = true;
        isResuming = false;
    }

    @Override
    protected void onDestroy() {
        // Removes any dialog tied to this activity first. Then every live subscription is
        // unsubscribed and the list dropped, so a later addRxTask starts a new list.
        hideProgressDialog();
        super.onDestroy();

        if (mRxSubscriptionList != null) {
            for (SoftReference<Subscription> subscriptionWeakReference : mRxSubscriptionList) {
                if (subscriptionWeakReference != null && subscriptionWeakReference.get() != null) {
                    subscriptionWeakReference.get().unsubscribe();
                }
            }
            mRxSubscriptionList.clear();
            mRxSubscriptionList = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar up button acts as the back key.
        if (id==android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void hideProgressDialog() {
        ActivityDialogHelper.removeDialog(this);
    }

    @Override
    public void showWaitingUncancelDialog() {
        // Posted with runOnUiThread so callers on any thread can use it; unlike
        // showDataLoadProgressDialog, it does not check isUIPaused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityDialogHelper.showWaitingUncancelDialog(BaseActivityV2.this);
            }
        });
    }

    @Override
    public void showDataLoadProgressDialog() {
        if(isUIPaused)
            return;
        ActivityDialogHelper.showDataLoadProgressDialog(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so the pending transition affects the closing animation.
        overridePendingTransitionStyle(getPendingTransitionStyle());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void supportPostponeEnterTransition() {
        // Passes through only on API 22 and later; at lower levels the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.supportPostponeEnterTransition();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public void supportStartPostponedEnterTransition() {
        // Same API 22 gate as supportPostponeEnterTransition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            super.supportStartPostponedEnterTransition();
        }
    }

    /**
     * Reads only the first clipboard item. Text that starts with "time#" and ends with "#hut" (for
     * example "time#abc#hut", but not "time#abc") is stored in GlobalData.gConnectId whether or
     * not a user is logged in. It is sent to preAccepted only when there is a user, the network is
     * available and the auth token is not empty. On success the members are refreshed, and only
     * after that refresh succeeds is the clipboard cleared. Any failure leaves the text in place,
     * so the next resume tries again.
     */
    @MainThread
    public void checkInviteCode(){
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData data = cmb.getPrimaryClip();
        if (data != null && data.getItemCount() > 0) {
            ClipData.Item item = data.getItemAt(0);
            if(item.getText() == null)
                return;
            String connectId = item.getText().toString();
            if (connectId != null && connectId.startsWith("time#") && connectId.endsWith("#hut")) {
                GlobalData.gConnectId = connectId;

                //增加用户是否已经登录的判断
                if(!UserProvider.hasUser())
                    return;

                if(UserProvider.hasUser() && NetworkUtils.isNetAvailable() && !TextUtils.isEmpty(THNetworkHelper.getAuthToken())){
                    LogHelper.e("邀请指令:" + connectId);
                    FamilyServerFactory.preAccepted(connectId, new THDataCallback<ResponseBody>() {
                        @Override
                        public void dataLoadSuccess(int code, ResponseBody value) {
                            MemberProvider.getInstance().refreshFromServer(BaseActivityV2.this.getClass().getSimpleName(), new DataCallback() {
                                @Override
                                public void dataLoadSuccess(Object obj, Object... others) {
                                    //邀请白成功后，清空剪切板
                                    clearClipboard();
                                }

                                @Override
                                public void dataLoadFail(Object... others) {
                                }
                            });
                        }

                        @Override
                        public void dataLoadFail(int code, ServerError error) {

                        }
                    });
                }
            }
        }
    }

    /**
     * On API 28 and later the primary clip is cleared; earlier levels replace it with an empty
     * plain-text clip. FamilyServerFactory.gLatestInviteKey is also reset, and exceptions are
     * printed and swallowed.
     */
    private void clearClipboard() {
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if(cmb == null){
                return;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                cmb.clearPrimaryClip();
            } else {
                ClipData data = ClipData.newPlainText("", "");
                cmb.setPrimaryClip(data);
            }
            FamilyServerFactory.gLatestInviteKey = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSoftInput() {
        // Asks the window to show the keyboard when it gains focus, rather than showing it at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void showSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, 0);
    }

    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the focused view's window token, or the content root's token when nothing has
        // focus.
        inputMethodManager.hideSoftInputFromWindow((this.getCurrentFocus() != null ? this.getCurrentFocus() : this.findViewById(android.R.id.content)).getWindowToken(), 0);
    }

    public void hideSoftInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    public void requestPermission(DataCallback<Boolean> callback, String... permission) {
        // RxPermissions emits a single boolean that is true only when every requested permission
        // is granted; with a null callback the result is dropped.
        new RxPermissions(BaseActivityV2.this).request(permission).subscribe(granted -> {
            if(callback != null){
                callback.dataLoadSuccess(granted);
            }
        });
    }

    /**
     * Opens this app's system details page, where the user can change permissions; the result
     * returns under REQUEST_PERMISSION_SETTING.
     */
    public void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /**
     * Applies the same clipboard test as checkInviteCode through the application context, with no
     * side effects; empty text or any Throwable gives false.
     */
    public static boolean hasInviteCode() {
        try {
            ClipboardManager cmb = (ClipboardManager) TimeHutApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = cmb.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (TextUtils.isEmpty(item.getText()))
                    return false;

                String connectId = item.getText().toString();
                if (connectId != null && connectId.startsWith("time#") && connectId.endsWith("#hut")) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
