/*
 * Lets the user choose when a time capsule letter is revealed: on a specific date, or after a
 * number of offline days. A static launcher copies the capsule's reveal fields into a ViewModel
 * and hands it over as a sticky EventBus event. getIntentDataInActivityBase consumes that event
 * into mData, and every later step edits this draft; saveTime writes it back onto the capsule only
 * when Next or Done is pressed. In "next" mode the screen moves on to the write step for insurance
 * letters or the consignee step for others, and otherwise a Done action saves and closes. The
 * screen also closes itself when LetterSettingFinishEvent or PostTimeCapsuleEvent arrives on the
 * main thread.
 */
package com.seltanex.timehut.views.letter.time;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.base.activity.ActivityBaseHelper;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.moment.TimeCapsuleFactory;
import com.seltanex.timehut.views.FutureLetter.beans.EventBus.PostTimeCapsuleEvent;
import com.seltanex.timehut.views.FutureLetter.views.FutureLetterWriteActivity;
import com.seltanex.timehut.views.letter.consignee.InsuranceConfigHelper;
import com.seltanex.timehut.views.letter.consignee.LetterConsigneeSettingActivity;
import com.seltanex.timehut.views.letter.consignee.event.LetterSettingFinishEvent;
import com.seltanex.timehut.views.letter.time.event.LetterTimeUpdatedEvent;
import com.seltanex.timehut.widgets.DateSelectDialog;
import com.seltanex.timehut.widgets.THToast;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 日期设置
 */
public class LetterTimeSettingActivity extends ActivityBase {
    /**
     * Assigned by the generated view binding; btnDone below is not, and stays null unless
     * onCreateOptionsMenu runs with showNext false.
     */
    @BindView(R.id.layoutSetDate)           View layoutSetDate;
    @BindView(R.id.layoutNoDate)            View layoutNoDate;
    @BindView(R.id.tvSendTitle)             TextView tvSendTitle;
    @BindView(R.id.tvSendTime)              TextView tvSendTime;
    @BindView(R.id.tvNoDateHint)            TextView tvNoDateHint;
    @BindView(R.id.btnToggle)               TextView btnToggle;
    @BindView(R.id.btnNext)                 TextView btnNext;
    TextView btnDone;

    private ViewModel mData;
    private DateSelectDialog dlgSetDate;
    private OfflineDaysSelectDlg dlgNoDate;
    /**
     * True only for an insurance letter in next mode when InsuranceConfigHelper.neverSend() is
     * true; onBackPressed then swallows the back key.
     */
    private boolean disableBack = false;

    /**
     * A brand-new capsule opens in next mode, so Next leads to the following step and no Done
     * action is shown.
     */
    public static void launchActivity(Context context) {
        TimeCapsule tc = TimeCapsuleFactory.createNewTimeCapsule();
        launchActivity(context, tc, true);
    }

    /**
     * Editing an existing capsule uses showNext false, which gives a Done menu action instead of
     * the Next button.
     */
    public static void launchActivity(Context context, TimeCapsule tc) {
        launchActivity(context, tc, false);
    }

    public static void launchForInsurance(Context context) {
        TimeCapsule tc = TimeCapsuleFactory.createNewTimeCapsule();
        tc.initForInsurance();
        launchActivity(context, tc, true);
    }

