/*
 * Row 0 is a fixed-height ViewPager showing mMemberAdapter, and rows 1 to n show the images. The
 * item count is therefore one more than the image count, and image i sits at position i + 1.
 * setImages replaces the picture list and redraws. setVipState passes the state, with the
 * presenter's baby id, to the pager's own adapter and does not redraw this list.
 */
package com.seltanex.timehut.views.VideoSpace.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.seltanex.timehut.R;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.repository.server.model.ServerImage;
import com.seltanex.timehut.repository.server.model.VipStateBean;
import com.seltanex.timehut.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP page's list: the VIP and storage state of the baby on top, then the pictures that tell
 * what VIP gives.
 */
public class VIPDetail_PolicyV2_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MEMBER = 0;
    private static final int TYPE_IMAGE = 1;

    private final VIP_PolicyV2_DetailContract.Presenter mPresenter;
    private final VipDetailMemberAdapter mMemberAdapter = new VipDetailMemberAdapter();
    private final List<ServerImage> mImages = new ArrayList<>();

    public VIPDetail_PolicyV2_Adapter(VIP_PolicyV2_DetailContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setVipState(VipStateBean bean) {
        Baby baby = mPresenter.getBaby();
        // Without a baby from the presenter, the state is dropped.
        if (baby != null)
            mMemberAdapter.setData(baby.getId(), bean);
    }

    public void setImages(List<ServerImage> images) {
        mImages.clear();
        if (images != null)
            mImages.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_MEMBER : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_MEMBER) {
            ViewPager pager = new ViewPager(parent.getContext());
            pager.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(160.0)));
            pager.setAdapter(mMemberAdapter);
            // RecyclerView.ViewHolder is abstract, which is why these are empty anonymous
            // subclasses. Row 0 is never rebound, because the pager's adapter keeps its own data.
            return new RecyclerView.ViewHolder(pager) {
            };
        }
        ImageView iv = new ImageView(parent.getContext());
        iv.setAdjustViewBounds(true);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(iv) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0)
            return;
        // The index is offset by one because position 0 is the pager row.
        ServerImage image = mImages.get(position - 1);
        ImageView iv = (ImageView) holder.itemView;
        // Rows take the full screen width. With the height line below, a 750 x 1500 image on a
        // 1080-pixel screen gets 1080 * 1500 / 750 = 2160 pixels, because the multiplication is
        // done before the integer division. A width of 0 leaves the height as wrap content.
        int width = DeviceUtils.screenWPixels;
        // Height follows the picture's own proportions.
        int height = image.width > 0 ? width * image.height / image.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // The height is set on every bind because a recycled view keeps the height of the image it
        // showed before.
        lp.height = height;
        iv.setLayoutParams(lp);
        ImageLoaderHelper.getInstance().show(image.src, iv);
    }

    @Override
    public int getItemCount() {
        return 1 + mImages.size();
    }
}
