/*
 * Builds one LoginGuideFragment for each of the PAGE_COUNT guide pages, telling each page its
 * index and whether it is the final page.
 */
package com.seltanex.timehut.views.auth.loading.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.seltanex.timehut.views.auth.loading.fragment.LoginGuideFragment;

/**
 * The picture pages of the welcome guide, one LoginGuideFragment a page.
 */
public class LoginGuideAdapter extends FragmentPagerAdapter {
    public static final int PAGE_COUNT = 4;

    public LoginGuideAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With PAGE_COUNT 4, only position 3 is flagged as last.
        return LoginGuideFragment.newInstance(position, position == PAGE_COUNT - 1);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
