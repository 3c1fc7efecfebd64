/*
 * Decides when to ask an overseas user to rate the app in the store, and opens the store. Whether
 * the prompt was shown is kept per user, under GOOGLE_PLUS_FLAG plus the user id. The rating is
 * kept app-wide as the time toGooglePlayRate was called, and FacebookRateHelper reads that time to
 * schedule its own prompt. checkShowGooglePlayRateDialog tests account age and moment count on an
 * io thread, then shows the dialog on the main thread and records that it was shown.
 */
package com.seltanex.timehut.views.MyInfo;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.moment.NMomentFactory;
import com.seltanex.timehut.repository.provider.BabyProvider;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.widgets.DialogGoogleplus;
import com.seltanex.timehut.widgets.THToast;
import com.timehut.thcommon.SharedPreferenceProvider;
import com.timehut.thcommon.thread.BaseRxSubscriber;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GooglePlayRateHelper {
    public static final String GOOGLE_PLUS_FLAG = "GOOGLE_PLUS_FLAG";

    /**
     * Static so the click listener can dismiss it; it is cleared only after a dismiss that
     * succeeds.
     */
    private static DialogGoogleplus dlgGoogleplus;

    public static boolean isNeedShowRedPoint() {
        // True after the prompt was shown to the current user while no rating time is stored.
        return isGooglePlayRateDialogShowed() && !isGooglePlayRated();
    }

    public static void setGooglePlayRateDialogShowed() {
        SharedPreferenceProvider.getInstance().putAppSPBoolean(GOOGLE_PLUS_FLAG + UserProvider.getUserId(), true);
    }

    public static boolean isGooglePlayRateDialogShowed() {
        return SharedPreferenceProvider.getInstance().getAppSP().getBoolean(GOOGLE_PLUS_FLAG + UserProvider.getUserId(), false);
    }

    public static void setGooglePlayRated() {
        // Stores a timestamp rather than a boolean so FacebookRateHelper can measure 14 days from
        // it.
        SharedPreferenceProvider.getInstance().putAppSPLong("GooglePlayRated", System.currentTimeMillis());
    }
    public static Long getGooglePlayRatedTime() {
        // Returns 0 when no rating time was ever stored; FacebookRateHelper unboxes this Long into
        // a long.
        return SharedPreferenceProvider.getInstance().getAppSP().getLong("GooglePlayRated", 0);
    }
    public static boolean isGooglePlayRated() {
        long gp = SharedPreferenceProvider.getInstance().getAppSP().getLong("GooglePlayRated", 0);
        return gp > 0;
    }

    // Returns true when the check was started; the dialog itself is shown at most once per user
    public static boolean checkShowGooglePlayRateDialog(final FragmentActivity activity) {
        // As with the Facebook check, true only means the background test was started, not that
        // the dialog appeared.
        if(Global.isOverseaAccount() && !isGooglePlayRateDialogShowed()) {
            Single.just(activity).map(activity1 -> {
                try{
                    // Counts moments only for the baby returned by BabyProvider.getLastMyBabyId.
                    long momentCount = NMomentFactory.getInstance().getMomentCountByBabyId(BabyProvider.getLastMyBabyId());
                    // Both must hold. An account created 20 days ago with 6 moments passes, while
                    // one with exactly 5 moments, or one created 10 days ago, yields null. The
                    // 14-day product is 1,209,600,000 ms, inside int range.
                    if(System.currentTimeMillis() - UserProvider.getUser().created_at.getTime() > 14 * 24 * 60 * 60 * 1000
                    && momentCount > 5) {
                        return activity1;
                    }else
                        return null;
                }catch (Exception e){
                    // Any exception from the lookups suppresses the dialog for this call without
                    // setting the shown flag, so a later call tries again.
                    return null;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<FragmentActivity>(){
                        @Override
                        public void onNext(FragmentActivity fragmentActivity) {
                            if(fragmentActivity != null) {
                                showGooglePlusDialog(fragmentActivity);
                                // Set after showing, so later calls for this user stop at the
                                // check above.
                                setGooglePlayRateDialogShowed();
                            }
                        }
                    });
            return true;
        }
        else
            return false;
    }

    public static void toGooglePlayRate(Context context) {
        // Recorded before the launch, so the red point clears and the Facebook 14-day wait starts
        // even if no store opens.
        setGooglePlayRated();
        Intent intent = Global.APP_STORE_HOLDER.getAppStoreIntent();
        // When nothing can handle the store intent, a toast explains and the browser intent from
        // APP_STORE_HOLDER is opened instead.
        if(Global.APP_STORE_HOLDER.haveIntent(context, intent)){
            context.startActivity(intent);
        }else{
            THToast.show(R.string.not_installed_gp);
            context.startActivity(Global.APP_STORE_HOLDER.getAppStoreBrowserIntent());
        }
    }

    private static void showGooglePlusDialog(FragmentActivity fragmentActivity) {
        dlgGoogleplus = new DialogGoogleplus();
        // Opens the store through the clicked view's context, then dismisses; an exception from
        // dismiss is swallowed and leaves the field set.
        dlgGoogleplus.setOnClickListener(view -> {
            toGooglePlayRate(view.getContext());
            try{
                dlgGoogleplus.dismiss();
                dlgGoogleplus = null;
            }catch (Exception e){}
        });
        dlgGoogleplus.show(fragmentActivity.getSupportFragmentManager());
    }
}
