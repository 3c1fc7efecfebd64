// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves in this
// version. Where and in which colour the chart writes its x labels.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class XLabels {
    public enum XLabelPosition {
        TOP, BOTTOM
    }

    private XLabelPosition mPosition = XLabelPosition.TOP;
    private int mTextColor = Color.BLACK;

    public XLabelPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XLabelPosition position) {
        mPosition = position;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
