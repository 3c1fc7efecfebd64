package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.models.MapMoment;

import java.util.List;

/**
 * A moment cluster seen from afar: a footprint dot that grows with the number of moments and
 * shrinks as the camera moves out towards the map's far limit.
 */
public class FootprintClusterView extends SymbolView {
    private static final int BASE_DP = 10;
    private final View dot;

    public FootprintClusterView(Context context) {
        super(context);
        dot = new View(context);
        dot.setBackground(round(Color.parseColor("#CCFFB400"), DeviceUtils.dpToPx(40)));
        addView(dot);
    }

    /**
     * At zoom farLimit (or farther) the dot is drawn at 60%, from four levels closer at full
     * size; e.g. 1 moment is 10 dp, 7 moments 14 dp at full size.
     */
    public void setData(List<MapMoment> moments, float zoom, float farLimit) {
        double sizeDp = BASE_DP + 2 * (Math.log(moments.size() + 1) / Math.log(2) - 1);
        double scale = 0.6 + 0.4 * Math.max(0, Math.min(1, (zoom - farLimit) / 4));
        int size = DeviceUtils.dpToPx(sizeDp * scale);
        dot.setLayoutParams(new LayoutParams(size, size));
        ready();
    }
}
