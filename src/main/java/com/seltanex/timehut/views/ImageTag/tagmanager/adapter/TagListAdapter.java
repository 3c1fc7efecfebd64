/*
 * Shows a list of TagEntity rows. An entry with an empty tag_id becomes a header row, a
 * TagListHeaderView fed with the recent, recommended and family lists. Every other entry becomes a
 * tag row. The setters and freshHeader only store values, which are read when rows are bound or
 * tapped, so they take effect at the next bind; nothing here calls notifyDataSetChanged. Tapping a
 * tag row posts a CreateTagEvent or a SendSelectedTagEvent on the EventBus, or opens the height or
 * weight page.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.base.BaseHolder;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.CreateTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.ImageTag.tagmanager.view.TagListHeaderView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagListAdapter extends RecyclerView.Adapter {
    private List<TagEntity> mDatas;
    long babyId;
    long taken;
    boolean isChild;
    String tagSource;
    String momentId;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public void setIsChild(boolean isChild) {
        this.isChild = isChild;
    }

    public void setTaken(long taken) {
        this.taken = taken;
    }

    public void setTagSource(String tagSource) {
        this.tagSource = tagSource;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    private List<TagEntity> headerDatas;//最近
    private List<TagEntity> recommendDatas;//推荐
    private List<TagEntity> familyDatas;//家族

    /**
     * Kept by reference. It must be set before the RecyclerView asks for the count, because
     * getItemCount reads its size directly.
     */
    public void setDatas(List<TagEntity> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. entries with tag ids "", "12" and "7" give a header at position 0 and tag rows at
        // positions 1 and 2.
        if (position < mDatas.size() && TextUtils.isEmpty(mDatas.get(position).tag_id))
            return TYPE_HEADER;
        else
            return TYPE_ITEM;
    }

    /**
     * Stored only for the header row, which reads them the next time it is bound.
     */
    public void freshHeader(List<TagEntity> histories, List<TagEntity> recommends, List<TagEntity> families) {
        headerDatas = histories;
        recommendDatas = recommends;
        familyDatas = families;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_ITEM:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_imagetag_item, parent, false);
                return new TagHolder(v);
            case TYPE_HEADER:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_imagetag_list_header, parent, false);
                return new HeaderHolder(view);
        }
        return null;
    }

    class TagHolder extends BaseHolder {
        @BindView(R.id.iv_tag_icon)
        ImageView mTagIconIv;
        @BindView(R.id.tv_tag_name)
        TextView mTagNameTv;
        @BindView(R.id.tv_tag_hot)
        TextView mTagHotTv;
        @BindView(R.id.iv_tag_new)
        TextView mTagNewIv;
        @BindView(R.id.tv_type)
        TextView mTypeTv;
        @BindView(R.id.tv_tag_contribute)
        TextView mContributeTagTv;

        TagEntity bean;

        public TagHolder(View itemView) {
            super(itemView);
        }

        public void setData(TagEntity data) {
            bean = data;
            // A tag with a page_uri gets the more icon; any other tag gets the default icon.
            if (data != null && !TextUtils.isEmpty(data.page_uri)) {
                mTagIconIv.setImageResource(R.drawable.icon_search_tag_more);
            } else {
                mTagIconIv.setImageResource(R.drawable.icon_search_tag_default);
            }
            mTagNameTv.setText(data.tag_name);
            String big_data;

            // Without a tag id the row shows the create-tag text and makes mTagNewIv visible;
            // otherwise it shows the hot count followed by the hot label.
            mTagHotTv.setText(TextUtils.isEmpty(data.tag_id) ? Global.getString(R.string.create_tag) : data.hot + Global.getString(R.string.tag_hot));
            mTagNewIv.setVisibility(TextUtils.isEmpty(data.tag_id) ? View.VISIBLE : View.GONE);

            mContributeTagTv.setVisibility(data.isThemeTag() ? View.VISIBLE : View.GONE);
            // The theme name takes precedence over big_data as the type label, and the label is
            // hidden when both are empty.
            big_data = TextUtils.isEmpty(data.tag_theme) ? data.big_data : data.tag_theme;
            mTypeTv.setVisibility(TextUtils.isEmpty(big_data) ? View.GONE : View.VISIBLE);
            mTypeTv.setText(big_data);
        }

        @OnClick(R.id.rl_root)
        void onClick(View v) {
            // With no moment id or no tag id, the tag is checked by name for height and weight.
            // Any other name posts a CreateTagEvent with the moment id, name and taken value. When
            // both ids are present, the tag is posted as selected for the moment with the tag
            // source.
            if (TextUtils.isEmpty(momentId) || TextUtils.isEmpty(bean.tag_id)) {
                boolean isH = TagUtil.isHeightTag(bean.tag_name);
                boolean isW = TagUtil.isWeightTag(bean.tag_name);
                if (isH || isW) {// height and weight tags open their own pages
                    bean.directTo(v.getContext(), babyId);
                    return;
                }
                EventBus.getDefault().post(new CreateTagEvent(momentId, bean.tag_name, taken));
            } else {
                EventBus.getDefault().post(new SendSelectedTagEvent(momentId, bean, tagSource));
            }
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        private TagListHeaderView tagListHeaderView;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            tagListHeaderView = (TagListHeaderView) itemView;
        }

        /**
         * Pushes the adapter's current moment id, child flag, baby id and tag source into the
         * header view on every bind, so setter changes made since the last bind reach it.
         */
        public void bindData(List<TagEntity> histories, List<TagEntity> recommends, List<TagEntity> families) {
            tagListHeaderView.bindData(histories);
            tagListHeaderView.setMomentId(momentId);
            tagListHeaderView.setIsChild(isChild);
            tagListHeaderView.setBabyId(babyId);
            tagListHeaderView.setTagSource(tagSource);
            tagListHeaderView.setRecommendTag(recommends);
            tagListHeaderView.setFamilyTag(families);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the same type that chose the holder, so each cast matches the holder
        // onCreateViewHolder built for that position.
        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                TagEntity data = mDatas.get(position);
                ((TagHolder) holder).setData(data);
                break;
            case TYPE_HEADER:
                ((HeaderHolder) holder).bindData(headerDatas, recommendDatas, familyDatas);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
