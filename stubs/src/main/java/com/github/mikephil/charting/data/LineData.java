// Stand-in for MPAndroidChart 1.x (com.github.mikephil.charting), which no registry serves in this
// version. What a line chart shows: the x labels and the data sets, with the y range they span.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {
    private final ArrayList<String> mXVals;
    private final ArrayList<LineDataSet> mDataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        mXVals = xVals != null ? xVals : new ArrayList<String>();
        mDataSets = dataSets != null ? dataSets : new ArrayList<LineDataSet>();
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public ArrayList<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : mDataSets) {
            for (Entry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
