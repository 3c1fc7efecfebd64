package com.seltanex.timehut.widgets;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/**
 * Row that dims while it is pressed.
 */
public class PressLinearLayout extends LinearLayout {
    private static final float PRESSED_ALPHA = 0.6f;
    /** Alpha before the press began, or -1 while not pressed. */
    private float mAlphaBeforePress = -1;

    public PressLinearLayout(Context context) {
        super(context);
    }

    public PressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        // Only the press changes the alpha, so an alpha set by the screen is kept.
        if (pressed && mAlphaBeforePress < 0) {
            mAlphaBeforePress = getAlpha();
            setAlpha(mAlphaBeforePress * PRESSED_ALPHA);
        } else if (!pressed && mAlphaBeforePress >= 0) {
            setAlpha(mAlphaBeforePress);
            mAlphaBeforePress = -1;
        }
        super.setPressed(pressed);
    }
}
