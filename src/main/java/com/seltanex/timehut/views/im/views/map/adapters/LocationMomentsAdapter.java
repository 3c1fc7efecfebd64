/*
 * Shows map moments as thumbnails and opens the full-screen viewer on a tap. setData swaps the
 * list and redraws. Each bind loads a small picture, shows the video mark for moments of type
 * "video" and names the thumbnail for the shared-element transition. A tap rebuilds one viewer
 * source from every Bean in the current list, in list order and with big pictures. The viewer
 * starts at the tapped Bean's position field rather than its adapter position, so callers must set
 * position to match that order.
 */
package com.seltanex.timehut.views.im.views.map.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.views.album.albumPreview.ImageSource;
import com.seltanex.timehut.views.common.BigPhoto.BigPhotoShowerActivity;
import com.seltanex.timehut.views.common.BigPhoto.model.IBigPhotoShower;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of square thumbnails of map moments; a tap opens them all in the big photo viewer at the
 * tapped one, titled with the list's title.
 */
public class LocationMomentsAdapter extends RecyclerView.Adapter<LocationMomentsAdapter.VH> {

    /** One moment of the grid: index its place in the grid, position its place in the viewer. */
    public static class Bean {
        public final MapMoment moment;
        /**
         * Not read anywhere in this adapter.
         */
        public int index;
        /**
         * Used as the viewer's start index, and the adapter never sets it; left at 0, every tap
         * opens the viewer at the first moment.
         */
        public int position;

        public Bean(MapMoment moment) {
            this.moment = moment;
        }
    }

    private final Activity activity;
    /**
     * Copied onto every viewer source as is, so it is null there if setTitle was never called.
     */
    private String title;
    /**
     * Kept, not copied, and read by position on every bind; changing it without setData or a
     * notify call leaves the grid out of step.
     */
    private List<Bean> data;

    public LocationMomentsAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(List<Bean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<Bean> getData() {
        return data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_moments, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Bean bean = data.get(position);
        // The name is unique per moment, so the viewer can animate from this exact thumbnail,
        // which is also passed as sharedView on a tap.
        ViewCompat.setTransitionName(holder.iv, "location_moment_" + bean.moment.id);
        ImageLoaderHelper.getInstance().show(bean.moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), holder.iv);
        holder.ivVideo.setVisibility("video".equals(bean.moment.type) ? View.VISIBLE : View.GONE);
        // The lambda captures this bind's bean, and a recycled holder gets a new listener on each
        // rebind, so a tap never opens a stale moment.
        holder.itemView.setOnClickListener(v -> openViewer(bean.position, holder.iv));
    }

    private void openViewer(int position, View sharedView) {
        List<IBigPhotoShower> sources = new ArrayList<>();
        for (Bean b : data) {
            MapMoment mm = b.moment;
            // One source is built per Bean, visible or not, so the viewer can page through the
            // whole list; the video path comes from getVideoPath.
            sources.add(new ImageSource(mm.id, mm.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), mm.getVideoPath(),
                    "video".equals(mm.type)).setTitle(title));
        }
        BigPhotoShowerActivity.EnterBean bean = new BigPhotoShowerActivity.EnterBean(position, sources);
        bean.setShowTopBar(true).setShowDownloadSingleBtn(true);
        BigPhotoShowerActivity.launchActivity(activity, bean, sharedView);
    }

    @Override
    public int getItemCount() {
        // A null list, whether setData was never called or was given null, yields an empty grid
        // instead of a crash.
        return data == null ? 0 : data.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView iv;
        final ImageView ivVideo;

        VH(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.location_moments_iv);
            ivVideo = itemView.findViewById(R.id.location_moments_video_iv);
        }
    }
}