    /**
     * The mode follows the offline field: a capsule with reveal_offline_days = 15 opens in offline
     * mode even if reveal_on is also set.
     */
    public static void launchActivity(Context context, TimeCapsule tc, boolean isNewOrEdit) {
        ViewModel data = new ViewModel();
        data.tc = tc;
        data.reveal_on = tc.reveal_on;
        data.reveal_offline_days = tc.reveal_offline_days;
        data.showNext = isNewOrEdit;
        data.setDate = (data.reveal_offline_days == null);

        Intent intent = new Intent(context, LetterTimeSettingActivity.class);
        // Posted as sticky before startActivity so the new activity can still read it from
        // getIntentDataInActivityBase after it is created.
        EventBus.getDefault().postSticky(data);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_letter_time_setting;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // removeStickyEvent returns the model and clears it, so a second read gets null and takes
        // the load_failed path.
        mData = EventBus.getDefault().removeStickyEvent(ViewModel.class);
        if(mData == null || mData.tc == null) {
            THToast.show(R.string.load_failed);
            finish();
            return;
        }

        // Registers only after valid data is found, so the finish events are received only by a
        // screen that has a capsule.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        // Returns early when the data step found no model, so nothing below dereferences a null
        // mData.
        if(mData == null || mData.tc == null)
            return;
        getActionbarBase().setElevation(0);
        // Hidden for every letter, so setDate keeps the value derived in launchActivity; the
        // insurance branch hides it again.
        btnToggle.setVisibility(View.GONE);

        if(mData != null && null != mData.tc && mData.tc.isInsurance()) {
            btnToggle.setVisibility(View.GONE);

            // When sending is off for insurance, the up arrow and title are removed and back is
            // ignored, leaving Next as the way forward.
            if(mData.showNext) {
                disableBack = InsuranceConfigHelper.neverSend();
                if(disableBack) {
                    getActionbarBase().setDisplayHomeAsUpEnabled(false);
                    getActionbarBase().setTitle(null);
                }
            }
        }

        showSetting();

        if(mData.showNext) {
            btnNext.setVisibility(View.VISIBLE);
            getActionbarBase().setTitle(ResourceUtils.getString(R.string.letter_add));
        } else {
            btnNext.setVisibility(View.GONE);
            getActionbarBase().setTitle(null);
        }

        refreshOp();
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    public void onBackPressed() {
        if(disableBack)
            return;

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(!mData.showNext) {
            getMenuInflater().inflate(R.menu.actionbar_menu_tv, menu);
            MenuItem menuItem = menu.findItem(R.id.textView);
            btnDone = (TextView) menuItem.getActionView();
            btnDone.setText(ResourceUtils.getString(R.string.btn_done));
            // saveTime runs before the post so anyone handling LetterTimeUpdatedEvent sees the new
            // values on the same capsule object the caller passed in.
            btnDone.setOnClickListener(v -> {
                saveTime();
                EventBus.getDefault().post(new LetterTimeUpdatedEvent());
                finish();
            });
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Clears the text first so a value from the other mode never stays visible; a stored value is
     * shown only if positive (reveal_on time > 0 or more than 0 offline days), otherwise the hint
     * shows.
     */
    private void showSetting() {
        tvSendTime.setText(null);
        if(mData.setDate) {
            layoutSetDate.setVisibility(View.VISIBLE);
            layoutNoDate.setVisibility(View.GONE);
            tvSendTitle.setText(R.string.letter_set_date_time);
            tvSendTime.setHint(R.string.letter_set_date_time_hint);
            if(mData.reveal_on != null && mData.reveal_on.getTime() > 0) {
                tvSendTime.setText(DateHelper.formatYMDDate(mData.reveal_on));
            }
            tvNoDateHint.setVisibility(View.INVISIBLE);
            btnToggle.setText(R.string.letter_no_date_title);
        } else {
            layoutSetDate.setVisibility(View.GONE);
            layoutNoDate.setVisibility(View.VISIBLE);
            tvSendTitle.setText(R.string.letter_no_date_time);
            tvSendTime.setHint(R.string.letter_no_date_time_hint);
            if(mData.reveal_offline_days != null && mData.reveal_offline_days > 0) {
                tvSendTime.setText(ResourceUtils.getString(R.string.letter_offline_days, mData.reveal_offline_days));
            }
            tvNoDateHint.setVisibility(View.VISIBLE);
            btnToggle.setText(R.string.letter_set_date_title);
        }
    }
    
    /**
     * Next is enabled once the current mode's field is non-null; 0 offline days still counts as
     * set.
     */
    private void refreshOp() {
        if(mData.showNext) {
            if(mData.setDate) {
                btnNext.setEnabled(mData.reveal_on != null);
            } else {
                btnNext.setEnabled(mData.reveal_offline_days != null);
            }
        }
    }

    /**
     * The only place the draft is copied onto the capsule; cancelling via back leaves the capsule
     * unchanged.
     */
    private void saveTime() {
        mData.tc.reveal_on = mData.reveal_on;
        mData.tc.reveal_offline_days = mData.reveal_offline_days;
    }
    /**
     * Closes this screen when the later steps report they are done, so it does not stay behind
     * them on the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LetterSettingFinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PostTimeCapsuleEvent event) {
        finish();
    }

    @OnClick({R.id.btnNext, R.id.btnToggle, R.id.tvSendTime})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnToggle:
                mData.setDate = !mData.setDate;
                showSetting();
                break;
            case R.id.tvSendTime:
                ActivityBaseHelper.hideSoftInput(this, tvSendTime);

                // Each picker is built once and reused; its start value is fixed at first open,
                // and reopening shows the picker's last state. The date picker starts from
                // reveal_on, or from now if none is set.
                if(mData.setDate) {
                    Date startTime = (mData.reveal_on!=null?mData.reveal_on:new Date());
                    if(dlgSetDate == null) {
                        Calendar c = Calendar.getInstance();
                        c.setTime(startTime);
                        dlgSetDate = new DateSelectDialog(this, R.style.theme_dialog_transparent2, c, v1 -> {
                            // Picking a date clears offline days, so only one reveal mode is
                            // stored on the draft.
                            mData.reveal_on = dlgSetDate.getDateSelected();
                            mData.reveal_offline_days = null;
                            tvSendTime.setText(DateHelper.formatYMDDate(mData.reveal_on));
                            dlgSetDate.dismiss();
                            refreshOp();
                        }, "user_custom", System.currentTimeMillis(), new String[0]);
                    }

                    dlgSetDate.show();
                } else {
                    if(dlgNoDate == null) {
                        dlgNoDate = new OfflineDaysSelectDlg(this, R.style.theme_dialog_transparent2, mData.reveal_offline_days, v1 -> {
                            int day = dlgNoDate.getDay();
                            // Picking offline days clears reveal_on for the same reason.
                            mData.reveal_on = null;
                            mData.reveal_offline_days = day;
                            tvSendTime.setText(ResourceUtils.getString(R.string.letter_offline_days, mData.reveal_offline_days));
                            dlgNoDate.dismiss();
                            refreshOp();
                        });
                    }

                    dlgNoDate.show();
                }
                break;
            case R.id.btnNext:
                // Saved first so the next screen receives the capsule with the chosen reveal
                // values.
                saveTime();
                if(mData.tc.isInsurance()) {
                    THStatisticsUtils.recordEvent(null, "letter_insurance_set_date_next");
                    FutureLetterWriteActivity.launchEditActivity(this, mData.tc, "accident");
                } else {
                    // Records "specific" for a positive date and "unexpect" for positive offline
                    // days; the two checks are independent.
                    if(mData.tc.reveal_on != null && mData.tc.reveal_on.getTime() > 0)
                        THStatisticsUtils.recordEvent(null, "letter_new_date_next", "type", "specific");
                    if(mData.tc.reveal_offline_days != null && mData.tc.reveal_offline_days > 0)
                        THStatisticsUtils.recordEvent(null, "letter_new_date_next", "type", "unexpect");
                    LetterConsigneeSettingActivity.launchActivity(this, mData.tc, true);
                }
                break;
        }
    }

    /**
     * Mutable draft passed through the sticky event; reveal_on and reveal_offline_days stay
     * separate from tc until saveTime.
     */
    static class ViewModel {
        boolean showNext;
        TimeCapsule tc;
        Date reveal_on;
        Integer reveal_offline_days;
        boolean setDate;
    }
}
