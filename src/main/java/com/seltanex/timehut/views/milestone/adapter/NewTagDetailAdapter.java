/*
 * Turns a flat list of TagDetailItemBean rows into views by each row's type, while the moments
 * those rows show come from the TagDetailEntity given to setTagDetailEntity. Header, day and
 * empty-certificate rows are built here; album rows and the single large moment use holders from
 * the rv package, which get the full moment list. setCanEdit and setListMode only take effect on
 * rows bound later, so the list has to be redrawn after changing them. Day captions are edited
 * through a dialog and saved to the server.
 */
package com.seltanex.timehut.views.milestone.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.activity.ActivityBase;
import com.seltanex.timehut.helper.DateHelper;
import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagmanager.widget.TagDescEditDialog;
import com.seltanex.timehut.views.milestone.adapter.listener.OnChildClickListener;
import com.seltanex.timehut.views.milestone.adapter.rv.TagDetailAlbumSingleVH;
import com.seltanex.timehut.views.milestone.adapter.rv.TagDetailAlbumVH;
import com.seltanex.timehut.views.milestone.base.BaseRecyclerAdapter;
import com.seltanex.timehut.views.milestone.bean.SpecialTagEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;
import com.seltanex.timehut.views.milestone.bean.TagDetailItemBean;
import com.seltanex.timehut.views.milestone.bean.TagModifyForServer;
import com.seltanex.timehut.widgets.THToast;

import java.util.Date;
import java.util.List;

/**
 * Rows of a tag's detail page, by TagDetailItemBean type: the header (name, counts, list or grid
 * switch, add photos), a day title with its caption, rows of up to three moments, one large
 * moment, and the prompt of an empty certificate tag. Taps on header buttons go to the listener.
 */
public class NewTagDetailAdapter extends BaseRecyclerAdapter<TagDetailItemBean> {
    private final ActivityBase mActivity;
    private final Baby mBaby;
    private final OnChildClickListener mListener;
    /**
     * Source of the header texts and of the moment list handed to album rows; while null the
     * header keeps its old texts and album rows get null.
     */
    private TagDetailEntity mTagDetail;
    /**
     * Shows the add buttons and allows caption editing; false until set, so nothing is editable by
     * default.
     */
    private boolean canEdit;
    /**
     * In the header it decides which of the grid and list icons is selected.
     */
    private boolean isListMode = true;

    public NewTagDetailAdapter(ActivityBase activity, Baby baby, OnChildClickListener listener) {
        mActivity = activity;
        mBaby = baby;
        mListener = listener;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setListMode(boolean listMode) {
        isListMode = listMode;
    }

    public void setTagDetailEntity(TagDetailEntity entity) {
        mTagDetail = entity;
        // Only redraws; the rows themselves still come from setData.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is stored on each item, so onCreate and onBind switch on the same values.
        return mDatas.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TagDetailItemBean.TYPE_HEADER:
                return new HeaderHolder(inflater.inflate(R.layout.item_tag_detail_header, parent, false));
            case TagDetailItemBean.TYPE_DAY:
                return new DayHolder(inflater.inflate(R.layout.item_tag_detail_day, parent, false));
            case TagDetailItemBean.TYPE_SINGLE:
                return new TagDetailAlbumSingleVH(inflater.inflate(R.layout.item_tag_detail_single, parent, false));
            case TagDetailItemBean.TYPE_EMPTY_CERTIFICATE:
                return new EmptyHolder(inflater.inflate(R.layout.item_tag_detail_certificate_empty, parent, false));
            // Any type not listed above, TYPE_ALBUM included, gets the album row.
            default:
                return new TagDetailAlbumVH(inflater.inflate(R.layout.item_tag_detail_album, parent, false));
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, TagDetailItemBean data) {
        switch (data.type) {
            case TagDetailItemBean.TYPE_HEADER:
                ((HeaderHolder) holder).bind(position);
                break;
            case TagDetailItemBean.TYPE_DAY:
                ((DayHolder) holder).bind(data.specialTagEntity);
                break;
            case TagDetailItemBean.TYPE_SINGLE:
                ((TagDetailAlbumSingleVH) holder).bindData(position, mActivity, data.specialTagEntity, allMoments());
                break;
            case TagDetailItemBean.TYPE_EMPTY_CERTIFICATE:
                ((EmptyHolder) holder).bind(position);
                break;
            default:
                ((TagDetailAlbumVH) holder).bindData(mActivity, position, data.type == TagDetailItemBean.TYPE_ALBUM, data.specialTagEntity, allMoments());
                break;
        }
    }

    private List<NMoment> allMoments() {
        return mTagDetail != null ? mTagDetail.getMoments() : null;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView countTv;
        TextView descTv;
        View gridIv;
        View listIv;
        View addBtn;

        HeaderHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tag_detail_header_name_tv);
            countTv = itemView.findViewById(R.id.tag_detail_header_count_tv);
            descTv = itemView.findViewById(R.id.tag_detail_header_desc_tv);
            gridIv = itemView.findViewById(R.id.grid_iv);
            listIv = itemView.findViewById(R.id.list_iv);
            addBtn = itemView.findViewById(R.id.tv_add_photo);
        }

