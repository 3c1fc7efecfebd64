/*
 * Supplies the guide's text pages, as many as LoginGuideAdapter.PAGE_COUNT so both pagers hold the
 * same pages. Its constructor also links the two pagers' page selection.
 */
package com.seltanex.timehut.views.auth.loading.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.views.auth.loading.fragment.LoginGuideTextFragment;

/**
 * The text pages of the welcome guide. The text pager and the picture pager show the same page:
 * turning either one turns the other.
 */
public class LoginGuideTextAdapter extends FragmentPagerAdapter {

    public LoginGuideTextAdapter(FragmentManager fm, final ViewPager imagePager, final ViewPager textPager) {
        super(fm);
        // Each listener moves the other pager only when that pager shows a different page. E.g.
        // swiping the picture pager to page 2 sets the text pager to 2; the text pager's listener
        // then sees the picture pager already on 2 and does nothing.
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (textPager.getCurrentItem() != position) {
                    textPager.setCurrentItem(position);
                }
            }
        });
        textPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (imagePager.getCurrentItem() != position) {
                    imagePager.setCurrentItem(position);
                }
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        // Text pages get only their index; the other two arguments are null.
        return LoginGuideTextFragment.newInstance(position, null, null);
    }

    @Override
    public int getCount() {
        return LoginGuideAdapter.PAGE_COUNT;
    }
}
