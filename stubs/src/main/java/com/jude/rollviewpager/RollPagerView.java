// Stand-in for RollViewPager (com.jude.rollviewpager), which is not served by any registry. A
// ViewPager that shows the adapter's pages, with a page hint (a row of dots by default) at the
// bottom and a listener for taps on a page.
package com.jude.rollviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Wraps a ViewPager that fills the layout and keeps a page hint, by default a row of dots, pinned
 * to the bottom. The hint is sized from the adapter's page count whenever the adapter or the hint
 * is set, and a page-change listener moves its current mark as pages are selected. Touch events
 * are passed to a tap detector before normal dispatch, so a single tap reports the current page to
 * the listener when the adapter has pages.
 */
public class RollPagerView extends RelativeLayout {
    private final ViewPager mViewPager;
    private View mHintView;
    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mTapDetector;

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mHintView != null) {
                    ((HintView) mHintView).setCurrent(position);
                }
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && mViewPager.getAdapter() != null
                        && mViewPager.getAdapter().getCount() > 0) {
                    mOnItemClickListener.onItemClick(mViewPager.getCurrentItem());
                }
                return false;
            }
        });
        setHintView(new DotHintView(context));
    }

    public void setAdapter(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        if (mHintView != null) {
            ((HintView) mHintView).initView(adapter == null ? 0 : adapter.getCount());
            ((HintView) mHintView).setCurrent(mViewPager.getCurrentItem());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Replaces the page hint; null shows none. The hint must be a View. */
    public void setHintView(HintView hintView) {
        if (mHintView != null) {
            removeView(mHintView);
        }
        mHintView = (View) hintView;
        if (mHintView != null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(mHintView, lp);
            PagerAdapter adapter = mViewPager.getAdapter();
            hintView.initView(adapter == null ? 0 : adapter.getCount());
            hintView.setCurrent(mViewPager.getCurrentItem());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /** A centred row of dots, the current page's dot white and the others half transparent. */
    private static class DotHintView extends LinearLayout implements HintView {
        DotHintView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int pad = dp(6);
            setPadding(pad, pad, pad, pad);
        }

        private int dp(float v) {
            return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
        }

        @Override
        public void initView(int length) {
            removeAllViews();
            // a single page needs no hint
            if (length < 2) return;
            for (int i = 0; i < length; i++) {
                View dot = new View(getContext());
                LayoutParams lp = new LayoutParams(dp(6), dp(6));
                lp.setMargins(dp(3), 0, dp(3), 0);
                addView(dot, lp);
            }
        }

        @Override
        public void setCurrent(int current) {
            for (int i = 0; i < getChildCount(); i++) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
                getChildAt(i).setBackground(dot);
            }
        }
    }
}
