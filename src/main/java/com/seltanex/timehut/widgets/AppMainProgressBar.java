package com.seltanex.timehut.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's round, endlessly turning progress indicator.
 */
public class AppMainProgressBar extends ProgressBar {

    public AppMainProgressBar(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public AppMainProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * Takes a colour value, not a resource id.
     */
    public void setProgressBarColor(int color) {
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
