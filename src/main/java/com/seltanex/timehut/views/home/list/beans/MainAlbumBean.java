package com.seltanex.timehut.views.home.list.beans;

import com.seltanex.timehut.models.NMoment;

import java.util.ArrayList;
import java.util.List;

/**
 * The cover of an album on the timeline: up to three of its moments and the layout they are shown
 * in. The layout codes 501 to 508 name the shapes of the covers (V upright, H wide, S the rest);
 * oldStyleViewWidth x oldStyleViewHeight is the layout's size in design units.
 */
public class MainAlbumBean {
    public static final int LAYOUT_1 = 501;
    public static final int LAYOUT_2_VV = 502;
    public static final int LAYOUT_2_VS = 503;
    public static final int LAYOUT_2_HH = 504;
    public static final int LAYOUT_3_VSS = 505;
    public static final int LAYOUT_3_VVS = 506;
    public static final int LAYOUT_3_HSH = 507;
    public static final int LAYOUT_3_HHS = 508;

    private static final int DESIGN_WIDTH = 340;

    public String eventId;
    /** The ids of the cover moments, comma separated; tells one cover from another. */
    public String albumKey;
    public int oldStyleViewWidth = DESIGN_WIDTH;
    public int oldStyleViewHeight = DESIGN_WIDTH;

    private List<NMoment> mData;
    private int type = LAYOUT_1;

    public MainAlbumBean(String eventId) {
        this.eventId = eventId;
    }

    /**
     * layoutType forces a layout; null picks it from the shapes of the first covers.
     */
    public void setData(List<NMoment> data, Integer layoutType) {
        mData = data != null ? new ArrayList<>(data) : null;
        type = layoutType != null ? layoutType : pickLayout();
        oldStyleViewHeight = heightOf(type);
    }

    public List<NMoment> getData() {
        return mData;
    }

    public int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    public int getType() {
        return type;
    }

    private int pickLayout() {
        int count = getDataCount();
        if (count <= 1)
            return LAYOUT_1;
        char first = shape(mData.get(0));
        char second = shape(mData.get(1));
        if (count == 2) {
            if (first == 'H' && second == 'H')
                return LAYOUT_2_HH;
            return first == 'V' && second == 'V' ? LAYOUT_2_VV : LAYOUT_2_VS;
        }
        if (first == 'H')
            return second == 'H' ? LAYOUT_3_HHS : LAYOUT_3_HSH;
        return first == 'V' && second == 'V' ? LAYOUT_3_VVS : LAYOUT_3_VSS;
    }

    /** V for an upright picture, H for a wide one, S otherwise (square or size unknown). */
    private static char shape(NMoment moment) {
        int w = moment.picture_width;
        int h = moment.picture_height;
        // A quarter turn swaps the sides.
        if (moment.orientation == 90 || moment.orientation == 270) {
            int t = w;
            w = h;
            h = t;
        }
        if (w <= 0 || h <= 0)
            return 'S';
        if (h * 4 > w * 5)
            return 'V';
        if (w * 4 > h * 5)
            return 'H';
        return 'S';
    }

    /** The design height of each layout at the design width of 340. */
    private static int heightOf(int type) {
        switch (type) {
            case LAYOUT_2_VV:
                return 240;
            case LAYOUT_2_VS:
                return 200;
            case LAYOUT_2_HH:
                return 510;
            case LAYOUT_3_VSS:
                return 260;
            case LAYOUT_3_VVS:
                return 285;
            case LAYOUT_3_HSH:
                return 405;
            case LAYOUT_3_HHS:
                return 435;
            default:
                return DESIGN_WIDTH;
        }
    }
}
