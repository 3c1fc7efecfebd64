/*
 * Base activity for screens whose layout toolbar serves as the action bar. onCreate applies the
 * chosen transition style and removes the window title before the platform creates the window, and
 * finish applies the style again on the way out. The class tracks the paused state so no load
 * dialog appears on a paused screen, and cancels registered Rx subscriptions on destroy. It runs
 * permission requests through one stored listener, which onRequestPermissionsResult clears.
 * ActionbarBase wraps getSupportActionBar with null checks.
 */
package com.seltanex.timehut.base.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.helper.ActivityDialogHelper;

import rx.Subscription;

/**
 * Older base screen: its own toolbar (bound from the layout when present) instead of the window
 * action bar, progress dialogs, permission requests and the enter/exit animation style.
 */
public abstract class AppCompatBaseActivity extends AppCompatActivity implements ActivityTimeHutInterface {

    /**
     * How the screen enters and leaves. The default and a null choice both give the sliding window
     * animation.
     */
    public enum PendingTransitionStyle {
        None, AnimFade, AnimScale, AnimSliding
    }

    /**
     * Gets one outcome per request, tagged with that request's code.
     */
    public interface RequestPermissionListener {
        void requestPermissionSuccess(int requestCode);

        void requestPermissionFail(int requestCode);

        void requestPermissionNeverAskAgain(int requestCode);
    }

    /**
     * The only request codes onRequestPermissionsResult acts on; results with other codes go only
     * to the superclass.
     */
    public static final int REQUEST_PERMISSION_RECORD = 901;
    public static final int REQUEST_PERMISSION_READ_CONTACTS = 902;

    /**
     * Null until the layout is bound. initToolbar, hideToolbar and setToolbarColor rely on it.
     */
    @Nullable
    @BindView(R.id.action_bar)
    Toolbar mToolBarAsActionBar;

    /**
     * True between onPause and onResume; while it is set, showDataLoadProgressDialog does nothing.
     */
    public boolean isUIPaused = false;

    /**
     * Made lazily by getActionbarBase and dropped again in initToolbar.
     */
    private ActionbarBase mActionbarBase;
    /**
     * The listener of the permission request that is waiting for its result; each new request that
     * reaches the system replaces it.
     */
    private RequestPermissionListener mPermissionListener;
    /**
     * Created by the first addRxTask call and dropped once onDestroy has unsubscribed every entry.
     */
    private List<Subscription> mRxSubscriptionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both steps run before super.onCreate, because window features must be requested before
        // the content is set.
        updatePendingTransitionStyle(getPendingTransitionStyle());
        // The toolbar from the layout acts as the action bar, so the window must not add its own.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses override this to pick another style; returning null falls back to sliding.
     */
    protected PendingTransitionStyle getPendingTransitionStyle() {
        return PendingTransitionStyle.AnimSliding;
    }

    /**
     * None, fade and scale override the pending transition pair, while sliding sets a window
     * animation style instead.
     */
    private void updatePendingTransitionStyle(PendingTransitionStyle style) {
        if (style == null) {
            style = PendingTransitionStyle.AnimSliding;
        }
        switch (style) {
            case None:
                overridePendingTransition(0, 0);
                break;
            case AnimFade:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case AnimScale:
                overridePendingTransition(R.anim.scale_in_activity, R.anim.fade_out);
                break;
            case AnimSliding:
            default:
                getWindow().setWindowAnimations(R.style.activitySlidingAnimation);
                break;
        }
    }

    @Override
    public void finish() {
        // Called after super.finish so the exit transition of the same style replaces the default
        // one.
        super.finish();
        updatePendingTransitionStyle(getPendingTransitionStyle());
    }

    /**
     * Makes the bound toolbar the support action bar with a back arrow. Called after the layout
     * holding the toolbar has been bound.
     */
    public void initToolbar() {
        setSupportActionBar(mToolBarAsActionBar);
        mActionbarBase = null;
        // Each ActionbarBase method reads getSupportActionBar when it is called, so the back arrow
        // lands on the toolbar installed above.
        getActionbarBase().setDisplayHomeAsUpEnabled(true);
    }

    public ActionbarBase getActionbarBase() {
        if (mActionbarBase == null) {
            mActionbarBase = new ActionbarBase();
        }
        return mActionbarBase;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key, so subclasses handle both in one place.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isUIPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isUIPaused = true;
    }

    @Override
    protected void onDestroy() {
        // Removes any progress dialog first, while the activity is still whole.
        hideProgressDialog();
        super.onDestroy();
        // Every subscription added with addRxTask is cancelled here; after the list is dropped, a
        // later addRxTask would start a new one.
        if (mRxSubscriptionList != null) {
            for (Subscription s : mRxSubscriptionList) {
                s.unsubscribe();
            }
            mRxSubscriptionList = null;
        }
    }

    public void hideToolbar() {
        mToolBarAsActionBar.setVisibility(View.GONE);
    }

    /**
     * Takes a colour resource id, not a colour value; ResourceUtils turns it into a colour.
     */
    public void setToolbarColor(int colorRes) {
        mToolBarAsActionBar.setBackgroundColor(ResourceUtils.getColorResource(colorRes));
    }

