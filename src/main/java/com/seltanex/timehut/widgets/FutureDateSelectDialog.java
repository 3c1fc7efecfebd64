/*
 * Lists the baby's birthdays, from the first up to the hundredth, that fall after the moment the
 * dialog is built. Each birthday is kept alongside a label giving its age and date. onCreate loads
 * the labels into a NumberPicker, and getDateSelected maps the picker's index back into the dates.
 * The caller's listener is attached to the confirm button, so it runs on confirmation and reads
 * the choice through getDateSelected.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.provider.BabyProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks one of the baby's coming birthdays, up to the hundredth. The listener is called with the
 * confirm button; getDateSelected gives the birthday picked.
 */
public class FutureDateSelectDialog extends DialogForTimeHut {
    private static final int MAX_AGE = 100;

    private final View.OnClickListener mListener;
    /**
     * Same order and size as mLabels, so picker index i is mBirthdays.get(i).
     */
    private final List<Date> mBirthdays = new ArrayList<>();
    private final List<String> mLabels = new ArrayList<>();
    private NumberPicker mPicker;

    public FutureDateSelectDialog(Context context, int themeResId, View.OnClickListener listener, long babyId) {
        super(context, themeResId);
        mListener = listener;

        Baby baby = BabyProvider.getInstance().getBabyById(babyId);
        if (baby != null && baby.getBirthday() != null) {
            long now = System.currentTimeMillis();
            // Ages start at 1, so the birth date itself is never offered. For a baby born two and
            // a half years earlier, ages 1 and 2 are past and the list starts at age 3.
            for (int age = 1; age <= MAX_AGE; age++) {
                Date birthday = DateHelper.addYears(baby.getBirthday(), age);
                // The comparison uses the time of construction, so a birthday that passes while
                // the dialog stays open is still listed.
                if (birthday.getTime() > now) {
                    mBirthdays.add(birthday);
                    mLabels.add(context.getString(R.string.widgets_future_birthday_age, age, DateHelper.formatYMDDate(birthday)));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_future_date_select);
        setTitleText(getContext().getString(R.string.widgets_future_birthday_title));

        mPicker = findViewById(R.id.future_date_select_picker);
        // With no labels the picker keeps its defaults, and getDateSelected returns null.
        if (!mLabels.isEmpty()) {
            mPicker.setMinValue(0);
            mPicker.setMaxValue(mLabels.size() - 1);
            mPicker.setDisplayedValues(mLabels.toArray(new String[0]));
            mPicker.setValue(0);
        }
        // Blocks focus on the picker's inner text field, so the value changes only by scrolling
        // and cannot be typed over.
        mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        getTvConfirm().setOnClickListener(mListener);
    }

    /**
     * Null when the baby has no birthday to count from.
     */
    public Date getDateSelected() {
        if (mBirthdays.isEmpty()) {
            return null;
        }
        // Before onCreate the picker is null, so the first birthday is returned.
        return mBirthdays.get(mPicker != null ? mPicker.getValue() : 0);
    }
}
