/*
 * Builds one ViewPager page per entry of mData and loads its picture through
 * ImageLoaderHelper.rotate at the entry's rotation. Each page's ImageView is kept in mImageViews
 * by position, so getCurrentImageView can return the one on screen. Both a finished and a failed
 * load call startTransition, which starts the activity's postponed enter transition once, for the
 * page at mStartIndex. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged
 * rebuilds all pages.
 */
package com.seltanex.timehut.views.ImageTag.upload.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;

import java.util.List;

/**
 * The pages of the single-photo editor: each picked photo (a video by its frame, with a play
 * mark) turned as it will be uploaded. The page the editor opened on starts the postponed enter
 * transition once its picture is there.
 */
public class UploadEditPhotoShowerAdapter extends PagerAdapter {
    private final FragmentActivity mActivity;
    private final ViewPager mVP;
    private final int mStartIndex;
    private final List<IBigPhotoShower> mData;
    /**
     * Holds only pages that exist now; destroyItem drops them, so get returns null for a position
     * that is not built.
     */
    private final SparseArray<ImageView> mImageViews = new SparseArray<>();
    /**
     * Keeps supportStartPostponedEnterTransition to one call, even when the start page is built
     * again after a data change.
     */
    private boolean mTransitionStarted;

    public UploadEditPhotoShowerAdapter(FragmentActivity activity, ViewPager vp, int startIndex, List<IBigPhotoShower> data) {
        mActivity = activity;
        mVP = vp;
        mStartIndex = startIndex;
        mData = data;
    }

    /** The picture of the page shown now. */
    public ImageView getCurrentImageView() {
        // Null if the current page has not been built yet or has just been destroyed.
        return mImageViews.get(mVP.getCurrentItem());
    }

    /** Pages are built again, after photos were removed or turned. */
    public void recyclerNotifyDataSetChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale. After notifyDataSetChanged each page is destroyed
        // and built again from the current data and rotation, so removed or turned photos do not
        // keep old pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.upload_edit_photo_item, container, false);
        ImageView imageView = page.findViewById(R.id.upload_edit_photo_item_iv);
        IBigPhotoShower data = mData.get(position);
        // The shared-element transition pairs views by this name, so it must equal the name the
        // opening screen gave the same photo.
        ViewCompat.setTransitionName(imageView, data.getBundleKey());
        page.findViewById(R.id.upload_edit_photo_item_play).setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
        ImageLoaderHelper.getInstance().rotate(data.getPicture(), imageView, data.getRotation(), new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String imageUri, Bitmap loadedImage) {
                startTransition(position);
            }

            @Override
            public void OnImageLoaderFail(String imageUri) {
                // A failed load starts the transition too; otherwise the enter transition would
                // stay postponed.
                startTransition(position);
            }
        });
        // Overwrites any view stored earlier at this position, such as one from a page built
        // before a rebuild.
        mImageViews.put(position, imageView);
        container.addView(page);
        return page;
    }

    private void startTransition(int position) {
        // With mStartIndex 2, loads on pages 1 and 3 do nothing, and the first result on page 2
        // starts the transition.
        if (position == mStartIndex && !mTransitionStarted) {
            mTransitionStarted = true;
            mActivity.supportStartPostponedEnterTransition();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removes the stored view only if it sits in the page being destroyed, so a newer view put
        // at the same position by instantiateItem is kept.
        if (mImageViews.get(position) != null && mImageViews.get(position).getParent() == object) {
            mImageViews.remove(position);
        }
    }
}
