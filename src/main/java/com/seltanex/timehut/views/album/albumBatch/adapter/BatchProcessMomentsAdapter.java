package com.seltanex.timehut.views.album.albumBatch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The moments of BatchProcessMomentsActivity as a grid of thumbnails (one moment alone fills the
 * width); a tap or a drag over them selects. The listener hears the selected count and whether all
 * are selected.
 */
public class BatchProcessMomentsAdapter extends RecyclerView.Adapter<BatchProcessMomentsAdapter.ViewHolder> {

    public interface OnBatchProcessMomentListener {
        void selectCount(int count);

        void selectAll(boolean isAll);
    }

    private final List<NMoment> mData = new ArrayList<>();
    /** Selected moments in the order they were selected. */
    private final LinkedHashSet<NMoment> mSelected = new LinkedHashSet<>();
    private OnBatchProcessMomentListener mListener;

    public void setOnBatchProcessMomentListener(OnBatchProcessMomentListener listener) {
        mListener = listener;
    }

    public void setData(List<NMoment> moments) {
        mData.clear();
        mSelected.clear();
        if (moments != null)
            mData.addAll(moments);
        notifyChanged();
    }

    public int getSelectCount() {
        return mSelected.size();
    }

    public boolean isSelectAll() {
        return !mData.isEmpty() && mSelected.size() == mData.size();
    }

    public void selectAll() {
        mSelected.addAll(mData);
        notifyChanged();
    }

    public void deselectAll() {
        mSelected.clear();
        notifyChanged();
    }

    /** The selected moments in grid order. */
    public ArrayList<NMoment> getSelectList() {
        ArrayList<NMoment> list = new ArrayList<>();
        for (NMoment moment : mData) {
            if (mSelected.contains(moment))
                list.add(moment);
        }
        return list;
    }

    /** The moment selected last, or null. */
    public NMoment getLastSelect() {
        NMoment last = null;
        for (NMoment moment : mSelected)
            last = moment;
        return last;
    }

    /** A long press starts a drag selection on a moment: it gets selected. */
    public Boolean longClickSelect(int position) {
        if (position < 0 || position >= mData.size())
            return false;
        mSelected.add(mData.get(position));
        notifyChanged();
        return true;
    }

    /** Selects or deselects the moments from start to end (inclusive) that a drag passed over. */
    public void refreshRangeSelect(int start, int end, boolean isSelected) {
        for (int i = Math.max(0, start); i <= end && i < mData.size(); i++) {
            if (isSelected)
                mSelected.add(mData.get(i));
            else
                mSelected.remove(mData.get(i));
        }
        notifyChanged();
    }

    /** Drops the given moments from the grid, e.g. after they were moved to another date. */
    public void removeAnyMoment(List<NMoment> moments) {
        mData.removeAll(moments);
        mSelected.removeAll(moments);
        notifyChanged();
    }

    private void toggle(int position) {
        NMoment moment = mData.get(position);
        if (!mSelected.remove(moment))
            mSelected.add(moment);
        notifyChanged();
    }

    private void notifyChanged() {
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.selectCount(mSelected.size());
            mListener.selectAll(isSelectAll());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_process_moments_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NMoment moment = mData.get(position);
        // Three cells a row, or the whole width (kept in the picture's proportions) for a lone moment.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (mData.size() == 1) {
            int width = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(20);
            lp.height = moment.picture_width > 0 && moment.picture_height > 0
                    ? width * moment.picture_height / moment.picture_width : width;
        } else {
            lp.height = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(30)) / 3;
        }
        holder.itemView.setLayoutParams(lp);
        ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), holder.mImageIV);
        holder.mVideoTV.setVisibility(moment.isVideo() ? View.VISIBLE : View.GONE);
        holder.mVideoTV.setText(moment.isVideo() ? moment.getVideoTimeFormat() : null);
        holder.mCheckIV.setImageResource(mSelected.contains(moment) ? R.drawable.chk_selected : R.drawable.chk_unselect);
        holder.itemView.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageIV;
        final ImageView mCheckIV;
        final TextView mVideoTV;

        ViewHolder(View itemView) {
            super(itemView);
            mImageIV = itemView.findViewById(R.id.batch_process_moments_item_iv);
            mCheckIV = itemView.findViewById(R.id.batch_process_moments_item_check_iv);
            mVideoTV = itemView.findViewById(R.id.batch_process_moments_item_video_tv);
        }
    }
}
