/*
 * A fixed-size rating dialog with three buttons. Rate reports 3.0 and market reports 5.0 through
 * onComplete; close reports through onClose. Every button dismisses the dialog. When the view is
 * set up, an analytics event records where the dialog was opened from and the user's registration
 * days.
 */
package com.seltanex.timehut.widgets;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseDialog;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.repository.provider.UserProvider;

public class CommonRateDialog extends BaseDialog {
    private OnRateClickListener listener;
    private String fromWhere;

    @OnClick({R.id.close_btn, R.id.market_btn, R.id.rate_btn})
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rate_btn:
                if(listener!=null)
                    listener.onComplete(3.0F, fromWhere);
                break;
            case R.id.market_btn:
                if(listener!=null)
                    listener.onComplete(5.0F, fromWhere);
                break;
            case R.id.close_btn:
                if(listener!=null)
                    listener.onClose(fromWhere);
                break;
        }
        // Runs for every button, whether or not a listener is set.
        dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.dialog_common_rate;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ButterKnife.bind(this, rootView);

        // A 280dp width; the height argument is left null.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(280.0), null);
        // Not cancelable, so the back key and outside taps do not close it; only the three buttons
        // do.
        setCancelable(false);

        // fromWhere must be set before the view is created to appear here. When there is no user,
        // a fixed string is sent in place of the day count.
        THStatisticsUtils.recordEventOnlyToOurServer("enter_rating_dialog", fromWhere, UserProvider.hasUser() ? UserProvider.getUser().getRegistrationDays()+"" : "没孩子");
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public void setListener(OnRateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * This helper never sets fromWhere, so the listener and event receive null for it.
     */
    public static void showDialog(FragmentManager fm, OnRateClickListener listener)
    {
        CommonRateDialog dialog = new CommonRateDialog();
        dialog.setListener(listener);
        dialog.show(fm);
    }

    public interface OnRateClickListener {
        void onComplete(float rate, String fromWhere);
        void onClose(String fromWhere);
    }
}
