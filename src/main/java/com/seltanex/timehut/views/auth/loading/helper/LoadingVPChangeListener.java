package com.seltanex.timehut.views.auth.loading.helper;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.widgets.SwitchPoint;

/**
 * Keeps the dots of a guide pager on its current page and, once started, turns the pages by
 * itself (back to the first after the last). A swipe by the user restarts the wait.
 */
public class LoadingVPChangeListener implements ViewPager.OnPageChangeListener {
    private final ViewPager mViewPager;
    private final SwitchPoint mSwitchPoint;
    private long mIntervalMillis;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            if (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
            }
            mViewPager.postDelayed(this, mIntervalMillis);
        }
    };

    public LoadingVPChangeListener(ViewPager viewPager, SwitchPoint switchPoint) {
        mViewPager = viewPager;
        mSwitchPoint = switchPoint;
    }

    public void refreshSwitchPoint() {
        if (mSwitchPoint == null) {
            return;
        }
        if (mViewPager.getAdapter() != null) {
            mSwitchPoint.setTotal(mViewPager.getAdapter().getCount());
        }
        mSwitchPoint.setSelection(mViewPager.getCurrentItem());
    }

    /**
     * Turns to the next page every {@code seconds}; stops when the pager leaves the window.
     */
    public void startAutoScroll(int seconds) {
        mIntervalMillis = seconds * 1000L;
        mViewPager.removeCallbacks(mAutoScroll);
        mViewPager.postDelayed(mAutoScroll, mIntervalMillis);
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mViewPager.removeCallbacks(mAutoScroll);
                mIntervalMillis = 0;
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mSwitchPoint != null) {
            mSwitchPoint.setSelection(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING && mIntervalMillis > 0) {
            mViewPager.removeCallbacks(mAutoScroll);
            mViewPager.postDelayed(mAutoScroll, mIntervalMillis);
        }
    }
}
