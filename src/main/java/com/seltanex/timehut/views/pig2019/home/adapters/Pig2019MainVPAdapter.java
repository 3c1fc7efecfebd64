package com.seltanex.timehut.views.pig2019.home.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.views.ImageTag.taglist.Pig2019TagListFragment;
import com.seltanex.timehut.views.pig2019.chat.Pig2019ChatFragment;
import com.seltanex.timehut.views.pig2019.home.Pig2019MainActivity;
import com.seltanex.timehut.views.pig2019.map.Pig2019MapFragment;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019AlbumFragment;
import com.seltanex.timehut.views.pig2019.timeline.Pig2019MeFragment;

/**
 * The five pages of the home screen: timeline, map, family chat, me and tags.
 */
public class Pig2019MainVPAdapter extends FragmentPagerAdapter {
    public static final int PAGE_COUNT = 5;

    private final ViewPager mVP;

    public Pig2019MainVPAdapter(FragmentManager fm, ViewPager vp) {
        super(fm);
        mVP = vp;
        // With the tags page there are five: every page keeps its views, as the four did within
        // the home screen's limit of two (the map page still updates its views 300 ms after an event).
        vp.setOffscreenPageLimit(PAGE_COUNT - 1);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return Pig2019AlbumFragment.newInstance();
            case 1:
                return Pig2019MapFragment.newInstance();
            case 2:
                // From now on the chat page keeps the badge itself.
                if (mVP.getContext() instanceof Pig2019MainActivity) {
                    ((Pig2019MainActivity) mVP.getContext()).setChatFragmentLoadedState();
                }
                return Pig2019ChatFragment.newInstance();
            case Pig2019TagListFragment.TAB_INDEX:
                return Pig2019TagListFragment.newInstance();
            default:
                return Pig2019MeFragment.Companion.newInstance();
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    /** Tabs 0-3 get their labels from the home screen; the tags tab's is its title. */
    @Override
    public CharSequence getPageTitle(int position) {
        return position == Pig2019TagListFragment.TAB_INDEX ? Global.getString(R.string.tab_tags) : null;
    }
}
