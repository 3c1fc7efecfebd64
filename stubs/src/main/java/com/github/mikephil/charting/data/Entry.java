// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves in this
// version. One point of a data set: a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
    private float mVal;
    private final int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public void setVal(float val) {
        mVal = val;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