        void bind(int position) {
            if (mTagDetail != null && mTagDetail.getTag() != null) {
                nameTv.setText(mTagDetail.getTag().getName());
                descTv.setText(mTagDetail.getTag().tag_desc);
                // The description line is hidden when empty so it leaves no gap.
                descTv.setVisibility(TextUtils.isEmpty(mTagDetail.getTag().tag_desc) ? View.GONE : View.VISIBLE);
                // Counts fill the res_num string with pictures first, then videos.
                countTv.setText(Global.getString(R.string.res_num, mTagDetail.getPictureCount(), mTagDetail.getVideoCount()));
            }
            // Exactly one of the two mode icons is selected.
            gridIv.setSelected(!isListMode);
            listIv.setSelected(isListMode);
            addBtn.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            // Listeners are set on every bind so they report the current position; the listener
            // tells the three taps apart by view id.
            gridIv.setOnClickListener(v -> mListener.onChildClick(position, v.getId()));
            listIv.setOnClickListener(v -> mListener.onChildClick(position, v.getId()));
            addBtn.setOnClickListener(v -> mListener.onChildClick(position, v.getId()));
        }
    }

    class DayHolder extends RecyclerView.ViewHolder {
        TextView ageTv;
        TextView dateTv;
        TextView descTv;

        DayHolder(View itemView) {
            super(itemView);
            ageTv = itemView.findViewById(R.id.tv_date_age);
            dateTv = itemView.findViewById(R.id.tv_date);
            descTv = itemView.findViewById(R.id.tv_add_des);
        }

        /**
         * The age on that day when the baby's birthday is known, otherwise only the date. Editors
         * see a prompt in place of an empty caption and can tap it.
         */
        void bind(SpecialTagEntity day) {
            // taken_at_gmt is in seconds and Date takes milliseconds: 1,600,000,000 becomes
            // 1,600,000,000,000.
            Date date = new Date(day.taken_at_gmt * 1000L);
            // Without a baby or birthday there is no age.
            String age = mBaby != null && mBaby.getBirthday() != null ? DateHelper.ymddayFromBirthday(mBaby.getBirthday(), date) : null;
            // With an age, it comes first and the date follows after a dot; without one, the date
            // takes its place and the second text is blanked, since a reused holder may still show
            // an old date.
            if (TextUtils.isEmpty(age)) {
                ageTv.setText(DateHelper.prettifyDate(date));
                dateTv.setText(null);
            } else {
                ageTv.setText(age);
                dateTv.setText(" · " + DateHelper.prettifyDate(date));
            }
            if (!TextUtils.isEmpty(day.value))
                ageTv.append("  " + day.value + " " + (day.valueUnit != null ? day.valueUnit : ""));
            String desc = day.getDayDesc();
            // Editors see the add prompt in place of an empty caption; others see the caption, and
            // an empty one is hidden.
            descTv.setText(TextUtils.isEmpty(desc) && canEdit ? Global.getString(R.string.add_tag_desc) : desc);
            descTv.setVisibility(TextUtils.isEmpty(desc) && !canEdit ? View.GONE : View.VISIBLE);
            // canEdit is read at tap time, not at bind time.
            descTv.setOnClickListener(v -> {
                if (canEdit)
                    editDesc(day, descTv);
            });
        }
    }

    /**
     * The caption is shown once the server has stored it.
     */
    private void editDesc(SpecialTagEntity day, TextView descTv) {
        TagDescEditDialog.showDialog(mActivity.getSupportFragmentManager(), day.getDayDesc(), desc -> {
            // The old caption is kept for rollback; the new one is set on day before
            // getPostDescBean is called for the request.
            String old = day.getDayDesc();
            day.setDayDesc(desc);
            ImageTagServiceFactory.changeTagDesc(day.getBabyId(), day.getTagId(), day.getPostDescBean(), new THDataCallback<TagModifyForServer>() {
                @Override
                public void dataLoadSuccess(int code, TagModifyForServer data) {
                    // An emptied caption shows the add prompt again.
                    descTv.setText(TextUtils.isEmpty(desc) ? Global.getString(R.string.add_tag_desc) : desc);
                }

                @Override
                public void dataLoadFail(int code, ServerError error) {
                    // On failure day gets its old caption back; descTv was never changed, so it
                    // still shows that caption.
                    day.setDayDesc(old);
                    day.getPostDescBean();
                    THToast.show(R.string.prompt_modify_fail);
                }
            });
        });
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        View addBtn;

        EmptyHolder(View itemView) {
            super(itemView);
            addBtn = itemView.findViewById(R.id.tv_medical_add_photo);
        }

        void bind(int position) {
            // As in the header, the add button shows only for editors.
            addBtn.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            addBtn.setOnClickListener(v -> mListener.onChildClick(position, v.getId()));
        }
    }
}
