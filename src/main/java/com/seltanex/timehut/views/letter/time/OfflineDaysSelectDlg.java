/*
 * Dialog that offers a fixed set of offline-day counts in a NumberPicker whose values are indices
 * into selectDays; a second picker only shows one label. The constructor picks the starting index
 * and builds the labels, onCreate sets up the pickers and hands the confirm button to the caller's
 * listener, and getDay maps the chosen index back to days. getDay reads npDay, so it works only
 * after onCreate has run.
 */
package com.seltanex.timehut.views.letter.time;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.widgets.DialogForTimeHut;

public class OfflineDaysSelectDlg extends DialogForTimeHut {
    /**
     * Choices in days; indices into this array are what npDay stores.
     */
    private int[] selectDays = {7,15,30};

    private String[] measures = new String[1];
    private String[] selectDayStr;
    private View.OnClickListener onClickListener;
    private int defaultIndex;
    NumberPicker npDay;
    NumberPicker npMeasure;

    public OfflineDaysSelectDlg(Context context, int themeResId, Integer defaultDays, View.OnClickListener onClickListener) {
        super(context, themeResId);
        // No value or 0 starts at index 2 (30 days). Otherwise the nearest choice wins: 10 gives
        // differences 3, 5 and 20, so index 0; a tie such as 11 (4 and 4) keeps the earlier index
        // because the test is strict.
        if(defaultDays == null || defaultDays == 0) {
            defaultIndex = 2;
        } else {
            // pick the option closest to the given number of days
            int diff = Integer.MAX_VALUE;
            try {
                for (int i = 0; i < selectDays.length; i++) {
                    int d = Math.abs(selectDays[i] - defaultDays.intValue());
                    if (d < diff) {
                        defaultIndex = i;
                        diff = d;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        selectDayStr = new String[selectDays.length];
        for(int i=0; i<selectDays.length; i++) {
            // Plural-aware label for each choice, in the same order as selectDays.
            selectDayStr[i] = Global.getQuantityString(R.plurals.days, selectDays[i], selectDays[i]);
        }
        measures[0] = ResourceUtils.getString(R.string.letter_offline);

        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_offline_days_select);

        npDay = findViewById(R.id.npDay);
        // The range covers indices 0 to length - 1, with the day labels shown in place of the
        // numbers.
        npDay.setMinValue(0);
        npDay.setMaxValue(selectDayStr.length - 1);
        npDay.setDisplayedValues(selectDayStr);
        npDay.setValue(defaultIndex);
        // Blocking descendant focus keeps the picker's text field from taking focus, so choices
        // can only be scrolled, not typed.
        npDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        npMeasure = findViewById(R.id.npMeasure);
        npMeasure.setDisplayedValues(measures);
        npMeasure.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // The caller's listener runs on confirm; it reads getDay and dismisses the dialog itself.
        getTvConfirm().setOnClickListener(onClickListener);
    }

    /**
     * Converts the picker index back to days, for example index 1 gives 15.
     */
    public int getDay() {
        return selectDays[npDay.getValue()];
    }
}
