/*
 * Draws a moment cluster as an amber badge holding its number of moments, redrawn to a marker
 * bitmap each time setData runs.
 */
package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.seltanex.timehut.models.MapMoment;

import java.util.List;

/**
 * A moment cluster as a round bubble with its number of moments.
 */
public class BubbleClusterView extends SymbolView {
    private final TextView tvCount;

    public BubbleClusterView(Context context) {
        super(context);
        tvCount = newBadge(Color.parseColor("#FFB400"));
        tvCount.setTextSize(13);
        addView(tvCount);
    }

    public void setData(List<MapMoment> moments) {
        // An empty list shows "0"; a null list throws here.
        tvCount.setText(String.valueOf(moments.size()));
        ready();
    }
}
