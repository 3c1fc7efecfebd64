package com.seltanex.timehut.widgets.DrawerLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off. setBanScroll takes -1 to allow swiping on every
 * page, -2 to stop it on every page, or a page index to stop it only on that page.
 */
public class ViewPagerScroll extends ViewPager {
    public static final int SCROLL_ALL = -1;
    public static final int BAN_ALL = -2;

    private int mBanScroll = SCROLL_ALL;

    public ViewPagerScroll(Context context) {
        super(context);
    }

    public ViewPagerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanScroll(int banScroll) {
        mBanScroll = banScroll;
    }

    private boolean isScrollBanned() {
        return mBanScroll == BAN_ALL || (mBanScroll >= 0 && mBanScroll == getCurrentItem());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isScrollBanned() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isScrollBanned() && super.onTouchEvent(ev);
    }
}
