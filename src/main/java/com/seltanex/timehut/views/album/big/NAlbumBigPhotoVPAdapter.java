/*
 * Supplies one page fragment per moment in the entered data to a ViewPager, and can force all
 * pages to be rebuilt when the data changes.
 */
package com.seltanex.timehut.views.album.big;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.seltanex.timehut.views.album.big.beans.NAlbumBigPhotoEnterBean;

public class NAlbumBigPhotoVPAdapter extends FragmentStatePagerAdapter {
    private NAlbumBigPhotoEnterBean mData;
    /**
     * True only during a forced refresh; then getItemPosition reports every page as gone, so the
     * pager drops and recreates them.
     */
    private boolean needRecycler=false;
    public NAlbumBigPhotoVPAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setNeedRecycler(boolean need){
        needRecycler=need;
    }

    public void setData(NAlbumBigPhotoEnterBean data) {
        mData = data;
        // try/finally resets the flag even if the refresh throws; otherwise later ordinary
        // notifications would keep rebuilding every page.
        try {
            setNeedRecycler(true);
            notifyDataSetChanged();
        } finally {
            setNeedRecycler(false);
        }
    }

    public void recyclerNotifyDataSetChanged(){
        setNeedRecycler(true);
        super.notifyDataSetChanged();
        setNeedRecycler(false);
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment receives only its position.
        return NAlbumBigPhotoVPItemFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Zero when no data or no moment list has been set, giving an empty pager.
        return mData != null && mData.moments != null ? mData.moments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        if(needRecycler){
            return POSITION_NONE;
        }else {
            return super.getItemPosition(object);
        }
    }
}
