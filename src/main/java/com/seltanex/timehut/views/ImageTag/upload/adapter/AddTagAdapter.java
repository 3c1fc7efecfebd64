/*
 * Shows thumbnails of the moments given to setData, limited to the first mMaxCount when that is
 * above 0. Local photos are drawn turned by their orientation and everything else plainly; videos
 * also show their length. The setters are read at bind time, so they must be called before the
 * rows are bound. In edit mode a tap passes the day's row, the tapped index and the whole list to
 * UploadEditActivity, with a shared-element transition named after the moment's id.
 */
package com.seltanex.timehut.views.ImageTag.upload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.upload.UploadEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one day as a grid of thumbnails. In edit mode a tap opens the day in the
 * single-photo editor; in view mode the grid only shows them.
 */
public class AddTagAdapter extends RecyclerView.Adapter<AddTagAdapter.PhotoVH> {
    private final Activity mActivity;
    private List<NMoment> mData = new ArrayList<>();
    /**
     * Only ever set to true; nothing switches the grid back to edit mode.
     */
    private boolean mViewMode;
    /**
     * 0 keeps the layout's own size.
     */
    private int mImageSize;
    /** Edit mode: the day's row in the list of days, the baby uploaded to and whether it goes into a tag. */
    private int mHeaderPosition;
    /**
     * -1 until setEditTarget is called.
     */
    private long mBabyId = -1;
    private boolean mIsTag;
    /** Shows only the first photos while above 0. */
    private int mMaxCount;

    public AddTagAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setViewMode() {
        mViewMode = true;
    }

    public void setImageSize(int size) {
        mImageSize = size;
    }

    public void setEditTarget(int headerPosition, long babyId, boolean isTag) {
        mHeaderPosition = headerPosition;
        mBabyId = babyId;
        mIsTag = isTag;
    }

    public void setMaxCount(int maxCount) {
        mMaxCount = maxCount;
    }

    public void setData(List<NMoment> data) {
        // The list is kept, not copied, so the caller's later changes show after the next notify.
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public PhotoVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_tag_photo_item, parent, false);
        return new PhotoVH(view);
    }

    @Override
    public void onBindViewHolder(PhotoVH holder, int position) {
        NMoment moment = mData.get(position);
        if (mImageSize > 0) {
            ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
            lp.width = mImageSize;
            lp.height = mImageSize;
            holder.imageView.setLayoutParams(lp);
        }
        // The transition name is the moment's id, the same name passed with the launch options, so
        // the editor can animate out of this thumbnail.
        ViewCompat.setTransitionName(holder.imageView, moment.id);
        // Only local photos need their orientation applied by hand; videos and remote pictures are
        // shown as loaded.
        if (moment.isLocal() && !moment.isVideo()) {
            ImageLoaderHelper.getInstance().rotate(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), holder.imageView, moment.orientation);
        } else {
            ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), holder.imageView);
        }
        if (moment.isVideo()) {
            holder.durationTV.setVisibility(View.VISIBLE);
            // duration is multiplied by 1000, so it is taken as seconds: 75 becomes 75000 ms.
            holder.durationTV.setText(DateHelper.getDurationFromMill(moment.duration * 1000L));
        } else {
            holder.durationTV.setVisibility(View.GONE);
        }
        if (mViewMode) {
            // Holders are recycled, so a listener from an earlier edit-mode bind must be cleared.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> {
                // Read at click time, not bind time; NO_POSITION means the item is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity,
                        holder.imageView, ViewCompat.getTransitionName(holder.imageView));
                // The whole mData is passed, not only the shown part, so the editor can page
                // through every photo of the day.
                UploadEditActivity.launchActivity(mActivity, mHeaderPosition, pos, mData, options.toBundle(), mIsTag, mBabyId);
            });
        }
    }

    @Override
    public int getItemCount() {
        // With mMaxCount 3, five moments show 3 and two moments show 2; 0 shows all.
        return mMaxCount > 0 ? Math.min(mMaxCount, mData.size()) : mData.size();
    }

    static class PhotoVH extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView durationTV;

        PhotoVH(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            durationTV = itemView.findViewById(R.id.add_tag_photo_duration);
        }
    }
}
