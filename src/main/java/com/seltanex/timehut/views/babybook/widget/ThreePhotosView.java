/*
 * Lays out three equal square cells side by side, each stacking a photo, a transparent copy used
 * for shared-element transitions, a video-length label and a selection mark, with a "+N" cover on
 * the third cell. setData stores a ThreePhotoBean and refresh copies it onto the cells. The view
 * reads the bean and its selection set only inside refresh, so refresh must be called again after
 * either changes. Clicks and long clicks on a cell go through onCellClick to the two listeners,
 * with the slot index and the moment id. onMeasure fixes the row height from the width, or from
 * the first photo's proportions in auto mode.
 */
package com.seltanex.timehut.views.babybook.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;

import java.util.HashSet;

/**
 * One row of an album's grid: three square photos (in auto mode a lone photo fills the row). Shows
 * the selection marks in multi-select mode, the video length and, on the third photo, "+N" for the
 * photos not shown.
 */
public class ThreePhotosView extends LinearLayout {

    /**
     * Receives taps on filled cells, including placeholders whose moment has no id.
     */
    public interface ThreePhotosViewClickListener {
        /** isFake: the slot holds a placeholder whose moment is not loaded yet. */
        void onThreePhotosViewClick(int index, String id, boolean isFake);
    }

    public interface ThreePhotosViewLongClickListener {
        void onThreePhotosViewLongClick(int index, String id, boolean isFake);
    }

    /** What one row shows. */
    public static class ThreePhotoBean {
        /**
         * Slots 0 to 2 in display order; a null slot leaves its cell empty.
         */
        public NMoment[] moments = new NMoment[3];
        public boolean isMultiSelectedMode;
        /** Ids of the selected moments, shared with the list. */
        public HashSet<String> mSelectedData;
        /** Photos not shown, counted on the third slot. */
        public int moreCount;
    }

    public ThreePhotoBean mData;
    public ImageView[] mIVs = new ImageView[3];
    /** Transparent copies over the photos, the shared elements of the viewer's enter animation. */
    public ImageView[] mFakeIVs = new ImageView[3];
    public ThreePhotosViewClickListener mListener;
    public ThreePhotosViewLongClickListener mLongClickListener;

    private final FrameLayout[] mCells = new FrameLayout[3];
    private final ImageView[] mCheckIVs = new ImageView[3];
    private final TextView[] mVideoTVs = new TextView[3];
    private final TextView mMoreTV;
    /**
     * Read by refresh and onMeasure; setAutoMode neither refreshes nor relayouts, so a change
     * applies at the next refresh or measure pass.
     */
    private boolean mAutoMode;

    public ThreePhotosView(Context context) {
        this(context, null);
    }

