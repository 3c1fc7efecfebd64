// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves in this
// version. Where and in which colour the chart writes its y labels.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class YLabels {
    public enum YLabelPosition {
        LEFT, RIGHT, LEFT_INSIDE, RIGHT_INSIDE
    }

    private YLabelPosition mPosition = YLabelPosition.LEFT;
    private int mTextColor = Color.BLACK;

    public YLabelPosition getPosition() {
        return mPosition;
    }

    public void setPosition(YLabelPosition position) {
        mPosition = position;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
