package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar from 0 to 100 with a primary and a secondary progress.
 */
public class THHorizontalProgressBar extends ProgressBar {

    public THHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
