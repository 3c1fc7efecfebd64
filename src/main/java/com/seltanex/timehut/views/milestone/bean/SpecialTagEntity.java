package com.seltanex.timehut.views.milestone.bean;

import android.text.TextUtils;

import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One day of a tag: the moments taken that day, the day's description and, for height or weight
 * tags, the value recorded. taken_at_gmt is in seconds; currentDate is the day's key in the tag's
 * tag_day_desc map.
 */
public class SpecialTagEntity {
    public TagEntity tag;
    public long baby_id;
    public List<NMoment> moments;
    public long taken_at_gmt;
    public String currentDate;
    public String dayDesc;
    public String value;
    public String valueUnit;
    public HashSet<String> tagRecordIds;

    /** Built once and reused, so the detail list can find and remove the same row objects. */
    private List<TagDetailItemBean> subItems;

    public SpecialTagEntity(TagEntity tag, long babyId, List<NMoment> moments) {
        this.tag = tag;
        this.baby_id = babyId;
        this.moments = moments;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setDayDesc(String dayDesc) {
        this.dayDesc = dayDesc;
    }

    public String getDayDesc() {
        return dayDesc;
    }

    public void addMoment(NMoment moment) {
        if (moments == null)
            moments = new ArrayList<>();
        moments.add(moment);
        subItems = null;
    }

    public void removeMoments(List<NMoment> list) {
        if (moments != null && list != null)
            moments.removeAll(list);
        subItems = null;
    }

    public void addTagRecordId(String id) {
        if (TextUtils.isEmpty(id))
            return;
        if (tagRecordIds == null)
            tagRecordIds = new HashSet<>();
        tagRecordIds.add(id);
    }

    public long getBabyId() {
        return baby_id;
    }

    public String getTagId() {
        return tag != null ? tag.tag_id : null;
    }

    /**
     * The tag's day descriptions as the JSON the server keeps, with this day's text put in.
     */
    public String getPostDescBean() {
        return getPostDescBean(false);
    }

    /**
     * With clear set, this day's entry is dropped instead of written.
     */
    public String getPostDescBean(boolean clear) {
        if (tag == null)
            return null;
        if (clear || TextUtils.isEmpty(dayDesc)) {
            if (tag.tag_day_desc != null)
                tag.tag_day_desc.remove(currentDate);
        } else {
            tag.putDayDesc(currentDate, dayDesc);
        }
        return Global.getGson().toJson(tag.tag_day_desc);
    }

    /**
     * The day title, then one large moment or rows of up to three.
     */
    public List<TagDetailItemBean> getSubItems() {
        if (subItems != null)
            return subItems;
        subItems = new ArrayList<>();
        subItems.add(new TagDetailItemBean(TagDetailItemBean.TYPE_DAY, null, this));
        if (moments != null && moments.size() == 1) {
            subItems.add(new TagDetailItemBean(TagDetailItemBean.TYPE_SINGLE, null, this));
        } else if (moments != null) {
            for (int i = 0; i < moments.size(); i += 3) {
                SpecialTagEntity row = new SpecialTagEntity(tag, baby_id, moments.subList(i, Math.min(i + 3, moments.size())));
                row.taken_at_gmt = taken_at_gmt;
                row.currentDate = currentDate;
                subItems.add(new TagDetailItemBean(TagDetailItemBean.TYPE_ALBUM, null, row));
            }
        }
        return subItems;
    }
}
