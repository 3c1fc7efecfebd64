/*
 * Computes pixel rectangles for one-, two- and three-tile album cover layouts, applies them to
 * tile views as FrameLayout sizes and margins, and then binds moments to those tiles. A caller
 * passes a bean and a width to getViewRectAndSetIt. That method picks a layout by the bean's type,
 * fetches or builds that layout's Rect array, and writes it into the views' layout params. The
 * caller then hands the same rects to showPictures. Each layout keeps its own array and the width
 * it was built for in the one shared instance, so rects are rebuilt only when the width changes.
 */
package com.seltanex.timehut.views.home.list.views;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.home.list.beans.MainAlbumBean;
import com.seltanex.timehut.widgets.VideoStateImageView;
import com.seltanex.timehut.widgets.VideoStateImageViewNew;

public class MainAlbumLayoutHelper {

    /**
     * Created lazily by getInstance and then reused, so every layout cache below is shared by all
     * callers.
     */
    private static MainAlbumLayoutHelper instance;
    /**
     * Gap in pixels left between adjacent tiles, fixed once when the class loads.
     */
    private final static int DIVIDER_WIDTH = DeviceUtils.dpToPx(2.0);

    private MainAlbumLayoutHelper(){

    }

    public static MainAlbumLayoutHelper getInstance(){
        if( instance == null )
            instance = new MainAlbumLayoutHelper();

        return instance;
    }

    /**
     * Returns the cached array for the bean's layout, so every caller with the same width gets the
     * same Rect objects, and changing them alters later layouts. Any type not matched falls back
     * to the single-tile layout.
     */
    public Rect[] getViewRectAndSetIt(MainAlbumBean bean, View[] ivs, int viewWidth){
        Rect[] ret;
        switch(bean.getType()){
            case MainAlbumBean.LAYOUT_1:
                ret = getLayoutOldType1Rects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_2_VV:
                ret = getLayoutOldType2_VVRects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_2_VS:
                ret = getLayoutOldType2_VSRects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_2_HH:
                ret = getLayoutOldType2_HHRects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_3_VSS:
                ret = getLayoutOldType3_VSSRects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_3_VVS:
                ret = getLayoutOldType3_VVSRects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_3_HSH:
                ret = getLayoutOldType3_HSHRects(viewWidth, bean);
                break;
            case MainAlbumBean.LAYOUT_3_HHS:
                ret = getLayoutOldType3_HHSRects(viewWidth, bean);
                break;
            default:
                ret = getLayoutOldType1Rects(viewWidth, bean);
                break;
        }

        // Sizes are set here, before showPictures passes these rects on to each tile's setData.
        setLayoutPositions(ivs, ret);
        return ret;
    }

    private Rect[] layoutOldType1Rects;
    private int layoutOldType1ViewWidth;
    private Rect[] getLayoutOldType1Rects(int viewWidth, MainAlbumBean bean){
        // The cache check looks only at width, so a later bean with the same width reuses rects
        // computed from the first bean's oldStyleViewHeight and oldStyleViewWidth; the same holds
        // for every layout below.
        if( layoutOldType1Rects == null || layoutOldType1ViewWidth != viewWidth ){
            layoutOldType1Rects = new Rect[1];
            initRectArr(layoutOldType1Rects);
            layoutOldType1ViewWidth = viewWidth;
            // Makes the bean's stored aspect square, which MainAlbumLayoutNew then uses for its
            // own height; this write happens only when the rects are rebuilt, not on cache hits.
            bean.oldStyleViewHeight = bean.oldStyleViewWidth;

            // A single square tile filling the width, e.g. width 1080 gives (0,0,1080,1080).
            layoutOldType1Rects[0].set(0, 0, viewWidth, viewWidth);
        }

        return layoutOldType1Rects;
    }

    private Rect[] layoutOldType2_HHRects;
    private int layoutOldType2_HHViewWidth;

