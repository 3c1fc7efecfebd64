/*
 * Pager adapter that builds one AlbumSocialFragment per position from the activity's timeline
 * event list; the count falls back to 1 when that list is null or after recycle has cleared the
 * activity reference.
 */
package com.seltanex.timehut.views.babybook.albumsocial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class AlbumSocialVPAdapter extends FragmentStatePagerAdapter {

    AlbumSocialActivity mActivity;

    public AlbumSocialVPAdapter(AlbumSocialActivity activity) {
        super(activity.getSupportFragmentManager());

        mActivity = activity;
    }

    public void recycle() {
        mActivity = null;
    }

    @Override
    public Fragment getItem(int position) {
        return AlbumSocialFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return mActivity != null && mActivity.getEnterBean().getTimelineAllEvents() != null ? mActivity.getEnterBean().getTimelineAllEvents().size() : 1;
    }
}
