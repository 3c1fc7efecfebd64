// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves in this
// version. One line of a chart with its look: colour, width, curve, point circles, and an optional
// fill down to a second list of entries (the "h3c" band).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;

public class LineDataSet {
    private ArrayList<Entry> mYVals;
    private final String mLabel;
    private int mColor = Color.BLACK;
    private float mLineWidth = 1f;
    private boolean mDrawCubic;
    private float mCubicIntensity = 0.2f;
    private boolean mDrawCircles = true;
    private float mCircleSize = 3f;
    private int mCircleColor = Color.BLACK;
    private boolean mDrawFilled;
    private int mFillColor = Color.BLACK;
    private int mFillAlpha = 85;
    private ArrayList<Entry> mH3cEntries;

    public LineDataSet(ArrayList<Entry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public ArrayList<Entry> getYVals() {
        return mYVals;
    }

    public void setEntries(ArrayList<Entry> yVals) {
        mYVals = yVals;
    }

    public String getLabel() {
        return mLabel;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public boolean isDrawCubic() {
        return mDrawCubic;
    }

    public void setDrawCubic(boolean drawCubic) {
        mDrawCubic = drawCubic;
    }

    public float getCubicIntensity() {
        return mCubicIntensity;
    }

    public void setCubicIntensity(float intensity) {
        mCubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public boolean isDrawCircles() {
        return mDrawCircles;
    }

    public void setDrawCircles(boolean drawCircles) {
        mDrawCircles = drawCircles;
    }

    public float getCircleSize() {
        return mCircleSize;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public boolean isDrawFilled() {
        return mDrawFilled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    /** The lower edge of the filled band; without it the fill goes down to the x axis. */
    public ArrayList<Entry> getH3cEntries() {
        return mH3cEntries;
    }

    public void setH3cEntries(ArrayList<Entry> entries) {
        mH3cEntries = entries;
    }
}
