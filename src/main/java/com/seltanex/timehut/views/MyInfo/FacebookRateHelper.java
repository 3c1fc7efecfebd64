/*
 * Decides when to ask an overseas user to like the app's Facebook page, and opens that page. Two
 * app-wide preference flags record whether the prompt was ever shown and whether the user went to
 * the page, and isNeedShowRedPoint combines them. checkShoFacebookRateDialog reads the Google Play
 * rating time from GooglePlayRateHelper on an io thread. It then shows the dialog on the main
 * thread and sets the shown flag. Tapping the dialog goes through toFacebookLike, which sets the
 * liked flag before it launches the page.
 */
package com.seltanex.timehut.views.MyInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.widgets.DialogGoogleplus;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FacebookRateHelper {
    /**
     * Held statically so the click listener can dismiss its own dialog; it is cleared only after a
     * dismiss that succeeds.
     */
    private static DialogGoogleplus dlgFacebookLikeDialog;

    public static boolean isNeedShowRedPoint() {
        // True once the prompt has been shown but the user has not yet gone to the page through
        // toFacebookLike.
        return isFacebookLikeDialogShowed() && !isFacebookLiked();
    }

    public static void setFacebookLikeDialogShowed() {
        // Stored under a fixed key, so it applies to every account on the device, unlike the
        // per-user Google Play flag.
        SharedPreferenceProvider.getInstance().putAppSPBoolean("FACEBOOK_LIKE_DIALOG_SHOWED", true);
    }

    public static boolean isFacebookLikeDialogShowed() {
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("FACEBOOK_LIKE_DIALOG_SHOWED", false);
    }

    public static void setFacebookLiked() {
        SharedPreferenceProvider.getInstance().putAppSPBoolean("FACEBOOK_LIKED", true);
    }

    public static boolean isFacebookLiked() {
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("FACEBOOK_LIKED", false);
    }

    // Returns true when the check was started; the dialog itself is shown at most once
    public static boolean checkShoFacebookRateDialog(final FragmentActivity activity) {
        // The time test below can still decide against showing, so true does not mean the dialog
        // appeared.
        if(Global.isOverseaAccount() && !isFacebookLikeDialogShowed()) {
            Single.just(activity)
                    .map(activity1 -> {
                        // Zero means the user never went through
                        // GooglePlayRateHelper.toGooglePlayRate.
                        long gp = GooglePlayRateHelper.getGooglePlayRatedTime();
                        // 14*24*60*60*1000 is 1,209,600,000 ms, which still fits in an int. A
                        // rating made 15 days ago passes; one made 3 days ago yields null and
                        // leaves the shown flag unset, so a later call checks again.
                        if(gp > 0 && System.currentTimeMillis() - gp > 14 * 24 * 60 * 60 * 1000)    //14 days
                            return activity1;
                        else
                            return null;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<FragmentActivity>(){
                        @Override
                        public void onNext(FragmentActivity fragmentActivity) {
                            // Null from the map step means the conditions failed, so nothing is
                            // shown or recorded.
                            if(fragmentActivity != null){
                                showFacebookLikeDialog(fragmentActivity);
                                // Set only after showing, so the not-yet-shown test at the top
                                // turns away every later call.
                                setFacebookLikeDialogShowed();
                            }
                        }
                    });
            return true;
        }
        else
            return false;
    }

    public static void toFacebookLike(Context context) {
        // Recorded before the launch, so the red point clears even if the launch fails.
        setFacebookLiked();

        try {
            // getPackageInfo throws when com.facebook.katana is not installed, which sends control
            // to the catch branch and the facebook_homepage URI instead of facebook_homepage_id.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Global.getString(R.string.facebook_homepage_id))));
        }catch (Exception e){
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(Global.getString(R.string.facebook_homepage))));
        }
    }

    private static void showFacebookLikeDialog(FragmentActivity fragmentActivity) {
        dlgFacebookLikeDialog = new DialogGoogleplus();
        dlgFacebookLikeDialog.setGooglePlayRate(false);
        // Calls toFacebookLike with the view's context and then dismisses; an exception from
        // dismiss is swallowed and leaves the field set.
        dlgFacebookLikeDialog.setOnClickListener(view -> {
            toFacebookLike(view.getContext());
            try{
                dlgFacebookLikeDialog.dismiss();
                dlgFacebookLikeDialog = null;
            }catch (Exception e){}
        });
        dlgFacebookLikeDialog.show(fragmentActivity.getSupportFragmentManager());
    }
}
