/*
 * Measures and places children in rows, left to right. onMeasure walks the visible children and
 * starts a new row when the next child, margins included, would pass the content width. It stops
 * at the first child that would open a row past mMaxLines and records the cut in mHasHidden.
 * onLayout repeats the same wrapping walk over the final bounds and gives every child past the
 * limit a zero-size frame. Both walks must wrap at the same points, since onLayout places children
 * using the sizes onMeasure measured. Children must carry MarginLayoutParams, which both walks
 * cast to and the layout-param overrides supply.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view.tagFlowView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when one is full. With a line limit
 * set, children beyond it are not shown.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Integer.MAX_VALUE means no line limit; setMaxLines calls requestLayout so a new limit takes
     * effect on the next pass.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    private boolean mHasHidden;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    /**
     * Whether the last measure left children out because of the line limit.
     */
    public boolean hasHiddenChildren() {
        return mHasHidden;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no bound, so contentWidth is near Integer.MAX_VALUE
        // and rows in practice never wrap.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : width;
        int contentWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        // lines starts at 1 because the first visible child opens the first row; usedWidth tracks
        // the widest row seen so far.
        int lineWidth = 0, lineHeight = 0, height = 0, lines = 1, usedWidth = 0;
        mHasHidden = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 guard stops a child wider than the row from wrapping onto an empty
            // line; it stays on its row and overflows it. Example: content width 300 and three
            // children of 120 each: 0+120 and 120+120 fit, but 240+120 = 360 > 300, so the third
            // child opens row 2.
            if (lineWidth + cw > contentWidth && lineWidth > 0) {
                lines++;
                // The loop breaks at the first child that would open a row past the limit, so that
                // child and all later ones add neither height nor width.
                if (lines > mMaxLines) {
                    mHasHidden = true;
                    break;
                }
                // A row's height is added only when the next row starts; the last open row is
                // added after the loop.
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY width is taken as given; otherwise the widest row plus padding, capped by the
        // bound. Example: AT_MOST 500, widest row 320, padding 16 + 16 gives 352.
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width
                : Math.min(maxWidth, usedWidth + getPaddingLeft() + getPaddingRight());
        // resolveSize fits the wanted height to the height spec: exact size for EXACTLY, capped
        // for AT_MOST.
        setMeasuredDimension(w, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content width comes from the final bounds, not the measure spec, so rows wrap the
        // same way as in onMeasure only if those bounds match the measured width.
        int contentWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = getPaddingTop(), lineHeight = 0, lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same wrap rule as in onMeasure, including the guard for a child wider than the row.
            if (x + cw > contentWidth && x > 0) {
                lines++;
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Unlike onMeasure, the loop does not stop here. Every child on a row past the limit
            // gets an empty frame at 0,0, so it takes no space on screen.
            if (lines > mMaxLines) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The child's left margin is added inside the padding; x already holds the full
            // widths, margins included, of the earlier children on this row.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * The layout-param overrides make sure every child has MarginLayoutParams, because both
     * measure and layout cast to that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * When this returns false, ViewGroup converts the child's params through
     * generateLayoutParams(LayoutParams) before adding it.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
