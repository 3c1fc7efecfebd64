/*
 * Reports one result through the listener. The birthday row closes the dialog and asks for a
 * future birthday. The date row asks the listener to pick a day, starting from the current choice.
 * Confirm passes the type, the trimmed occasion text and the chosen day. Confirm needs a day set
 * through setCustomDate and does not close the dialog. setCustomDate may be called before or after
 * onCreate, because refreshDate waits for the views and onCreate calls it.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;

import java.util.Date;

/**
 * Sets when a letter opens: on a future birthday, or on a day of the user's choice with an
 * optional occasion ("graduation"). Picking the day itself is left to the listener, which hands
 * the result back through setCustomDate.
 */
public class CustomTimeCapsuleTypeDialog extends DialogForTimeHut {
    /**
     * The only type this dialog passes to onCustomDateSelected.
     */
    public static final int TYPE_CUSTOM_DATE = 0;

    private final OnCustomTimecapsuleTypeClickListener mListener;
    private Date mCustomDate;
    private TextView mDateTV;
    private EditText mCaseET;

    public CustomTimeCapsuleTypeDialog(Context context, OnCustomTimecapsuleTypeClickListener listener) {
        super(context, R.style.theme_dialog_transparent2);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_timecapsule_type);
        setTitleText(getContext().getString(R.string.letter_add));

        mCaseET = findViewById(R.id.custom_timecapsule_caseET);
        mDateTV = findViewById(R.id.custom_timecapsule_dateTV);
        mDateTV.setOnClickListener(v -> mListener.onCustomDateClicked(mCustomDate));
        findViewById(R.id.custom_timecapsule_birthdayTV).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener can open another
            // screen.
            dismiss();
            mListener.onShowFutureBirthday();
        });
        getTvConfirm().setOnClickListener(v -> {
            // Without a day, confirm only shows a hint.
            if (mCustomDate == null) {
                THToast.show(R.string.letter_time_empty);
                return;
            }
            // The occasion is trimmed and is an empty string when nothing was typed.
            mListener.onCustomDateSelected(TYPE_CUSTOM_DATE, mCaseET.getText().toString().trim(), mCustomDate);
        });
        refreshDate();
    }

    public void setCustomDate(Date date) {
        mCustomDate = date;
        refreshDate();
    }

    private void refreshDate() {
        // Before onCreate there is no view yet; the stored date is shown once onCreate calls this
        // method.
        if (mDateTV == null) {
            return;
        }
        if (mCustomDate == null) {
            mDateTV.setText(R.string.letter_set_date_time_hint);
        } else {
            mDateTV.setText(DateHelper.formatYMDDate(mCustomDate));
        }
    }

    public interface OnCustomTimecapsuleTypeClickListener {
        void onShowFutureBirthday();

        /**
         * presetDate is the day chosen so far, or null.
         */
        void onCustomDateClicked(Date presetDate);

        /**
         * type is TYPE_CUSTOM_DATE, mailTo is the occasion text, and revealOn is never null.
         */
        void onCustomDateSelected(int type, String mailTo, Date revealOn);
    }
}
