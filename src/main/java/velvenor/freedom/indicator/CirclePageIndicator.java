/*
 * Draws a centred row of dots whose size and spacing come from the screen density, reading the
 * page count from the attached ViewPager's adapter at each measure and draw. setViewPager moves
 * its page-change listener to the new pager and takes its current page; onPageSelected then moves
 * the highlight. Without a pager or adapter the count is 0, so the width shrinks to the padding
 * plus one pixel and nothing is drawn.
 */
package velvenor.freedom.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled and the others
 * faint. Follows the pager once setViewPager is called.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint mPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCurrentFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp and 6dp in pixels; at density 2 that is a 6 px radius and a 12 px gap.
     */
    private final float mRadius;
    private final float mGap;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 6 * density;
        mPageFill.setColor(0x66FFFFFF);
        mCurrentFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Leaving the old pager's listener on would let its page changes still move this view's
        // highlight.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // n dots take n diameters plus n-1 gaps; 4 pages at density 2 give 48 + 36 = 84 px plus
        // padding, and the added 1 keeps the truncating cast from cutting a pixel off.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + Math.max(count - 1, 0) * mGap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * mRadius + (count - 1) * mGap;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each centre is one radius past the row start, then one diameter and gap per earlier
            // dot.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mCurrentFill : mPageFill);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        // The page count may have changed with the adapter's data.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