    public ThreePhotosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 3dp is both the spacing between cells and the inset of the labels and the check mark;
        // onMeasure subtracts the same two gaps.
        int gap = DeviceUtils.dpToPx(3);
        for (int i = 0; i < 3; i++) {
            // A final copy of the loop index, so each cell's click lambdas capture their own slot.
            final int index = i;
            FrameLayout cell = new FrameLayout(context);
            mIVs[i] = new ImageView(context);
            mIVs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            mIVs[i].setBackgroundColor(Color.parseColor("#EFEFEF"));
            cell.addView(mIVs[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mFakeIVs[i] = new ImageView(context);
            cell.addView(mFakeIVs[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            mVideoTVs[i] = new TextView(context);
            mVideoTVs[i].setTextColor(Color.WHITE);
            mVideoTVs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mVideoTVs[i].setPadding(gap, 0, gap, gap);
            cell.addView(mVideoTVs[i], new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

            mCheckIVs[i] = new ImageView(context);
            int check = DeviceUtils.dpToPx(22);
            FrameLayout.LayoutParams checkLp = new FrameLayout.LayoutParams(check, check, Gravity.TOP | Gravity.RIGHT);
            checkLp.topMargin = gap;
            checkLp.rightMargin = gap;
            cell.addView(mCheckIVs[i], checkLp);

            cell.setOnClickListener(v -> onCellClick(index, false));
            cell.setOnLongClickListener(v -> onCellClick(index, true));
            // Zero width with weight 1 splits what remains after the two left margins equally
            // among the three cells.
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i > 0)
                lp.leftMargin = gap;
            addView(cell, lp);
            mCells[i] = cell;
        }
        mMoreTV = new TextView(context);
        mMoreTV.setTextColor(Color.WHITE);
        mMoreTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mMoreTV.setGravity(Gravity.CENTER);
        mMoreTV.setBackgroundResource(R.color.black_30);
        // Added last to the third cell, so it draws over that cell's photo, video label and check
        // mark.
        mCells[2].addView(mMoreTV, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** In auto mode a lone photo takes the whole row, in its own proportions. */
    public void setAutoMode(boolean autoMode) {
        mAutoMode = autoMode;
    }

    public void setData(ThreePhotoBean bean) {
        mData = bean;
        refresh();
    }

    /**
     * Rebuilds every cell from mData; a null bean leaves the cells as they were.
     */
    public void refresh() {
        if (mData == null)
            return;
        for (int i = 0; i < 3; i++) {
            NMoment moment = mData.moments[i];
            // In auto mode only slot 0 may show; e.g. moments {a, b, null} show a alone in auto
            // mode, while grid mode shows a, b and a blank space.
            boolean shown = moment != null && (!mAutoMode || i == 0);
            // INVISIBLE keeps an empty slot's width in grid mode so the other photos keep their
            // size; GONE in auto mode lets the first cell take the whole width.
            mCells[i].setVisibility(shown ? VISIBLE : (mAutoMode ? GONE : INVISIBLE));
            if (!shown)
                continue;
            String picture = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL);
            // Clearing the drawable stops a reused row from showing an earlier moment's picture;
            // the grey background shows instead.
            if (TextUtils.isEmpty(picture))
                mIVs[i].setImageDrawable(null);
            else
                ImageLoaderHelper.getInstance().show(picture, mIVs[i]);
            // Names the transparent overlay with the moment's selected id, so the viewer opened
            // from this cell can match it as the shared element.
            ViewCompat.setTransitionName(mFakeIVs[i], moment.getSelectedId());
            // A moment without an id is a placeholder and never shows a video length.
            mVideoTVs[i].setVisibility(moment.id != null && moment.isVideo() ? VISIBLE : GONE);
            if (moment.id != null && moment.isVideo())
                mVideoTVs[i].setText(moment.getVideoTimeFormat());
            if (mData.isMultiSelectedMode && moment.id != null) {
                mCheckIVs[i].setVisibility(VISIBLE);
                // A null selection set counts as nothing selected.
                boolean selected = mData.mSelectedData != null && mData.mSelectedData.contains(moment.id);
                mCheckIVs[i].setImageResource(selected ? R.drawable.chk_selected : R.drawable.chk_unselect);
            } else {
                mCheckIVs[i].setVisibility(GONE);
            }
        }
        // Hidden in auto mode even when moreCount is positive; the text is set anyway, so it is
        // ready when the cover shows.
        mMoreTV.setVisibility(mData.moreCount > 0 && !mAutoMode ? VISIBLE : GONE);
        mMoreTV.setText("+" + mData.moreCount);
        // In auto mode the row height depends on the first photo, so a new bean may need a new
        // measure.
        requestLayout();
    }

    /**
     * Returns whether the press was consumed.
     */
    private boolean onCellClick(int index, boolean longClick) {
        if (mData == null || mData.moments[index] == null)
            return false;
        NMoment moment = mData.moments[index];
        boolean isFake = moment.id == null;
        if (longClick) {
            // A long press on a placeholder, or with no listener, returns false; the press stays
            // unconsumed and Android can still deliver a normal click on release.
            if (mLongClickListener == null || isFake)
                return false;
            // isFake must be false here, because placeholders returned above.
            mLongClickListener.onThreePhotosViewLongClick(index, moment.id, false);
            return true;
        }
        // A plain click on a filled slot is consumed even when no listener is set.
        if (mListener != null)
            mListener.onThreePhotosViewClick(index, moment.id, isFake);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width minus the two gaps, divided by three, is one cell's width, so the cells come out
        // square; e.g. width 900 with a 9px gap gives (900 - 18) / 3 = 294.
        int height = (width - 2 * DeviceUtils.dpToPx(3)) / 3;
        if (mAutoMode && mData != null && mData.moments[0] != null) {
            NMoment m = mData.moments[0];
            // Keeps the picture's aspect ratio but caps the height at 4/3 of the width; e.g. width
            // 900 and a 1000x2000 picture give min(1800, 1200) = 1200, and an unknown size falls
            // back to 900 * 3 / 4 = 675.
            height = m.picture_width > 0 && m.picture_height > 0
                    ? Math.min(width * m.picture_height / m.picture_width, width * 4 / 3) : width * 3 / 4;
        }
        // EXACTLY imposes the chosen height, and the cells fill it with MATCH_PARENT.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
