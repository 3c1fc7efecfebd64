/*
 * Fills a RecyclerView with square certificate photos and reports taps to the listener. Outside
 * edit mode a leading add cell comes first. setTagDetailEntity replaces the photo list and drops
 * any selection whose moment is no longer in it. setEditMode clears the selection and shows or
 * hides the add cell, which moves every photo's adapter position by the value offset() returns. In
 * edit mode a tap on a photo toggles it in mSelected and passes that same list to onSelected.
 * Outside edit mode a tap opens the big-photo viewer at that photo's index.
 */
package com.seltanex.timehut.views.ImageTag.certificate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.R;
import com.seltanex.timehut.views.ImageTag.certificate.CertificateManageActivity;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The certificate photos in a grid of three, led by an add cell. In edit mode a tap selects or
 * unselects a photo (the add cell is hidden); otherwise it opens the photo. The photos are all of
 * one baby, so babyId is not needed to show them.
 */
public class CertificateCategoryAdapter extends RecyclerView.Adapter<CertificateCategoryAdapter.Holder> {
    private final CertificateManageActivity mActivity;
    private final OnAddClickListener mListener;
    private final List<NMoment> mMoments = new ArrayList<>();
    private final List<NMoment> mSelected = new ArrayList<>();
    private boolean isEditMode;

    public CertificateCategoryAdapter(CertificateManageActivity activity, long babyId, OnAddClickListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setTagDetailEntity(TagDetailEntity entity) {
        mMoments.clear();
        if (entity != null)
            mMoments.addAll(entity.getMoments());
        // retainAll compares by NMoment equality, so a selection survives a reload only if the new
        // moment equals the old one. A null entity leaves the list empty and drops every
        // selection.
        mSelected.retainAll(mMoments);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        // The selection is cleared when switching either way, so it never carries from one edit
        // session into the next.
        mSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Number of leading cells that are not photos: 1 for the add cell outside edit mode, 0 in edit
     * mode.
     */
    private int offset() {
        return isEditMode ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 5 photos give 6 cells outside edit mode and 5 in edit mode.
        return mMoments.size() + offset();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_certificate_category, parent, false);
        // Side of a square cell is the screen width less four 6dp gaps, divided by three. Example:
        // a 1080px screen at 3x density gives (1080 - 18 * 4) / 3 = 336px. Only the height is set
        // here.
        int size = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(6f) * 4) / 3;
        view.getLayoutParams().height = size;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (position < offset()) {
            holder.plusView.setVisibility(View.VISIBLE);
            holder.checkIv.setVisibility(View.GONE);
            // Clearing the bitmap keeps a recycled photo cell from showing its old picture under
            // the add sign.
            holder.photoIv.setImageBitmap(null);
            holder.itemView.setOnClickListener(v -> mListener.onPlusClick());
            return;
        }
        // Subtracting the offset maps the adapter position to a list index: outside edit mode,
        // position 1 is moment 0.
        NMoment moment = mMoments.get(position - offset());
        holder.plusView.setVisibility(View.GONE);
        holder.checkIv.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        // The check state is read from mSelected on every bind because holders are recycled
        // between moments.
        holder.checkIv.setSelected(mSelected.contains(moment));
        ImageLoaderHelper.getInstance().show(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), holder.photoIv);
        holder.itemView.setOnClickListener(v -> {
            if (isEditMode) {
                // remove returns false when the moment was not selected, so this one call both
                // unselects and decides whether to add.
                if (!mSelected.remove(moment))
                    mSelected.add(moment);
                // The position is read at tap time, because the holder may have moved since it was
                // bound.
                notifyItemChanged(holder.getAdapterPosition());
                mListener.onSelected(mSelected);
            } else {
                // indexOf gives the photo's index in the list itself, which differs from the
                // adapter position whenever the add cell is present.
                BigPhotoShowerActivity.launchActivity4Moments(mActivity,
                        new BigPhotoShowerActivity.EnterBeanFreeStyle(mMoments.indexOf(moment), mMoments)
                                .setShowTopBar(true)
                                .setClickToBack(true), holder.photoIv);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView photoIv;
        View plusView;
        ImageView checkIv;

        Holder(View itemView) {
            super(itemView);
            photoIv = itemView.findViewById(R.id.certificate_item_iv);
            plusView = itemView.findViewById(R.id.certificate_item_plus);
            checkIv = itemView.findViewById(R.id.certificate_item_check);
        }
    }

    public interface OnAddClickListener {
        void onPlusClick();

        void onSelected(List<NMoment> momentList);
    }
}
