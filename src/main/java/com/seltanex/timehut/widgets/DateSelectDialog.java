package com.seltanex.timehut.widgets;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a day. The listener is called with the confirm button, or with the "not sure yet" row
 * (id unknown_date_tv) when the date is a birthday that may be unknown; getDateSelected then
 * gives the day picked, at the time of day of the starting date.
 * With a baby the age on the picked day is shown under the picker.
 */
public class DateSelectDialog extends DialogForTimeHut {
    /** The user may pick any day from the given earliest time on. */
    private static final String MODE_USER_CUSTOM = "user_custom";

    private final Calendar mDate;
    private final View.OnClickListener mListener;
    private final long mBabyId;
    private boolean mLimitToToday;
    private String mMode;
    private long mMinTime = -1;
    private long mMaxTime = -1;
    private String mTitle;

    private DatePicker mPicker;
    private TextView mAgeTV;

    public DateSelectDialog(Context context, int themeResId, Calendar date, View.OnClickListener listener, long babyId) {
        this(context, themeResId, date, listener, false, babyId);
    }

    /**
     * limitToToday keeps future days out. A babyId of -1 means the day is a birthday, and the
     * dialog offers "not sure yet".
     */
    public DateSelectDialog(Context context, int themeResId, Calendar date, View.OnClickListener listener, boolean limitToToday, long babyId) {
        super(context, themeResId);
        mDate = (Calendar) date.clone();
        mListener = listener;
        mLimitToToday = limitToToday;
        mBabyId = babyId;
    }

    public DateSelectDialog(Context context, int themeResId, Calendar date, View.OnClickListener listener, String mode, String... titles) {
        this(context, themeResId, date, listener, mode, -1L, titles);
    }

    /**
     * In "user_custom" mode days before minTime cannot be picked. The first non-empty title is
     * shown on top.
     */
    public DateSelectDialog(Context context, int themeResId, Calendar date, View.OnClickListener listener, String mode, long minTime, String... titles) {
        this(context, themeResId, date, listener, false, 0L);
        mMode = mode;
        mMinTime = minTime;
        if (titles != null) {
            for (String t : titles) {
                if (!TextUtils.isEmpty(t)) {
                    mTitle = t;
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_date_select);

        mPicker = findViewById(R.id.date_select_picker);
        mAgeTV = findViewById(R.id.date_select_ageTV);
        TextView unknownTV = findViewById(R.id.unknown_date_tv);

        setTitleText(TextUtils.isEmpty(mTitle) ? getContext().getString(R.string.widgets_select_date) : mTitle);

        if (MODE_USER_CUSTOM.equals(mMode) && mMinTime > 0) {
            mPicker.setMinDate(mMinTime);
        }
        applyMaxTime();
        mPicker.init(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> refreshAge());
        refreshAge();

        if (mBabyId < 0) {
            unknownTV.setVisibility(View.VISIBLE);
            unknownTV.setOnClickListener(mListener);
        } else {
            unknownTV.setVisibility(View.GONE);
        }
        getTvConfirm().setOnClickListener(mListener);
    }

    private void applyMaxTime() {
        if (mPicker == null) {
            return;
        }
        long max = mMaxTime;
        if (mLimitToToday && (max < 0 || max > System.currentTimeMillis())) {
            max = System.currentTimeMillis();
        }
        if (max > 0) {
            mPicker.setMaxDate(max);
        }
    }

    private void refreshAge() {
        Baby baby = mBabyId > 0 ? BabyProvider.getInstance().getBabyById(mBabyId) : null;
        if (baby == null || baby.getBirthday() == null) {
            mAgeTV.setVisibility(View.GONE);
            return;
        }
        mAgeTV.setText(DateHelper.ymddayFromBirthday(baby.getBirthday(), getDateSelected()));
        mAgeTV.setVisibility(View.VISIBLE);
    }

    public void setMaxTime(long maxTime) {
        mMaxTime = maxTime;
        applyMaxTime();
    }

    public void setCustomTitle(String title) {
        mTitle = title;
        setTitleText(title);
    }

    public Date getDateSelected() {
        Calendar c = (Calendar) mDate.clone();
        if (mPicker != null) {
            c.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        }
        return c.getTime();
    }
}
