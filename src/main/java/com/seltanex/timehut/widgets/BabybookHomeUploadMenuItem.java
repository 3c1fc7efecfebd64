/*
 * Lays out its children vertically and centred, inflates its own layout into itself, then fills
 * the icon and label from the android:src and android:text values read from the layout.
 */
package com.seltanex.timehut.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.timehut.R;

/**
 * One button of the upload menu: a round icon over its label, taken from android:src and
 * android:text in the layout.
 */
public class BabybookHomeUploadMenuItem extends LinearLayout {
    /**
     * Index 0 is src and index 1 is text; the reads below use these positions.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public BabybookHomeUploadMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // attachToRoot is true, so the inflated views become children of this item.
        LayoutInflater.from(context).inflate(R.layout.babybook_home_upload_menu_item, this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, ATTRS);
        ((ImageView) findViewById(R.id.upload_menu_item_iv)).setImageDrawable(ta.getDrawable(0));
        ((TextView) findViewById(R.id.upload_menu_item_tv)).setText(ta.getText(1));
        // The TypedArray is recycled after use, as the framework requires.
        ta.recycle();
    }
}
