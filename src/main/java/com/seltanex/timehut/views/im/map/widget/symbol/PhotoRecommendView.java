/*
 * Draws a photo recommendation as the first photo in a 3 dp white frame, with a blue "+n" badge at
 * the bottom end corner. The bitmap is drawn at once and again when the photo has loaded.
 */
package com.seltanex.timehut.views.im.map.widget.symbol;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.repository.server.model.Photo;

import java.util.List;

/**
 * Local photos taken at one place that are not uploaded yet: the first one, with "+n" for all of
 * them.
 */
public class PhotoRecommendView extends SymbolView {
    private final ImageView ivPhoto;
    private final TextView tvCount;

    public PhotoRecommendView(Context context) {
        super(context);
        int pad = DeviceUtils.dpToPx(3);
        setPadding(pad, pad, pad, pad);
        ivPhoto = newImage(56);
        ivPhoto.setBackground(round(Color.WHITE, pad));
        addView(ivPhoto);
        tvCount = newBadge(Color.parseColor("#4A90E2"));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DeviceUtils.dpToPx(18));
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        addView(tvCount, lp);
    }

    public void setData(List<Photo> photos) {
        // n counts every photo, the shown one included: three photos read "+3".
        tvCount.setText("+" + photos.size());
        ready();
        if (!photos.isEmpty()) {
            showImage(photos.get(0).picture, ivPhoto);
        }
    }
}
