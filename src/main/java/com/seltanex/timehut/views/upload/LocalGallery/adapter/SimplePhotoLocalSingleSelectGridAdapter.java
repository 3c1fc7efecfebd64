/*
 * Binds a plain list of local media items into a three-column grid where tapping, long-pressing or
 * selecting any cell reports that cell's item as the single choice. setData stores the list and
 * redraws everything. Each bind sizes the cell for its column, shows a camera button for a first
 * item that has no local path, and installs a click listener. That listener goes through
 * setSelectedData to the registered SimplePhotoLocalSingleSelectListener. The chosen entity is
 * only stored and forwarded; no cell is drawn as selected.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

import java.util.List;
import java.util.TreeSet;

/**
 * Album single select
 */
public class SimplePhotoLocalSingleSelectGridAdapter extends SimplePhotoLocalBaseAdapter<SimplePhotoLocalSingleSelectGridAdapter.SimplePhotoLocalSingleSelectGridVH> {

    /**
     * Backing list that the view holder reads directly through adapter.mData; when it is null the
     * grid is empty.
     */
    private List<MediaEntity> mData;
    /**
     * Last entity passed to setSelectedData, overwritten on each selection.
     */
    private MediaEntity       mSelectedData;
    private boolean           showCamera;

    private SimplePhotoLocalSingleSelectListener listener;

    public SimplePhotoLocalSingleSelectGridAdapter(boolean showCamera, SimplePhotoLocalSingleSelectListener listener) {
        this.showCamera = showCamera;
        this.listener = listener;
    }

    @Override
    public void setData(List<MediaEntity> data) {
        setData(data, null, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long cursor) {
        setData(data, cursor, null);
    }

    @Override
    public void setData(List<MediaEntity> data, Long nextPageNumber, List<String> urlList) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Reached from every click path of a cell; with a null listener the selection is only stored.
     */
    public void setSelectedData(MediaEntity mSelectedData) {
        this.mSelectedData = mSelectedData;

        if( this.listener != null )
            this.listener.onSingleSelect(mSelectedData);
    }

    @Override
    public SimplePhotoLocalSingleSelectGridVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_photo_local_single_select_item, parent, false);
        return new SimplePhotoLocalSingleSelectGridVH(view);
    }

    @Override
    public void onBindViewHolder(SimplePhotoLocalSingleSelectGridVH holder, int position) {
        holder.bindData(this, position);
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Long getDataByPositionDate(int position) {
        // Returns the create time of the item at position, and null only when no list is set; a
        // position outside the list throws from List.get.
        return mData != null ? mData.get(position).getCreateTime() : null;
    }

    @Override
    public int getSelectedItemCount() {
        // Single-select mode reports a fixed count of one, whether or not anything has been chosen
        // yet.
        return 1;
    }

    @Override
    public TreeSet<MediaEntity> getSelectedList() {
        return null;
    }

    @Override
    public void notifyAnyItemChange(List<Integer> positions) {

    }

    @Override
    public void setNextPageData(List<MediaEntity> data) {

    }

    public static class SimplePhotoLocalSingleSelectGridVH extends BaseViewHolder<MediaEntity> {

        @BindView(R.id.simple_photo_local_single_select_item)
        PhotoLocalGridImageView iv;

        /**
         * Cell side in pixels: the screen width minus 2dp for gaps, split three ways and computed
         * once when the class loads. For example, a 1080px screen where 2dp is 6px gives (1080 -
         * 6) / 3 = 358.
         */
        private static final int VIEW_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 3;
        SimplePhotoLocalSingleSelectGridAdapter adapter;

        public SimplePhotoLocalSingleSelectGridVH(View itemView) {
            super(itemView);
        }


        public void bindData(SimplePhotoLocalSingleSelectGridAdapter adapter, int position) {
            MediaEntity data = adapter.mData.get(position);

            super.bindData(data);
            this.adapter = adapter;

            ViewGroup.LayoutParams param = iv.getLayoutParams();
            // Positions 2, 5, 8 and so on are the third column; letting them match the parent
            // absorbs the pixels lost to integer division, so the row reaches the screen edge.
            if( (position + 1) % 3 == 0 )
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            else
                param.width = VIEW_WIDTH;

            param.height = VIEW_WIDTH;
            iv.setLayoutParams(param);

            iv.hideCheckbox(true);
            // Only the first cell with no local path becomes the camera button; a path-less item
            // at any other position falls through to the normal image binding.
            if( TextUtils.isEmpty(data.getLocalPath())&&position==0 ) {
                iv.setBackgroundResource(R.drawable.camera_btn);
                iv.setImageBitmap(null);
            }
            else {
                iv.setBackground(null);
                iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.timehut_photoBG));
                iv.setData(0, false, data);
            }

            // The holder is a static class, so mData below is the holder's own inherited field,
            // not the adapter's list; all three callbacks ignore their position argument.
            iv.setOnClickListener(new PhotoLocalGridImageView.PhotoGridIVClickListener() {
                @Override
                public void onViewClick(int position) {
                    adapter.setSelectedData(mData);
                }

                @Override
                public void onViewLongClick(int position) {
                    adapter.setSelectedData(mData);
                }

                @Override
                public void onViewSelect(int position) {
                    adapter.setSelectedData(mData);
                }
            });
        }
    }

    public interface SimplePhotoLocalSingleSelectListener {
        void onSingleSelect(MediaEntity entity);
    }
}
