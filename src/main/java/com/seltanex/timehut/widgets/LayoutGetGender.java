/*
 * Inflates two option labels into this layout and keeps their look in step with one gender value.
 * The checked option is selected, fully opaque and blue; an unchecked one is half transparent and
 * gray. setChecked sets the look from a text value without telling the listener, while a tap sets
 * the look and then reports a numeric code. No value is stored: the state lives only in the views.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ResourceUtils;

/**
 * Boy or girl choice. The listener gets GENDER_MALE (3) or GENDER_FEMALE (4) for the option
 * tapped.
 */
public class LayoutGetGender extends LinearLayout implements View.OnClickListener {
    public static final int GENDER_MALE = 3;
    public static final int GENDER_FEMALE = 4;

    private final TextView mMaleTV;
    private final TextView mFemaleTV;
    private OnGenderChangeListener mListener;

    public LayoutGetGender(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_get_gender, this, true);
        mMaleTV = findViewById(R.id.get_gender_maleTV);
        mFemaleTV = findViewById(R.id.get_gender_femaleTV);
        mMaleTV.setOnClickListener(this);
        mFemaleTV.setOnClickListener(this);
        // Starts with neither option checked, since null matches no value.
        refresh(null);
    }

    public void setGenderChangeListener(OnGenderChangeListener listener) {
        mListener = listener;
    }

    /**
     * "male" or "boy" checks the boy, "female" or "girl" the girl; anything else checks neither.
     */
    public void setChecked(String gender) {
        refresh(gender);
    }

    private void refresh(String gender) {
        // Matching is exact and case-sensitive, so "Male" or "BOY" checks neither option.
        boolean male = "male".equals(gender) || "boy".equals(gender);
        boolean female = "female".equals(gender) || "girl".equals(gender);
        showChecked(mMaleTV, male);
        showChecked(mFemaleTV, female);
    }

    private void showChecked(TextView tv, boolean checked) {
        tv.setSelected(checked);
        tv.setAlpha(checked ? 1f : 0.5f);
        tv.setTextColor(ResourceUtils.getColorResource(checked ? R.color.th_blue : R.color.timehut_txt_darkGray));
    }

    @Override
    public void onClick(View v) {
        // Any click not on the male label counts as female; only the two labels are given this
        // listener.
        boolean male = v == mMaleTV;
        // The look is updated before the listener runs. A repeated tap on the option that is
        // already checked still reports again.
        refresh(male ? "male" : "female");
        if (mListener != null) {
            mListener.onGenderChanged(male ? GENDER_MALE : GENDER_FEMALE);
        }
    }

    public interface OnGenderChangeListener {
        void onGenderChanged(int gender);
    }
}