    private Rect[] getLayoutOldType2_HHRects(int viewWidth, MainAlbumBean bean){
        if( layoutOldType2_HHRects == null || layoutOldType2_HHViewWidth != viewWidth ){
            layoutOldType2_HHRects = new Rect[2];
            initRectArr(layoutOldType2_HHRects);
            layoutOldType2_HHViewWidth = viewWidth;

            // Cover height is scaled from the bean's stored aspect, with multiplication before
            // division so integer truncation happens once, plus one gap, since the second tile's
            // bottom is this value. E.g. width 340 with stored 400x340 gives 400 plus the gap.
            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth + DIVIDER_WIDTH;
            // The top tile is full width at a 340:255 ratio, e.g. width 340 gives bottom 255; the
            // second tile fills from below the gap down to viewHeight.
            layoutOldType2_HHRects[0].set(0, 0, viewWidth, viewWidth * 255/340);
            layoutOldType2_HHRects[1].set(
                    0,
                    layoutOldType2_HHRects[0].bottom + DIVIDER_WIDTH,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType2_HHRects;
    }

    private Rect[] layoutOldType2_VSRects;
    private int layoutOldType2_VSViewWidth;

    private Rect[] getLayoutOldType2_VSRects(int viewWidth, MainAlbumBean bean){
        if( layoutOldType2_VSRects == null || layoutOldType2_VSViewWidth != viewWidth ){
            layoutOldType2_VSRects = new Rect[2];
            initRectArr(layoutOldType2_VSRects);
            layoutOldType2_VSViewWidth = viewWidth;

            // In the side-by-side two-tile layouts, the left tile's width is derived from the
            // height rather than the width, and the right tile takes what remains after the gap.
            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth;
            // E.g. height 200 gives a left tile 135 wide, and the right tile starts at 135 plus
            // the gap.
            layoutOldType2_VSRects[0].set(0, 0, viewHeight * 135/200, viewHeight);
            layoutOldType2_VSRects[1].set(
                    layoutOldType2_VSRects[0].right + DIVIDER_WIDTH,
                    0,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType2_VSRects;
    }
    private Rect[] layoutOldType2_VVRects;
    private int layoutOldType2_VVViewWidth;

    private Rect[] getLayoutOldType2_VVRects(int viewWidth, MainAlbumBean bean){
        if( layoutOldType2_VVRects == null || layoutOldType2_VVViewWidth != viewWidth ){
            layoutOldType2_VVRects = new Rect[2];
            initRectArr(layoutOldType2_VVRects);
            layoutOldType2_VVViewWidth = viewWidth;

            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth;
            // The left tile is 180:240 of the height, e.g. height 240 gives 180 wide.
            layoutOldType2_VVRects[0].set(0, 0, viewHeight * 180/240, viewHeight);
            layoutOldType2_VVRects[1].set(
                    layoutOldType2_VVRects[0].right + DIVIDER_WIDTH,
                    0,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType2_VVRects;
    }

    private Rect[] layoutOldType3_HHSRects;
    private int layoutOldType3_HHSViewWidth;

    private Rect[] getLayoutOldType3_HHSRects(int viewWidth, MainAlbumBean bean){
        if( layoutOldType3_HHSRects == null || layoutOldType3_HHSViewWidth != viewWidth ){
            layoutOldType3_HHSRects = new Rect[3];
            initRectArr(layoutOldType3_HHSRects);
            layoutOldType3_HHSViewWidth = viewWidth;

            // The top tile matches the two-tile stacked layout; the bottom row splits the width
            // into two tiles that end at viewHeight.
            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth;
            layoutOldType3_HHSRects[0].set(0, 0, viewWidth, viewWidth * 255/340);
            // Bottom-left takes 180/340 of the width, e.g. width 340 gives 180; bottom-right runs
            // from 180 plus the gap to the right edge.
            layoutOldType3_HHSRects[1].set(
                    0,
                    layoutOldType3_HHSRects[0].bottom + DIVIDER_WIDTH,
                    viewWidth * 180/340,
                    viewHeight);
            layoutOldType3_HHSRects[2].set(
                    layoutOldType3_HHSRects[1].right + DIVIDER_WIDTH,
                    layoutOldType3_HHSRects[0].bottom + DIVIDER_WIDTH,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType3_HHSRects;
    }

    private Rect[] layoutOldType3_HSHRects;
    private int layoutOldType3_HSHViewWidth;

    private Rect[] getLayoutOldType3_HSHRects(int viewWidth, MainAlbumBean bean){
        if( layoutOldType3_HSHRects == null || layoutOldType3_HSHViewWidth != viewWidth ){
            layoutOldType3_HSHRects = new Rect[3];
            initRectArr(layoutOldType3_HSHRects);
            layoutOldType3_HSHViewWidth = viewWidth;

            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth;
            layoutOldType3_HSHRects[0].set(0, 0, viewWidth, viewWidth * 255/340);
            // As in HHS, except the bottom-left share is 150/340, e.g. width 340 gives 150.
            layoutOldType3_HSHRects[1].set(
                    0,
                    layoutOldType3_HSHRects[0].bottom + DIVIDER_WIDTH,
                    viewWidth * 150/340,
                    viewHeight);
            layoutOldType3_HSHRects[2].set(
                    layoutOldType3_HSHRects[1].right + DIVIDER_WIDTH,
                    layoutOldType3_HSHRects[0].bottom + DIVIDER_WIDTH,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType3_HSHRects;
    }

    private Rect[] layoutOldType3_VSSRects;
    private int layoutOldType3_VSSViewWidth;

    private Rect[] getLayoutOldType3_VSSRects(int viewWidth, MainAlbumBean bean){
        if( layoutOldType3_VSSRects == null || layoutOldType3_VSSViewWidth != viewWidth ){
            layoutOldType3_VSSRects = new Rect[3];
            initRectArr(layoutOldType3_VSSRects);
            layoutOldType3_VSSViewWidth = viewWidth;

            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth;
            // The left column is 195/340 of the width at full height; the right column holds two
            // stacked tiles.
            layoutOldType3_VSSRects[0].set(0, 0, viewWidth * 195/340, viewHeight);
            // The upper right tile ends halfway down after one gap is removed, e.g. height 200
            // with a 4 px gap gives bottom 98, and the lower right tile starts at 102.
            layoutOldType3_VSSRects[1].set(
                    layoutOldType3_VSSRects[0].right + DIVIDER_WIDTH,
                    0,
                    viewWidth,
                    (viewHeight - DIVIDER_WIDTH)/2);
            layoutOldType3_VSSRects[2].set(
                    layoutOldType3_VSSRects[0].right + DIVIDER_WIDTH,
                    layoutOldType3_VSSRects[1].bottom + DIVIDER_WIDTH,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType3_VSSRects;
    }

    private Rect[] layoutOldType3_VVSRects;
    private int layoutOldType3_VVSViewWidth;

    private Rect[] getLayoutOldType3_VVSRects(int viewWidth, MainAlbumBean bean ){
        if( layoutOldType3_VVSRects == null || layoutOldType3_VVSViewWidth != viewWidth ){
            layoutOldType3_VVSRects = new Rect[3];
            initRectArr(layoutOldType3_VVSRects);
            layoutOldType3_VVSViewWidth = viewWidth;

            final int viewHeight = bean.oldStyleViewHeight * viewWidth / bean.oldStyleViewWidth;
            // The left column width comes from the height at 195:285, and the upper right tile
            // ends at 175/285 of the height. E.g. height 285 gives a left column 195 wide and an
            // upper bottom of 175; the lower right tile fills from 175 plus the gap to the bottom.
            layoutOldType3_VVSRects[0].set(0, 0, viewHeight * 195/285, viewHeight);
            layoutOldType3_VVSRects[1].set(
                    layoutOldType3_VVSRects[0].right + DIVIDER_WIDTH,
                    0,
                    viewWidth,
                    (viewHeight)*175/285);
            layoutOldType3_VVSRects[2].set(
                    layoutOldType3_VVSRects[0].right + DIVIDER_WIDTH,
                    layoutOldType3_VVSRects[1].bottom + DIVIDER_WIDTH,
                    viewWidth,
                    viewHeight);
        }

        return layoutOldType3_VVSRects;
    }

    /**
     * A new array holds nulls, so each slot needs a Rect before set() is called on it.
     */
    private void initRectArr(Rect[] rectArr){
        for( int i=0; i<rectArr.length; i++ ){
            rectArr[i] = new Rect();
        }
    }

    private void setLayoutPositions(View[] ivs, Rect[] viewRects){
        for( int i=0; i<ivs.length; i++){
            // Each view's params must be FrameLayout.LayoutParams or this cast fails; position
            // inside the parent frame is expressed as left and top margins.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)ivs[i].getLayoutParams();

            if( i < viewRects.length ){
                Rect rect = viewRects[i];
                lp.width = rect.width();
                lp.height = rect.height();
                lp.setMargins(rect.left, rect.top, 0, 0);
            }else{
                // Views without a rect are collapsed to zero size, and their margins keep their
                // old values.
                lp.width = 0;
                lp.height = 0;
            }

            ivs[i].setLayoutParams(lp);
        }
    }

    // 图片赋值
    public void showPictures(MainAlbumBean mData, MainAlbumLayout mainAlbumLayout, Rect[] viewRects, boolean originImageView){
        // Binds moment i to tile i for as many tiles as there are rects; tiles past the rect count
        // are hidden.
        if( mainAlbumLayout == null )
            return;
        VideoStateImageView[] ivs = mainAlbumLayout.ivs;

        // With no moments, every tile is hidden and nothing else changes.
        if( mData == null || mData.getData() == null || mData.getData().size() < 1 ){
            if( ivs != null ){
                for (VideoStateImageView iv : ivs ){
                    iv.setVisibility(View.GONE);
                }
            }
            return;
        }

        final int viewCount = viewRects.length;
        boolean hasSetData = false;

        for( int i=0; i<ivs.length; i++ ){
            if( i < viewCount ){
                Rect viewRect = viewRects[i];
                // If there are fewer moments than rects, the method ends here, and this tile and
                // those after it keep whatever visibility and content they had.
                if( i >= mData.getData().size() ){
                    return;
                }
                NMoment moment = mData.getData().get(i);

                hasSetData = ivs[i].setData(moment, viewRect) || hasSetData;

                // The flag picks whether the shared-element transition name, the moment's selected
                // id, goes on the inner image or on the whole tile.
                if( originImageView ){
                    ViewHelper.setTransitionName(ivs[i].imageView, moment.getSelectedId());
                } else {
                    ViewHelper.setTransitionName(ivs[i], moment.getSelectedId());
                }
                ivs[i].setVisibility(View.VISIBLE);
            }else{
                ivs[i].setVisibility(View.GONE);
            }
        }
    }

    // 图片赋值
    public void showPictures(MainAlbumBean mData, MainAlbumLayoutNew mainAlbumLayout, Rect[] viewRects, boolean originImageView){
        // Same steps as the overload above, applied to the VideoStateImageViewNew tiles of
        // MainAlbumLayoutNew.
        if( mainAlbumLayout == null )
            return;
        VideoStateImageViewNew[] ivs = mainAlbumLayout.ivs;

        if( mData == null || mData.getData() == null || mData.getData().size() < 1 ){
            if( ivs != null ){
                for (VideoStateImageViewNew iv : ivs ){
                    iv.setVisibility(View.GONE);
                }
            }
            return;
        }

        final int viewCount = viewRects.length;
        boolean hasSetData = false;

        for( int i=0; i<ivs.length; i++ ){
            if( i < viewCount ){
                Rect viewRect = viewRects[i];
                if( i >= mData.getData().size() ){
                    return;
                }
                NMoment moment = mData.getData().get(i);

                hasSetData = ivs[i].setData(moment, viewRect) || hasSetData;

                if( originImageView ){
                    ViewHelper.setTransitionName(ivs[i].imageView, moment.getSelectedId());
                } else {
                    ViewHelper.setTransitionName(ivs[i], moment.getSelectedId());
                }
                ivs[i].setVisibility(View.VISIBLE);
            }else{
                ivs[i].setVisibility(View.GONE);
            }
        }
    }

}
