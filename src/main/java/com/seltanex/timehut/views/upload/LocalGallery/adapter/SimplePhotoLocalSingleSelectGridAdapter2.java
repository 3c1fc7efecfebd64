/*
 * Cursor-backed single-select grid: each bind turns the current cursor row into a MediaEntity,
 * gives its cell a fixed height and reports it straight to the listener on tap, long press or
 * select. The adapter starts with no cursor and keeps no selection state of its own. Rows flagged
 * as capture items show a camera button instead of a thumbnail.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.views.upload.LocalGallery.widget.PhotoLocalGridImageView;

/**
 * 单选模式
 */
public class SimplePhotoLocalSingleSelectGridAdapter2 extends RecyclerViewCursorAdapter<SimplePhotoLocalSingleSelectGridAdapter2.SimplePhotoLocalSingleSelectGridVH> {

    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_MEDIA = 2;

    private SimplePhotoLocalSingleSelectListener listener;

    public SimplePhotoLocalSingleSelectGridAdapter2(SimplePhotoLocalSingleSelectListener listener) {
        // Starts with no cursor; rows appear only once the base class is given one.
        super(null);

        this.listener = listener;
    }

    @Override
    public SimplePhotoLocalSingleSelectGridVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_photo_local_single_select_item, parent, false);
        return new SimplePhotoLocalSingleSelectGridVH(view);
    }

    @Override
    protected void onBindViewHolder(SimplePhotoLocalSingleSelectGridVH holder, Cursor cursor) {
        holder.bindData(this, MediaEntity.valueOf(cursor));
    }

    /**
     * Parses the row a second time just to tell capture rows from media rows; both view types
     * still inflate the same layout in onCreateViewHolder.
     */
    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        return MediaEntity.valueOf(cursor).isCaptureItem() ? VIEW_TYPE_CAPTURE : VIEW_TYPE_MEDIA;
    }

    /**
     * Moves the shared cursor as a side effect, so its position afterwards is this one; a position
     * the cursor cannot reach throws instead of returning null.
     */
    public Long getDataByPositionDate(int position) {
        if (!getCursor().moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position
                    + " when trying to get an item id");
        }
        // Reads column 11 of the row as a long, so the result depends on the column order of the
        // query that produced the cursor.
        return getCursor().getLong(11);
    }

    /**
     * Inner, non-static class, so the click callbacks reach the adapter's listener field directly.
     */
    public class SimplePhotoLocalSingleSelectGridVH extends BaseViewHolder<MediaEntity> {

        @BindView(R.id.simple_photo_local_single_select_item)
        PhotoLocalGridImageView iv;

        SimplePhotoLocalSingleSelectGridAdapter2 adapter;

        /**
         * Same three-column side length as the list-based adapter, computed per holder instance.
         */
        private final int VIEW_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 3;

        public SimplePhotoLocalSingleSelectGridVH(View itemView) {
            super(itemView);
        }


        public void bindData(SimplePhotoLocalSingleSelectGridAdapter2 adapter, MediaEntity data) {
            super.bindData(data);
            this.adapter = adapter;

            // Only the height is set to VIEW_WIDTH here; the cell width is left to
            // resetLayoutParams and the layout.
            ViewHelper.resetLayoutParams(iv)
                    .setHeight(VIEW_WIDTH).requestLayout();

            iv.hideCheckbox(true);
            if (data.isCaptureItem()) {
                iv.setBackgroundResource(R.drawable.camera_btn);
                iv.setImageBitmap(null);
            } else {
                iv.setBackground(null);
                iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.timehut_photoBG));
                iv.setData(0, false, data);
            }

            iv.setOnClickListener(new PhotoLocalGridImageView.PhotoGridIVClickListener() {
                // All three gestures report the same bound entity; the position argument is
                // unused, and a null listener drops the event.
                @Override
                public void onViewClick(int position) {
                    if (listener != null)
                        listener.onSingleSelect(data);
                }

                @Override
                public void onViewLongClick(int position) {
                    if (listener != null)
                        listener.onSingleSelect(data);
                }

                @Override
                public void onViewSelect(int position) {
                    if (listener != null)
                        listener.onSingleSelect(data);
                }
            });
        }
    }

    public interface SimplePhotoLocalSingleSelectListener {
        void onSingleSelect(MediaEntity entity);
    }
}
