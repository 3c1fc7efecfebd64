/*
 * Feeds a three-column grid of square photo cells where the first cell is an add cell and the rest
 * show Beans, each wrapping either a local MediaEntity or a server NMoment. Data is appended
 * through the two addData overloads, and removals go through removeData, which also records the
 * ids of removed server moments in removeMoment. A tap on a cell posts a ClickEvent on the default
 * EventBus with the holder's Bean and photo view, and a tap on the delete icon removes that Bean.
 */
package com.seltanex.timehut.views.ImageTag.tagInstance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;

public class HeightAndWeightFamilyRecordAdapter extends BaseRecycleViewAdapter<HeightAndWeightFamilyRecordAdapter.Bean, HeightAndWeightFamilyRecordAdapter.ViewHolder> {
    int viewWidth;
    /**
     * Ids of server moments the user removed; null until the first such removal, and removing the
     * same id twice stores it once.
     */
    public HashSet<String> removeMoment;

    public HeightAndWeightFamilyRecordAdapter() {
        super();
        // Cell side in pixels: screen width less 16dp padding on each side and two 2dp gaps, split
        // three ways; e.g. a 1080px screen where 16dp is 48px and 2dp is 6px gives (1080 - 96 -
        // 12) / 3 = 324.
        viewWidth = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(16.0) * 2 - DeviceUtils.dpToPx(2.0) * 2) / 3;
    }

    @Override
    public ViewHolder createNewViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        // Position 0 is the "add" cell, data items start at position 1
        Bean data = null;
        if(position != 0) {
            data = getDataWithPosition(position - 1);
        }
        holder.bindData(data, viewWidth, this);
    }

    @Override
    public int setLayoutContent() {
        return R.layout.height_weight_family_record_item;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell, so 3 Beans give 4 items, with the Beans at positions 1
        // to 3.
        return super.getItemCount() + 1;
    }

    /**
     * Appends in the TreeSet's sort order without clearing existing Beans; a null set still
     * triggers a full refresh.
     */
    public void addData(TreeSet<MediaEntity> media) {
        if(mData == null)
            mData = new ArrayList<>();

        if(media != null) {
            for (MediaEntity m : media) {
                mData.add(new Bean(m));
            }
        }

        notifyDataSetChanged();
    }

    public void addData(List<NMoment> moment) {
        if(mData == null)
            mData = new ArrayList<>();

        if(moment != null) {
            for (NMoment m : moment) {
                mData.add(new Bean(m));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void removeData(Bean b) {
        super.removeData(b);
        notifyDataSetChanged();

        // Only server-side Beans are recorded; a Bean holding just a local MediaEntity is dropped
        // without a trace.
        if(b.moment != null) {
            if(removeMoment == null)
                removeMoment = new HashSet<>();

            removeMoment.add(b.moment.getId());
        }
    }

    public class ViewHolder extends BaseViewHolder<Bean> {
        @BindView(R.id.height_weight_family_record_item_root)  ViewGroup mRoot;
        @BindView(R.id.height_weight_family_record_item_plus)  View plusView;
        @BindView(R.id.height_weight_family_record_item_iv)  ImageView photoIV;
        @BindView(R.id.height_weight_family_record_item_delete)  ImageView deleteIV;

        HeightAndWeightFamilyRecordAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(Bean data, int viewWidth, HeightAndWeightFamilyRecordAdapter adapter) {
            super.bindData(data);

            this.adapter = adapter;
            ViewHelper.resetLayoutParams(mRoot).setHeight(viewWidth).setWidth(viewWidth).requestLayout();

            // A null Bean marks the add cell: the plus is shown, delete is hidden, and the photo
            // is cleared so a recycled cell shows no stale image.
            plusView.setVisibility(data == null ? View.VISIBLE : View.GONE);
            deleteIV.setVisibility(data == null ? View.GONE : View.VISIBLE);

            if(data == null) {
                photoIV.setImageBitmap(null);
            }else{
                ImageLoaderHelper.getInstance().show(data.getPhotoPath(ImageLoaderHelper.IMG_WIDTH_SMALL), photoIV);
            }
        }

        @OnClick(R.id.height_weight_family_record_item_root)  void clickRoot(View v) {
            // mData here is the holder's own Bean field, which hides the adapter's list of the
            // same name.
            EventBus.getDefault().post(new ClickEvent(mData, photoIV));
        }

        @OnClick(R.id.height_weight_family_record_item_delete)  void clickDeleteBtn(View v) {
            // adapter is only set in bindData, so this relies on the cell having been bound first.
            adapter.removeData(mData);
        }
    }

    public class Bean {
        public MediaEntity entity;
        public NMoment moment;

        public Bean(MediaEntity entity) {
            this.entity = entity;
        }
        public Bean(NMoment moment) {
            this.moment = moment;
        }

        public String getPhotoPath(int idealWidth) {
            // A local entity wins over a moment, and its path ignores idealWidth; a Bean with
            // neither yields null.
            if(entity != null) {
                return entity.getLocalPath();
            }else if(moment != null) {
                return moment.getPicture(idealWidth);
            }

            return null;
        }
    }

    public class ClickEvent {
        public Bean bean;
        public View clickView;

        public ClickEvent(Bean bean) {
            this.bean = bean;
        }

        public ClickEvent(Bean bean, View clickView) {
            this.bean = bean;
            this.clickView = clickView;
        }
    }
}
