/*
 * Draws a row of small indicator items and marks one as current by enabling it while the rest are
 * disabled. The constructor inflates the container, reads the item count and a theme number from
 * styled attributes, and builds the items through inflatePointView. setTotal rebuilds the row and
 * setSelection moves the enabled mark.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanex.timehut.R;

public class SwitchPoint extends LinearLayout {

    /**
     * Theme numbers read from the second styled attribute; THEME_GREEN keeps the item layout's own
     * image, each other theme swaps in its drawable.
     */
    private static final int THEME_GREEN = 0;
    private static final int THEME_WHITE = 1;
    private static final int THEME_BLUE_GRAY = 2;
    private static final int THEME_RED_GRAY = 3;
    private static final int THEME_YELLOW_DARK_HOLLOW_GRAY = 4;
    private static final int THEME_RECTANGLE_GRAY = 5;

    private LayoutInflater mLayoutInflater;
    private LinearLayout mainLayout;

    /**
     * Number of items built; 4 unless the first styled attribute gives another value.
     */
    private int total = 4;
    private int themeType = THEME_GREEN;
    private static final int DEFAULT_POINT_SIZE = 4;
    public SwitchPoint(Context context) {
        this(context, null);
    }

    public SwitchPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.switch_point_layout, this, true);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SwitchPoint);
        // Attributes are read by index: 0 is the count and 1 the theme, each falling back to its
        // default.
        total = array.getInt(0, DEFAULT_POINT_SIZE);
        themeType = array.getInt(1, THEME_GREEN);
        // The array is recycled once both values are read, as TypedArray requires.
        array.recycle();

        inflatePointView();
    }

    /**
     * Enables only the child at idx and disables the rest, so an idx outside 0 to count minus one
     * leaves none enabled; children at or past total are hidden.
     */
    public void setSelection(int idx) {
        if (mainLayout == null) {
            return;
        }
        for (int i = 0; i < mainLayout.getChildCount(); i++) {
            if (idx == i) {
                mainLayout.getChildAt(i).setEnabled(true);

            } else {
                mainLayout.getChildAt(i).setEnabled(false);
            }

            if (i >= total) {
                mainLayout.getChildAt(i).setVisibility(GONE);
            } else {
                mainLayout.getChildAt(i).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Rebuilding discards the old items, so the selection returns to the first one.
     */
    public void setTotal(int total) {
        this.total = total;
        inflatePointView();
    }

    /**
     * Removes and recreates every item for the current total and theme, each disabled, then
     * enables the first; a total of zero or less leaves the row empty.
     */
    public void inflatePointView() {
        if (mainLayout == null) {
            return;
        }
        mainLayout.removeAllViews();
        int i = 0;
        for (; i < total; i++) {
            final View view = mLayoutInflater.inflate(R.layout.switch_point_item, null);

            if (themeType == THEME_WHITE) {
                ImageView icon = (ImageView) view.findViewById(R.id.switchPoint_item_iv);
                icon.setImageResource(R.drawable.switch_point_white_theme);
            } else if (themeType == THEME_BLUE_GRAY) {
                ImageView icon = (ImageView) view.findViewById(R.id.switchPoint_item_iv);
                icon.setImageResource(R.drawable.switch_point_blue_gray_theme);
            } else if (themeType == THEME_RED_GRAY) {
                ImageView icon = (ImageView) view.findViewById(R.id.switchPoint_item_iv);
                icon.setImageResource(R.drawable.switch_point_red_theme);
            } else if (themeType == THEME_YELLOW_DARK_HOLLOW_GRAY) {
                ImageView icon = (ImageView) view.findViewById(R.id.switchPoint_item_iv);
                icon.setImageResource(R.drawable.switch_point_yellow_theme);
            } else if (themeType == THEME_RECTANGLE_GRAY) {
                ImageView icon = (ImageView) view.findViewById(R.id.switchPoint_item_iv);
                icon.setImageResource(R.drawable.switch_point_grey_rectangle_theme);
            }

            view.setVisibility(VISIBLE);
            view.setEnabled(false);
            mainLayout.addView(view);
        }

        // Guards getChildAt(0), which has no child to return when no item was added.
        if( i > 0 ){
            // Default is first one
            mainLayout.getChildAt(0).setEnabled(true);
        }
    }
}
