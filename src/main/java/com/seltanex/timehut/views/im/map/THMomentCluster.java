/*
 * Draws a group of moments at one map position in one of three styles. init sets the center and
 * the moments. setContext must come before setShowCover, because each style's view is built lazily
 * with the stored context the first time it is needed. setShowCover passes the moments to the
 * chosen view and records the style. Each view's ready listener sends its rendered bitmap to
 * setMarkerIcon.
 */
package com.seltanex.timehut.views.im.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.views.im.map.widget.symbol.BubbleClusterView;
import com.seltanex.timehut.views.im.map.widget.symbol.CoverClusterView;
import com.seltanex.timehut.views.im.map.widget.symbol.FootprintClusterView;

import java.util.List;

public abstract class THMomentCluster extends THMapSymbol {

    static final String KEY = "moments_cover";

    private Context context;
    protected List<MapMoment> moments;

    private BubbleClusterView bcv;
    private CoverClusterView ccv;
    private FootprintClusterView fcv;

    /**
     * getShowCover returns FOOTPRINT until setShowCover is first called.
     */
    private CoverStyle showCover = CoverStyle.FOOTPRINT;

    void init(THLatLng latLng, List<MapMoment> moments) {
        this.center = latLng;
        this.moments = moments;
    }

    void setContext(Context context) {
        this.context = context;
    }

    CoverStyle getShowCover() {
        return showCover;
    }

    void setShowCover(final CoverStyle style) {
        switch (style) {
            case BUBBLE:
                getBcv().setData(moments);
                break;
            case ALBUM:
                getCcv().setData(moments);
                break;
            case FOOTPRINT:
                // Only the footprint view takes zoom bounds, read from the enum constant itself.
                getFcv().setData(moments, style.getZoom(), style.getMaxZoom());
                break;
        }
        showCover = style;
    }

    /**
     * Built once and reused. The listener is set once, so every later setData that leads to a
     * bitmap updates the marker icon.
     */
    private BubbleClusterView getBcv() {
        if (bcv == null) {
            bcv = new BubbleClusterView(context);
            bcv.setOnReadyListener(this::setMarkerIcon);
        }
        return bcv;
    }

    private CoverClusterView getCcv() {
        if (ccv == null) {
            ccv = new CoverClusterView(context);
            ccv.setOnReadyListener(this::setMarkerIcon);
        }
        return ccv;
    }

    private FootprintClusterView getFcv() {
        if (fcv == null) {
            fcv = new FootprintClusterView(context);
            fcv.setOnReadyListener(this::setMarkerIcon);
        }
        return fcv;
    }

    protected abstract void setMarkerIcon(Bitmap bitmap);


    /**
     * zoom and maxZoom are mutable fields on enum constants, so they are shared by every cluster.
     * Setting FOOTPRINT's zoom changes what every later setShowCover(FOOTPRINT) passes on. Both
     * fields start at 0.
     */
    public enum CoverStyle {
        BUBBLE, ALBUM, FOOTPRINT;

        float zoom;
        float maxZoom;

        public float getMaxZoom() {
            return maxZoom;
        }

        public void setMaxZoom(float maxZoom) {
            this.maxZoom = maxZoom;
        }

        public float getZoom() {
            return zoom;
        }

        public void setZoom(float zoom) {
            this.zoom = zoom;
        }
    }
}
