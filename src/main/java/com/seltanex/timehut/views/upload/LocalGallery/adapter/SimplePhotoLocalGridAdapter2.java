/*
 * Holds a flat list of MediaEntity rows (headers, media, capture, footer, empty) and maps each one
 * to a view type; header and footer rows take a whole row. Selection is kept in two places at
 * once, each entity's checked flag and the mSelected set, and toggleSelect, toggleDay and setData
 * change both. A tap on a media cell either selects it or opens PhotoLocalFullscreenActivity,
 * which shares this adapter and calls toggleSelect itself; the changed positions come back through
 * notifyAnyItemChange. With mMaxSelectedCount at 1, a selecting tap hands the entity to the
 * activity.
 */
package com.seltanex.timehut.views.upload.LocalGallery.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ResourceUtils;
import com.seltanex.timehut.views.ImageTag.upload.MediaPerviewEvent;
import com.seltanex.timehut.views.upload.LocalGallery.PhotoLocalFullscreenActivity;
import com.seltanex.timehut.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.timehut.views.upload.LocalGallery.model.AlbumMediaCollection;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;
import com.seltanex.timehut.views.upload.LocalGallery.widget.PhotoLocalGridImageView;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

/**
 * The local gallery grid for picking several photos and videos: days with a header (date and
 * "select the day"), three cells a row, and the capture cell. The check box of a cell selects it,
 * up to the most the screen allows; a tap on the cell opens it full screen.
 */
public class SimplePhotoLocalGridAdapter2 extends SimplePhotoLocalBaseAdapter<RecyclerView.ViewHolder> {
    private static final int VIEW_TYPE_MEDIA = 0;
    private static final int VIEW_TYPE_CAPTURE = 1;
    private static final int VIEW_TYPE_HEADER = 2;
    private static final int VIEW_TYPE_FOOTER = 3;
    private static final int VIEW_TYPE_EMPTY = 4;

