/*
 * Two text views act as one toggle. mIndex picks which entry of mUnits is selected, and show
 * repaints the labels, selected states and backgrounds from those two fields. setHeightMode and
 * setWeightMode swap the unit pair and set the index without calling the listener. Taps go through
 * select, which reports only an actual change.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;

/**
 * Two-way unit switch: cm / inch for height, kg / lb for weight. Index 0 is the metric unit.
 * The listener hears only real changes, with the newly chosen unit.
 */
public class UnitSpinner extends LinearLayout {
    private TextView mFirstTv;
    private TextView mSecondTv;
    /**
     * Starts as the height pair so the first show, run from init, has labels before any mode is
     * set.
     */
    private String[] mUnits = {TagUtil.UNIT_CM, TagUtil.UNIT_INCH};
    /**
     * Defaults to 0, the metric unit.
     */
    private int mIndex;
    private OnUnitSelectListener mListener;

    public UnitSpinner(Context context) {
        super(context);
        init();
    }

    public UnitSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_unit_spinner, this);
        mFirstTv = findViewById(R.id.unit_spinner_first_tv);
        mSecondTv = findViewById(R.id.unit_spinner_second_tv);
        mFirstTv.setOnClickListener(v -> select(0));
        mSecondTv.setOnClickListener(v -> select(1));
        show();
    }

    /**
     * index should be 0 or 1; any other value leaves neither side highlighted. Setting the mode
     * never calls the listener.
     */
    public void setHeightMode(int index) {
        mUnits = new String[]{TagUtil.UNIT_CM, TagUtil.UNIT_INCH};
        mIndex = index;
        show();
    }

    public void setWeightMode(int index) {
        mUnits = new String[]{TagUtil.UNIT_KG, TagUtil.UNIT_LB};
        mIndex = index;
        show();
    }

    public void setOnUnitSelectListener(OnUnitSelectListener listener) {
        mListener = listener;
    }

    /**
     * A tap on the unit already chosen does nothing. Example: at index 0, a tap on the second view
     * sets index 1, repaints, and reports TagUtil.UNIT_INCH in height mode or TagUtil.UNIT_LB in
     * weight mode.
     */
    private void select(int index) {
        if (index == mIndex)
            return;
        mIndex = index;
        show();
        if (mListener != null)
            mListener.onUnitSelected(mUnits[index]);
    }

    private void show() {
        mFirstTv.setText(mUnits[0]);
        mSecondTv.setText(mUnits[1]);
        mFirstTv.setSelected(mIndex == 0);
        mSecondTv.setSelected(mIndex == 1);
        // The chosen side gets the green background and the other the grey one; both are
        // recomputed on every call.
        mFirstTv.setBackgroundResource(mIndex == 0 ? R.drawable.bg_btn_half_radius_green : R.drawable.bg_btn_half_radius_efefef);
        mSecondTv.setBackgroundResource(mIndex == 1 ? R.drawable.bg_btn_half_radius_green : R.drawable.bg_btn_half_radius_efefef);
    }

    public interface OnUnitSelectListener {
        void onUnitSelected(String unitText);
    }
}
