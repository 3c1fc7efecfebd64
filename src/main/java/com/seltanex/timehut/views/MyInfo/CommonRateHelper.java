package com.seltanex.timehut.views.MyInfo;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.provider.UserProvider;
import com.seltanex.timehut.repository.server.factory.UserServerFactory;
import com.seltanex.timehut.views.MyInfo.event.UserRatedEvent;
import com.seltanex.timehut.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.timehut.widgets.CommonRateDialog;
import com.timehut.thcommon.SharedPreferenceProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the user to rate the app. A good mark (4 or 5) leads to the app store, a lower one to the
 * feedback page; either way the user counts as having rated.
 */
public class CommonRateHelper {
    private static final String SP_RATED = "COMMON_RATE_RATED_";

    private static final class HolderClass {
        private static final CommonRateHelper INSTANCE = new CommonRateHelper();
    }

    public static CommonRateHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    public boolean hasRate() {
        return SharedPreferenceProvider.getInstance().getAppSPBoolean(SP_RATED + UserProvider.getUserId(), false);
    }

    /** Shows the rating prompt now, whatever was asked before. */
    public void showRateDialogDirect(FragmentActivity activity, String fromWhere) {
        CommonRateDialog dialog = new CommonRateDialog();
        dialog.setFromWhere(fromWhere);
        dialog.setListener(new CommonRateDialog.OnRateClickListener() {
            @Override
            public void onComplete(float rate, String from) {
                jumpWithRate(activity, (int) rate, from);
                UserServerFactory.setMarkedState(true);
                EventBus.getDefault().post(new UserRatedEvent());
            }

            @Override
            public void onClose(String from) {
                THStatisticsUtils.recordEventOnlyToOurServer("rating_dialog_click_event", from, "close");
                UserServerFactory.setMarkedState(false);
                EventBus.getDefault().post(new UserRatedEvent());
            }
        });
        dialog.show(activity.getSupportFragmentManager());
    }

    /** Takes the user on by the mark given: 4 or 5 to the store, less to the feedback page. */
    public void jumpWithRate(Activity activity, int rate, String fromWhere) {
        THStatisticsUtils.recordEventOnlyToOurServer("rating_result", fromWhere, String.valueOf(rate));
        SharedPreferenceProvider.getInstance().putAppSPBoolean(SP_RATED + UserProvider.getUserId(), true);
        if (rate > 3) {
            GooglePlayRateHelper.toGooglePlayRate(activity);
        } else {
            FeedbackActivity.launchActivity(activity, FeedbackActivity.CATEGORY_RATE);
        }
    }
}
