/*
 * Lists tags in a RecyclerView and narrows them by a search query. setDatas keeps the full server
 * result in mData and a separate working copy in mTmpData. Rows always come from mTmpData: first
 * its tags, then its recommended tags. The Filter collects the tags whose names contain the query,
 * ignoring case, and publishResults swaps that list into mTmpData.tags while leaving the
 * recommended tags alone. Tapping a row opens the tag's page when no moment id is set, and
 * otherwise adds the tag to that moment, creating recommended tags on the server first.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.helper.DeviceUtils;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.ViewHelper;
import com.seltanex.timehut.helper.statistics.THStatisticsUtils;
import com.seltanex.timehut.network.THDataCallback;
import com.seltanex.timehut.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.timehut.repository.server.model.ServerError;
import com.seltanex.timehut.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.height.HeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagInstance.weight.WeightDetailActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.timehut.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntityForServer;
import com.seltanex.timehut.views.ImageTag.tagmanager.event.SendSelectedTagEvent;
import com.seltanex.timehut.views.milestone.base.NotifyObserver;
import com.seltanex.timehut.widgets.THToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchTagAdapter extends RecyclerView.Adapter implements Filterable {
    long babyId;
    private NAllTagServerBean mTmpData;
    /**
     * Full tag list from setDatas; filtering never changes it, and a query that cannot reuse the
     * last results rescans it.
     */
    private NAllTagServerBean mData;
    String from;
    Filter filter;
    /**
     * Trimmed length and text of the last non-empty query, reset to 0 and "" by an empty one;
     * performFiltering compares the new query against them.
     */
    int lastLength;
    String lastKey = "";

    String momentId;
    String tagSource;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }
    public void setTagSource(String tagSource) {
        this.tagSource = tagSource;
    }

    /**
     * The tag list is copied into a new ArrayList, so filtering, which replaces mTmpData.tags,
     * never touches data.tags; recommended tags are shared by reference.
     */
    public void setDatas(NAllTagServerBean data){
        this.mData = data;
        mTmpData = new NAllTagServerBean();
        mTmpData.tags = new ArrayList<>();
        mTmpData.recommend_tags = data == null ? null : data.recommend_tags;
        if(data != null && data.tags != null)
            mTmpData.tags.addAll(data.tags);
        notifyDataSetChanged();
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setBabyId(long b) {
        this.babyId = b;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_tag_list_item, parent, false);
        return new LocalItemHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Positions past the tags index into the recommended tags, e.g. with 3 tags and 2
        // recommended tags, position 4 binds recommended tag 4 - 3 = 1.
        if(mTmpData.tags != null && position < mTmpData.tags.size()){
            ((LocalItemHolder) holder).setData(position, mTmpData.tags.get(position));
        }
        else {
            ((LocalItemHolder) holder).setData(position, mTmpData.getRecommendTags().get(position - (mTmpData.tags == null ? 0 : mTmpData.tags.size())));
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(new NotifyObserver(observer, 1));
    }

    @Override
    public Filter getFilter() {
        if(filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence s) {
                    FilterResults result = new FilterResults();
                    List<NTagServerBean> newArr = new ArrayList<>();
                    // An empty query, or no working copy yet, restores all of mData.tags and
                    // clears the last query so the next one scans the full list.
                    if (s == null || s.length() == 0 || null == mTmpData) {
                        if (mData != null && mData.tags != null)
                            newArr.addAll(mData.tags);
                        lastLength = 0;
                        lastKey = "";
                    } else {
                        String keyStr = s.toString().trim();
                        NTagServerBean item;
                        String tagName;
                        // A longer query that contains the previous one can only narrow the
                        // matches, so it scans the current results in mTmpData. Any other query
                        // has to rescan mData. For example, "ba" after "b" searches only the "b"
                        // hits, while "b" after "ba" searches all tags.
                        for (int i = 0, n = (keyStr.length() > lastLength && keyStr.contains(lastKey) ? mTmpData : mData).tags.size(); i < n; i++) {
                            item = (keyStr.length() > lastLength && keyStr.contains(lastKey) ? mTmpData : mData).tags.get(i);
                            tagName = item.tag_name;
                            // Tags with a null or empty name never match; both sides are
                            // lowercased, so "Ba" matches a tag named "baby".
                            if (!TextUtils.isEmpty(tagName) && tagName.toLowerCase().contains(keyStr.toLowerCase())) {
                                newArr.add(item);
                            }
                        }
                        lastLength = keyStr.length();
                        lastKey = keyStr;
                    }
                    result.values = newArr;
                    result.count = newArr.size();
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Creates the working copy if setDatas has not run yet, so the filtered tags
                    // still have somewhere to go.
                    if(mTmpData == null)
                        mTmpData = new NAllTagServerBean();
                    mTmpData.tags = (List<NTagServerBean>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        return filter;
    }

    @Override
    public int getItemCount() {
        // Tags plus recommended tags, e.g. 3 matching tags and 2 recommended tags give 5 rows; no
        // working copy gives 0.
        return mTmpData == null ? 0 : (mTmpData.tags == null ? 0 : mTmpData.tags.size()) + mTmpData.getRecommendTagsCount();
    }

    public List<NTagServerBean> getData() {
        return mTmpData == null ? null : mTmpData.tags;
    }

    class LocalItemHolder extends RecyclerView.ViewHolder {
        public ImageView imageIv;
        public TextView eventTitle;
        public TextView mNumTv;

        public LocalItemHolder(View v) {
            super(v);

            imageIv = v.findViewById(R.id.iv_image);
            eventTitle = v.findViewById(R.id.tv_title);
            mNumTv = v.findViewById(R.id.tv_num);
        }

        private void setData(int index, NTagServerBean data){
            eventTitle.setText(data.tag_name);
            // The first cover is the thumbnail; with no covers, null is passed and showThumb hides
            // the image.
            String cover = data.covers != null && data.covers.length > 0 ? data.covers[0] : null;
            showThumb(cover);
            mNumTv.setText(Global.getString(R.string.res_num, data.pictures_count, data.videos_count));
            // Only the last row gets a 50 dp bottom margin. Other rows are set back to 0 because
            // recycled views may keep it from an earlier binding. getItemCount here is the
            // adapter's.
            ViewHelper.setMargins(itemView, 0, 0, 0, index == getItemCount() - 1 ? DeviceUtils.dpToPx(50) : 0);
            itemView.setOnClickListener(v -> {
                THStatisticsUtils.recordEvent(babyId, "tag_input_name_old", "from", from);
                // Without a moment id the tap only browses: height and weight tags open their own
                // detail pages, and any other tag opens the general tag page, each for the tag's
                // own baby id.
                if(TextUtils.isEmpty(momentId)) {
                    if(TagUtil.isHeightTagId(data.id)) {
                        v.getContext().startActivity(HeightDetailActivity.getLaunchIntent(v.getContext(), data.l_babyId));
                    } else if(TagUtil.isWeightTagId(data.id)) {
                        v.getContext().startActivity(WeightDetailActivity.getLaunchIntent(v.getContext(), data.l_babyId));
                    } else {
                        NTagDetailActivity.launchActivity(v.getContext(), new NTagDetailActivity.EnterBean(data.id, data.l_babyId));
                    }
                }
                else {
                    // A recommended tag does not exist on the server yet, so it is created by name
                    // first and the returned tag is added on success; a failure toasts the server
                    // message or a default prompt.
                    if(data.isRecommendTag()) {
                        ImageTagServiceFactory.createTag(data.l_babyId, data.tag_name, new THDataCallback<TagEntityForServer>() {
                            @Override
                            public void dataLoadSuccess(int code, TagEntityForServer o) {
                                reallyAddTag(data.l_babyId, o.tag);
                            }

                            @Override
                            public void dataLoadFail(int code, ServerError error) {
                                THToast.show(error != null ? error.error : Global.getString(R.string.prompt_create_fail));
                            }
                        });
                    } else {
                        // Uses the row's own TagEntity when present. Otherwise it builds one from
                        // the row's id, name and tagging record id. An entity lacking a tag id
                        // gets the row's id and name.
                        TagEntity tagEntity = data.getTag();
                        if(tagEntity == null) {
                            tagEntity = TagEntity.newBuilder().tag_id(data.id).tag_name(data.tag_name).tag_record_id(data.tagging_record.tag_record_id).build();
                        } else if(TextUtils.isEmpty(tagEntity.tag_id)) {
                            tagEntity.tag_id = data.id;
                            tagEntity.tag_name = data.tag_name;
                        }
                        reallyAddTag(data.l_babyId, tagEntity);
                    }
                }
            });
        }

        /**
         * Height and weight tags go to the hosting activity, with true for height and false for
         * weight, so the context must be a SearchImageTagForFamilyTreeActivity or the cast throws.
         * Every other tag is posted on the EventBus with the moment id and tag source.
         */
        final void reallyAddTag(long babyId, TagEntity tagEntity) {
            if(TagUtil.isHeightTagId(tagEntity.tag_id))
                ((SearchImageTagForFamilyTreeActivity)imageIv.getContext()).createHeightOrWeightTag(true, babyId, tagEntity);
            else if(TagUtil.isWeightTagId(tagEntity.tag_id))
                ((SearchImageTagForFamilyTreeActivity)imageIv.getContext()).createHeightOrWeightTag(false, babyId, tagEntity);
            else
                EventBus.getDefault().post(new SendSelectedTagEvent(momentId, tagEntity, tagSource));
        }

        /**
         * An empty url hides the image with INVISIBLE, which keeps its space so the row text does
         * not shift; otherwise the small-width image is loaded.
         */
        private void showThumb(String url){
            if(!TextUtils.isEmpty(url)){
                imageIv.setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(ImageLoaderHelper.getFullUrlFromWith(url, ImageLoaderHelper.IMG_WIDTH_SMALL), imageIv);
            }
            else{
                imageIv.setVisibility(View.INVISIBLE);
            }
        }
    }
}
