/*
 * Draws a moment cluster as a 56 dp picture in a 3 dp white frame, with a red count badge at the
 * top end corner. setData draws the bitmap at once with an empty frame, and showImage draws it
 * again when the first moment's picture loads.
 */
package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.MapMoment;

import java.util.List;

/**
 * A moment cluster as an album cover: the newest moment's picture, with the count in a corner when
 * there is more than one.
 */
public class CoverClusterView extends SymbolView {
    private final ImageView ivCover;
    private final TextView tvCount;

    public CoverClusterView(Context context) {
        super(context);
        int pad = DeviceUtils.dpToPx(3);
        setPadding(pad, pad, pad, pad);
        ivCover = newImage(56);
        ivCover.setBackground(round(Color.WHITE, pad));
        addView(ivCover);
        tvCount = newBadge(Color.parseColor("#FF5A5F"));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(18));
        lp.gravity = Gravity.TOP | Gravity.END;
        addView(tvCount, lp);
    }

    public void setData(List<MapMoment> moments) {
        tvCount.setText(String.valueOf(moments.size()));
        // A single moment gets no badge; e.g. 3 moments show "3" and 1 shows none.
        tvCount.setVisibility(moments.size() > 1 ? VISIBLE : GONE);
        ready();
        // An empty list keeps the blank frame instead of failing on get(0).
        if (!moments.isEmpty()) {
            showImage(moments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), ivCover);
        }
    }
}