    public void hideActionbarShadow() {
        getActionbarBase().setElevation(0);
    }

    public void setStatusBarColor(int colorRes) {
        getWindow().setStatusBarColor(ResourceUtils.getColorResource(colorRes));
    }

    public void setScreenPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setStatusBarTransparent() {
        // With this flag the content draws under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Back to light status bar icons (no dark-icon flag).
     */
    public void clearStatusBarLightTheme() {
        View decor = getWindow().getDecorView();
        // Clears only that bit and keeps the other system UI flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public void showSoftInput() {
        // Asks for the keyboard whenever the window gains focus, not for one particular view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput() {
        // With nothing focused, the content root supplies the window token, because hiding the
        // keyboard needs a token, not a focused view.
        View focus = getCurrentFocus() != null ? getCurrentFocus() : findViewById(android.R.id.content);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Keeps the task so it is cancelled when the screen is destroyed.
     */
    public void addRxTask(Subscription subscription) {
        // Null is ignored, so callers can pass a task result straight in.
        if (subscription == null)
            return;
        if (mRxSubscriptionList == null)
            mRxSubscriptionList = new ArrayList<>();
        mRxSubscriptionList.add(subscription);
    }

    @Override
    public void hideProgressDialog() {
        ActivityDialogHelper.removeDialog(this);
    }

    @Override
    public void showWaitingUncancelDialog() {
        // Posted to the main thread, so helpers on worker threads can call it.
        runOnUiThread(() -> ActivityDialogHelper.showWaitingUncancelDialog(AppCompatBaseActivity.this));
    }

    @Override
    public void showDataLoadProgressDialog() {
        // Skipped while paused, so a screen the user has left shows no new dialog;
        // hideProgressDialog still runs.
        if (isUIPaused)
            return;
        ActivityDialogHelper.showDataLoadProgressDialog(this);
    }

    public boolean checkHasContactsPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestRecordPermission(RequestPermissionListener listener) {
        requestPermission(REQUEST_PERMISSION_RECORD, listener, Manifest.permission.RECORD_AUDIO);
    }

    public void requestReadContactsPermission(RequestPermissionListener listener) {
        requestPermission(REQUEST_PERMISSION_READ_CONTACTS, listener, Manifest.permission.READ_CONTACTS);
    }

    private void requestPermission(int requestCode, RequestPermissionListener listener, String... permissions) {
        // Checks every permission; a single missing one means asking for the whole set.
        boolean granted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        // Already granted: the listener is called at once, no system dialog appears, and the
        // listener is never stored.
        if (granted) {
            listener.requestPermissionSuccess(requestCode);
            return;
        }
        // Stored before asking, so that onRequestPermissionsResult can reach it.
        mPermissionListener = listener;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Read and then cleared, so a listener hears exactly one outcome. A result with any other
        // request code leaves it in place.
        RequestPermissionListener listener = mPermissionListener;
        if (listener == null || (requestCode != REQUEST_PERMISSION_RECORD && requestCode != REQUEST_PERMISSION_READ_CONTACTS)) {
            return;
        }
        mPermissionListener = null;
        // Empty arrays mean the request was interrupted, which is reported as a plain failure.
        if (permissions.length == 0 || grantResults.length == 0) {
            listener.requestPermissionFail(requestCode);
            return;
        }
        // Stops at the first permission that was not granted; a missing grant entry counts as
        // refused.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Denied without a rationale to show means "don't ask again" was chosen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]))
                    listener.requestPermissionFail(requestCode);
                else
                    listener.requestPermissionNeverAskAgain(requestCode);
                return;
            }
        }
        // Reached only when every requested permission was granted.
        listener.requestPermissionSuccess(requestCode);
    }

    /**
     * Opens this app's system settings page, where a permission refused for good can be granted.
     */
    public void openRequestPermissionActivity(int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The return from the settings page arrives in onActivityResult with the given request
        // code.
        startActivityForResult(intent, requestCode);
    }

    /**
     * The toolbar's action bar as the screens use it; colours are given as resource ids.
     */
    public class ActionbarBase {
        /**
         * Read on every call, so the wrapper follows the current action bar, and each setter does
         * nothing when there is none.
         */
        private ActionBar actionBar() {
            return getSupportActionBar();
        }

        public void setTitle(CharSequence title) {
            if (actionBar() != null)
                actionBar().setTitle(title);
        }

        public void setTitle(int resId) {
            if (actionBar() != null)
                actionBar().setTitle(resId);
        }

        public void setElevation(float elevation) {
            if (actionBar() != null)
                actionBar().setElevation(elevation);
        }

        public void setDisplayHomeAsUpEnabled(boolean show) {
            if (actionBar() != null)
                actionBar().setDisplayHomeAsUpEnabled(show);
        }

        public void setHomeAsUpIndicator(Drawable indicator) {
            if (actionBar() != null)
                actionBar().setHomeAsUpIndicator(indicator);
        }

        public void setBackgroundColor(int colorRes) {
            // Resolves the colour resource id, then sets the colour as a flat background drawable.
            if (actionBar() != null)
                actionBar().setBackgroundDrawable(new ColorDrawable(ResourceUtils.getColorResource(colorRes)));
        }
    }
}
