/*
 * Shows the tags of one moment as a list: setMoment stores the moment and refreshes, getItemCount
 * reads its tag list, and each holder gets the tag plus the moment, its baby id and this adapter.
 * Tapping a tag opens its detail screen. A long press, when online, offers a delete dialog, and a
 * successful removal refreshes every row.
 */
package com.seltanex.timehut.views.album.widgets;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseRecycleViewAdapter;
import com.seltanex.timehut.base.BaseViewHolder;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.ImageTagDialog;
import com.seltanex.timehut.views.milestone.TagDetailActivity;
import com.timehut.thcommon.util.NetworkUtils;

public class HorizontalScrollTagAdapter extends BaseRecycleViewAdapter<TagEntity, HorizontalScrollTagAdapter.ViewHolder> {

    /**
     * Source of all rows; a null moment, or one with no tag list, yields zero items.
     */
    private NMoment moment;

    @Override
    public ViewHolder createNewViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public void onBaseBindViewHolder(ViewHolder holder, int position) {
        // Only reached for positions below getItemCount, so the moment and its tag list are
        // non-null here.
        holder.bindData(moment.getTags().get(position), moment.baby_id, moment, this);
    }

    @Override
    public int getItemCount() {
        if(moment == null || moment.getTags() == null)
            return 0;

        return moment.getTags().size();
    }

    public void setMoment(NMoment m) {
        this.moment = m;
        // Full refresh, since the whole tag list may differ.
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends BaseViewHolder<TagEntity> {
        @BindView(R.id.album_big_tag_tv)
        TextView mTV;

        /**
         * Baby id of the bound moment, passed to the detail screen on tap.
         */
        long bId;
        NMoment moment;
        HorizontalScrollTagAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(TagEntity data, long bId, NMoment moment, HorizontalScrollTagAdapter adapter) {
            super.bindData(data);
            this.bId = bId;
            this.moment = moment;
            this.adapter = adapter;
            mTV.setText(data.getName());
        }

        @OnClick(R.id.album_big_tag_root)
        void clickView(View v) {
            // mData is the tag stored by super.bindData on the last bind.
            TagDetailActivity.launchActivity(v.getContext(), mData, bId, 0);
        }

        @OnLongClick(R.id.album_big_tag_root)
        boolean longClickView(View v) {
            // Returns true even when it does nothing, so the long press is consumed and no
            // ordinary click follows it.
            if(moment == null || !NetworkUtils.isNetAvailable()) return true;

            // The cast needs the view's context to be an AppCompatActivity, which supplies the
            // fragment manager for the dialog.
            ImageTagDialog.showDeleteDialog(((AppCompatActivity) v.getContext()).getSupportFragmentManager(), Global.getString(R.string.delete_image), Global.getString(R.string.delete_image_msg), new ImageTagDialog.OnResultListener() {
                @Override
                public void deleteClick(TagEntity t) {
                    // Removes the holder's bound tag, not the dialog's argument t; on failure
                    // nothing changes.
                    moment.removeTagFromMoment(mData, new NMoment.onTagResultListener() {
                        @Override
                        public void onSuccessed() {
                            // Rebinds all rows so they read the moment's tag list again.
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            });
            return true;
        }
    }

    @Override
    public int setLayoutContent() {
        return R.layout.album_big_tag_layout;
    }
}
