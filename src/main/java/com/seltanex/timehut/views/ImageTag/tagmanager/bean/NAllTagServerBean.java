/*
 * Holds one page of a server tag reply (normal tags, recommended tags and a next-page token) and
 * stamps a baby id onto the tags. Call process after parsing so each tag, and its tagging record,
 * carries the baby id along with the tag's id, name and flag. getRecommendTags then filters the
 * recommendations against the normal tags and caches the result. Later pages are appended to the
 * normal tag list.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.ArrayList;
import java.util.List;

public class NAllTagServerBean {
    public List<NTagServerBean> recommend_tags;
    public List<NTagServerBean> tags;
    public String next_page;

    /**
     * Stays -1 until process runs, and getBabyId falls back to it when there are no normal tags.
     */
    public long localBabyId = -1;

    public void process(long babyId) {
        localBabyId = babyId;
        if(tags != null) {
            for (NTagServerBean bean : tags) {
                if(bean != null) {
                    bean.l_babyId = babyId;
                    // Copies the tag's id, name and flag down into its tagging record, so the
                    // record can be used on its own.
                    if(bean.tagging_record != null) {
                        bean.tagging_record.tag_id = bean.id;
                        bean.tagging_record.tag_name = bean.tag_name;
                        bean.tagging_record.tag_flag = bean.tag_flag;
                    }
                }
            }
        }
        if(recommend_tags != null) {
            for (NTagServerBean bean : recommend_tags) {
                bean.l_babyId = babyId;
            }
        }
    }

    public List<NTagServerBean> getNormalTags() {
        return tags;
    }

    /**
     * Once it is set to a non-null list it is returned as is, so later changes to either tag list
     * do not show up in it.
     */
    private List<NTagServerBean> recommendTagsCache;
    public List<NTagServerBean> getRecommendTags() {
        if(recommendTagsCache != null)
            return recommendTagsCache;

        // With no normal tags the raw recommendation list is used directly and may be null;
        // otherwise a new list is filled with what is left after filtering.
        if(tags != null && !tags.isEmpty()) {
            recommendTagsCache = new ArrayList<>();

            if(recommend_tags == null) {
                return recommendTagsCache;
            }
            // Drop recommendations whose name is already used by an existing tag
            for (NTagServerBean bean : tags) {
                if(bean.getTag() == null || bean.getTag().getTagName() == null)
                    continue;

                for (NTagServerBean recommendBean : recommend_tags) {
                    if(bean.getTag().getTagName().equals(recommendBean.tag_name)){
                        // This removes from recommend_tags itself, and breaking right after keeps
                        // the loop off the changed list; for example, normal tags A and B against
                        // recommendations A and C leave only C.
                        recommend_tags.remove(recommendBean);
                        break;
                    }
                    if(recommend_tags.isEmpty())
                        break;
                }
            }

            if(!recommend_tags.isEmpty()) {
                recommendTagsCache.addAll(recommend_tags);
            }
        }else{
            recommendTagsCache = recommend_tags;
        }

        return recommendTagsCache;
    }

    public void addNextPageData(List<NTagServerBean> data, boolean hasMore) {
        if(data != null && !data.isEmpty()) {
            getNormalTags().addAll(data);
        }
    }

    public int getNormalTagsCount() {
        return tags != null ? tags.size() : 0;
    }

    public int getRecommendTagsCount() {
        List<NTagServerBean> recommendTags = getRecommendTags();
        return recommendTags != null ? recommendTags.size() : 0;
    }

    public long getBabyId() {
        // Uses the id stamped on the first normal tag, else the id given to process, or -1 if
        // process never ran.
        return tags != null && tags.size() > 0 ? tags.get(0).l_babyId : localBabyId;
    }
}
