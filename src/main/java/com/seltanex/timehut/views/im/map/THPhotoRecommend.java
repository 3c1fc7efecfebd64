/*
 * Shows recommended photos at one map point. init stores the center and the photos, and setContext
 * must come before setShow. setShow lazily builds one PhotoRecommendView, gives it the photos, and
 * the view's ready listener passes its bitmap to setMarkerIcon.
 */
package com.seltanex.timehut.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.timehut.repository.server.model.Photo;
import com.seltanex.timehut.views.im.map.widget.symbol.PhotoRecommendView;

import java.util.List;

public abstract class THPhotoRecommend extends THMapSymbol {

    static final String KEY = "photo_recommend";

    private Context context;
    protected List<Photo> photos;

    private PhotoRecommendView prv;

    void init(THLatLng latLng, List<Photo> photos) {
        this.center = latLng;
        this.photos = photos;
    }

    void setContext(Context context) {
        this.context = context;
    }

    void setShow() {
        getCcv().setData(photos);
    }

    private PhotoRecommendView getCcv() {
        if (prv == null) {
            prv = new PhotoRecommendView(context);
            prv.setOnReadyListener(this::setMarkerIcon);
        }
        return prv;
    }

    protected abstract void setMarkerIcon(Bitmap bitmap);
}
