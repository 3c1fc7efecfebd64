/*
 * Supplies a ViewPager with one BigPhotoShowerFragment per IBigPhotoShower item, handing each
 * fragment its item, whether it is the starting page, and a video flag. setData and
 * recyclerNotifyDataSetChanged set needRecycler only for the span of notifyDataSetChanged, so
 * getItemPosition reports POSITION_NONE and the pager rebuilds every page; at any other time the
 * default position answer applies. setData also schedules the activity's postponed enter
 * transition. The current page and its photo view are fetched through instantiateItem at the
 * pager's current index.
 */
package com.seltanex.timehut.views.common.BigPhoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.views.common.BigPhoto.fragment.BigPhotoShowerFragment;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;
import com.timehut.thcommon.thread.ThreadHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BigPhotoShowerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;
    private List<IBigPhotoShower> mImages;
    private boolean needRecycler;
    private int defaultIndex;
    private boolean needVideo;
    private ViewPager mVP;

    public BigPhotoShowerAdapter(Context context, ViewPager vp, int defaultIndex, List<IBigPhotoShower> data) {
        // The context must be a FragmentActivity, because its support fragment manager is taken
        // from it; any other context fails this cast.
        super(((FragmentActivity) context).getSupportFragmentManager());
        this.needRecycler = false;
        this.mContext = context;
        this.mVP = vp;
        this.defaultIndex = defaultIndex;
        // Always true here, so every fragment this adapter creates builds its video player.
        this.needVideo = true;
        // Because the constructor goes through setData, the delayed transition start is scheduled
        // on first creation as well.
        setData(data);
    }

    public List<IBigPhotoShower> getImages() {
        return mImages;
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(List<IBigPhotoShower> data) {
        mImages = data;
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
        // After 200 ms the activity's postponed enter transition is started, whether or not the
        // pages have loaded; mContext must be an Activity for this cast.
        ThreadHelper.postUIThreadDelayed(() -> ActivityCompat.startPostponedEnterTransition((Activity) mContext), 200,
                TimeUnit.MILLISECONDS);
    }

    public void recyclerNotifyDataSetChanged() {
        setNeedRecycler(true);
        notifyDataSetChanged();
        setNeedRecycler(false);
    }

    public List<IBigPhotoShower> getData() {
        return mImages;
    }

    public void setNeedRecycler(boolean needRecycler) {
        this.needRecycler = needRecycler;
    }

    public int getCount() {
        // A null list gives an empty pager instead of failing.
        return mImages != null ? mImages.size() : 0;
    }

    public Fragment getItem(int position) {
        // Only the page equal to defaultIndex gets the transition flag: with defaultIndex 3, page
        // 3 gets true and pages 0–2 and 4 onward get false.
        BigPhotoShowerFragment fragment = BigPhotoShowerFragment.newInstance(mImages.get(position), defaultIndex == position, needVideo);
        fragment.setAdapter(this);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Outside the refresh window the pager keeps existing pages, since the default answer is
        // POSITION_UNCHANGED.
        if (needRecycler) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public View getCurrentImageView() {
        // instantiateItem returns the fragment already held for that position and creates one only
        // if none is held; mPhotoView is null until that fragment's view is bound.
        return ((BigPhotoShowerFragment) instantiateItem(mVP, mVP.getCurrentItem())).mPhotoView;
    }

    public BigPhotoShowerFragment getCurrentFragment() {
        return (BigPhotoShowerFragment) instantiateItem(mVP, mVP.getCurrentItem());
    }
}