    /**
     * Three columns share the screen width less 2 dp, with integer division: a 1080 px screen
     * where 2 dp is 6 px gives 358 px. The value is computed once, when the class loads.
     */
    private static final int CELL_WIDTH = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(2)) / 3;

    /**
     * Zero or less means no limit, as canSelectMore shows.
     */
    private final int mMaxSelectedCount;
    private final RecyclerView mRV;
    private List<MediaEntity> mData = new ArrayList<>();
    /**
     * Ordered by MediaEntity's natural ordering; entities that compare equal count once.
     */
    private final TreeSet<MediaEntity> mSelected = new TreeSet<>();

    public SimplePhotoLocalGridAdapter2(int maxSelectedCount, RecyclerView rv) {
        mMaxSelectedCount = maxSelectedCount;
        mRV = rv;
    }

    @Override
    public void setData(List<MediaEntity> photoList) {
        setData(photoList, null, null);
    }

    @Override
    public void setData(List<MediaEntity> photoList, Long cacheLastDate) {
        setData(photoList, cacheLastDate, null);
    }

    /**
     * paths are selected at once (as far as the most allowed), e.g. the photos the caller
     * suggests.
     */
    @Override
    public void setData(List<MediaEntity> photoList, Long cacheLastDate, List<String> paths) {
        // The caller's own list is kept and later extended by setNextPageData, not copied.
        mData = photoList != null ? photoList : new ArrayList<>();
        mSelected.clear();
        if (paths != null && !paths.isEmpty()) {
            for (MediaEntity e : mData) {
                // Preselects in list order until the limit: with a limit of 2 and three matching
                // paths, only the first two are checked.
                if (e.isMediaItem() && paths.contains(e.getLocalPath()) && canSelectMore()) {
                    e.setChecked(true);
                    mSelected.add(e);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setNextPageData(List<MediaEntity> photoList) {
        if (photoList == null || photoList.isEmpty())
            return;
        // Both lists go through AlbumMediaCollection.fix2MediaList before the new page is appended
        // in its given order.
        AlbumMediaCollection.fix2MediaList(mData, photoList);
        mData.addAll(photoList);
        notifyDataSetChanged();
    }

    @Override
    public Long getDataByPositionDate(int position) {
        // Returns null past the end instead of throwing.
        return position < mData.size() ? mData.get(position).getCreateTime() : null;
    }

    @Override
    public TreeSet<MediaEntity> getSelectedList() {
        // The live set, not a copy, so a caller's changes show here.
        return mSelected;
    }

    @Override
    public int getSelectedItemCount() {
        return mSelected.size();
    }

    @Override
    public void notifyAnyItemChange(List<Integer> changePositions) {
        for (Integer position : changePositions) {
            // Null and out-of-range positions are skipped.
            if (position != null && position >= 0 && position < mData.size()) {
                notifyItemChanged(position);
                // The item at the entity's head position is rebound too, when in range; if that
                // item is a header, its select-day label follows the new selection.
                int head = mData.get(position).getHeadPosition();
                if (head >= 0 && head < mData.size()) {
                    notifyItemChanged(head);
                }
            }
        }
    }

    /** Headers and footers take a whole row. */
    public boolean isFullSpanItem(int position) {
        MediaEntity e = mData.get(position);
        return e.isHeaderItem() || e.isFooterItem();
    }

    public List<MediaEntity> getData() {
        return mData;
    }

    private boolean canSelectMore() {
        // With a limit of 9, a ninth pick is still allowed at size 8 and a tenth is refused.
        return mMaxSelectedCount <= 0 || mSelected.size() < mMaxSelectedCount;
    }

    /**
     * Selects or unselects the item at position. False when it could not be selected because as
     * many as allowed are selected already (the user is told).
     */
    public boolean toggleSelect(int position) {
        // Only the flag and the set change here; callers refresh the views.
        MediaEntity e = mData.get(position);
        if (e.isChecked()) {
            e.setChecked(false);
            mSelected.remove(e);
        } else {
            if (!canSelectMore()) {
                THToast.show(Global.getString(R.string.upload_select_max, mMaxSelectedCount));
                return false;
            }
            e.setChecked(true);
            mSelected.add(e);
        }
        return true;
    }

    private boolean isDayAllSelected(MediaEntity header) {
        // A negative group start yields false, so the header offers to select the day.
        if (header.getGroupStart() < 0)
            return false;
        // The range is inclusive and stops at the end of mData. Non-media rows in it are ignored,
        // so a range with no media items counts as all selected.
        for (int i = header.getGroupStart(); i <= header.getGroupEnd() && i < mData.size(); i++) {
            MediaEntity e = mData.get(i);
            if (e.isMediaItem() && !e.isChecked())
                return false;
        }
        return true;
    }

    /** Selects every photo of the day (as far as allowed), or unselects them when all were. */
    private void toggleDay(MediaEntity header) {
        // Decided once before the loop, so the loop either only unselects or only selects.
        boolean unselect = isDayAllSelected(header);
        for (int i = header.getGroupStart(); i <= header.getGroupEnd() && i < mData.size(); i++) {
            MediaEntity e = mData.get(i);
            if (!e.isMediaItem())
                continue;
            if (unselect) {
                e.setChecked(false);
                mSelected.remove(e);
            } else if (!e.isChecked()) {
                if (!canSelectMore()) {
                    THToast.show(Global.getString(R.string.upload_select_max, mMaxSelectedCount));
                    // Stops at the limit and keeps earlier picks: with a limit of 9, 7 selected
                    // and 4 unchecked photos in the day, 2 get selected and then the message
                    // shows.
                    break;
                }
                e.setChecked(true);
                mSelected.add(e);
            }
        }
        // Rebinds everything, since both the media cells and the header change.
        notifyDataSetChanged();
        selectionChanged();
    }

    private void selectionChanged() {
        // Only a SimplePhotoLocalGridActivity host gets its upload button updated.
        if (mRV.getContext() instanceof SimplePhotoLocalGridActivity) {
            ((SimplePhotoLocalGridActivity) mRV.getContext()).checkUploadBtnEnable();
        }
    }

    @Override
    public int getItemViewType(int position) {
        MediaEntity e = mData.get(position);
        // Header is tested first, then footer and empty. An item with no local path is drawn as
        // the capture cell even if it is not a capture item.
        if (e.isHeaderItem())
            return VIEW_TYPE_HEADER;
        if (e.isFooterItem())
            return VIEW_TYPE_FOOTER;
        if (e.isEmptyItem())
            return VIEW_TYPE_EMPTY;
        if (e.isCaptureItem() || TextUtils.isEmpty(e.getLocalPath()))
            return VIEW_TYPE_CAPTURE;
        return VIEW_TYPE_MEDIA;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return new HeaderVH(inflater.inflate(R.layout.simple_photo_local_grid_header, parent, false));
            case VIEW_TYPE_FOOTER:
                return new SpaceVH(inflater.inflate(R.layout.simple_photo_local_grid_footer, parent, false));
            case VIEW_TYPE_EMPTY:
                return new SpaceVH(inflater.inflate(R.layout.simple_photo_local_grid_empty, parent, false));
            // Media and capture both use MediaVH; bind tells them apart.
            default:
                return new MediaVH(inflater.inflate(R.layout.simple_photo_local_grid_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A Boolean payload marks (true) or unmarks the cell the full-screen preview stands on.
        if (!payloads.isEmpty() && payloads.get(payloads.size() - 1) instanceof Boolean && holder instanceof MediaVH) {
            ((MediaVH) holder).iv.viewWhiteSpace.setVisibility((Boolean) payloads.get(payloads.size() - 1) ? View.VISIBLE : View.GONE);
            return;
        }
        // Any other payload, or none, falls back to a full bind.
        onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaEntity e = mData.get(position);
        // SpaceVH rows have nothing to bind.
        if (holder instanceof HeaderVH) {
            ((HeaderVH) holder).bind(e);
        } else if (holder instanceof MediaVH) {
            ((MediaVH) holder).bind(e, position, getItemViewType(position) == VIEW_TYPE_CAPTURE);
        }
    }

    class HeaderVH extends RecyclerView.ViewHolder {
        final TextView dateTV;
        final TextView selectTV;

        HeaderVH(View itemView) {
            super(itemView);
            dateTV = itemView.findViewById(R.id.simple_photo_local_grid_header_date);
            selectTV = itemView.findViewById(R.id.simple_photo_local_grid_header_select);
        }

        void bind(MediaEntity header) {
            dateTV.setText(DateHelper.prettifyDate(new Date(header.getCreateTime())));
            // With single selection, the select-day action is hidden.
            if (mMaxSelectedCount == 1) {
                selectTV.setVisibility(View.GONE);
                return;
            }
            selectTV.setVisibility(View.VISIBLE);
            selectTV.setText(isDayAllSelected(header) ? R.string.upload_unselect_day : R.string.upload_select_day);
            // Set on every bind so the listener refers to the header bound now.
            selectTV.setOnClickListener(v -> toggleDay(header));
        }
    }

    static class SpaceVH extends RecyclerView.ViewHolder {
        SpaceVH(View itemView) {
            super(itemView);
        }
    }

    class MediaVH extends RecyclerView.ViewHolder {
        final PhotoLocalGridImageView iv;

        MediaVH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.photo_local_grid_item);
            iv.setMode(true);
        }

        void bind(MediaEntity e, int position, boolean capture) {
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // Only the height is set, to a third of the screen width.
            lp.height = CELL_WIDTH;
            iv.setLayoutParams(lp);
            // The tag is the adapter position that the click callbacks receive.
            iv.setViewTag(position);
            // Reset on every full bind so a recycled holder does not keep the preview mark.
            iv.viewWhiteSpace.setVisibility(View.GONE);
            if (capture) {
                iv.hideCheckbox(true);
                // The capture cell shows a camera background and no image.
                iv.setBackgroundResource(R.drawable.camera_btn);
                iv.setImageBitmap(null);
            } else {
                iv.hideCheckbox(mMaxSelectedCount == 1);
                iv.setBackground(null);
                iv.setBackgroundColor(ResourceUtils.getColorResource(R.color.timehut_photoBG));
                iv.setData(0, true, e);
            }
            iv.setOnClickListener(new PhotoLocalGridImageView.PhotoGridIVClickListener() {
                @Override
                public void onViewClick(int tag) {
                    // On a capture cell or with single selection, a tap selects. Otherwise a tap
                    // opens the preview, and only the check box selects.
                    if (capture || mMaxSelectedCount == 1) {
                        select(tag);
                    } else {
                        openPreview(tag);
                    }
                }

                @Override
                public void onViewSelect(int tag) {
                    select(tag);
                }

                @Override
                public void onViewLongClick(int tag) {
                }
            });
        }

        private void select(int position) {
            MediaEntity e = mData.get(position);
            // In these cases the entity goes to the activity's selectSinglePhoto, and the
            // selection is left unchanged.
            if (e.isCaptureItem() || TextUtils.isEmpty(e.getLocalPath()) || mMaxSelectedCount == 1) {
                if (mRV.getContext() instanceof SimplePhotoLocalGridActivity) {
                    ((SimplePhotoLocalGridActivity) mRV.getContext()).selectSinglePhoto(e);
                }
                return;
            }
            if (toggleSelect(position)) {
                // Only this cell is refreshed in place; the head row is rebound by position.
                iv.refreshSelectedState();
                int head = e.getHeadPosition();
                if (head >= 0 && head < mData.size()) {
                    notifyItemChanged(head);
                }
                selectionChanged();
            }
        }

        private void openPreview(int position) {
            // Launching the preview needs an Activity context.
            if (!(mRV.getContext() instanceof Activity))
                return;
            EventBus.getDefault().post(new MediaPerviewEvent(position));
            // The true payload marks this cell through the partial bind in onBindViewHolder.
            notifyItemChanged(position, true);
            // Passes this adapter, so toggles in the preview change this grid's data and selection
            // directly.
            PhotoLocalFullscreenActivity.launchActivity((Activity) mRV.getContext(), SimplePhotoLocalGridAdapter2.this, position);
        }
    }
}
