/*
 * Holds one tag from the server and derives what a tag summary shows from its flag. Height and
 * weight tags read their latest value, unit and date from the tagging record, while footprint map
 * tags use the moment count and creation time. Any other flag yields null or 0.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.Date;

public class NTagServerBean {
    public String id;
    public String tag_name;
    public Date created_at;
    public int pictures_count;
    public int videos_count;
    public int moments_count;
    public boolean active = true;
    public long l_babyId;
    public String[] covers;
    public TagEntity tagging_record;
    public String tag_flag;

    public String getLatestDataValue() {
        if("height".equals(tag_flag) || "weight".equals(tag_flag)) {
            if(tagging_record != null) {
                // The value is asked for in the record's own unit, so it matches what
                // getLatestDataUnit returns.
                return tagging_record.getHeightOrWeightValue(tagging_record.getHeightOrWeightUnit());
            }
        }else if("footprint_map".equals(tag_flag)) {
            // Footprint tags show how many moments they hold, so 12 becomes "12", and no unit is
            // given for them.
            return moments_count + "";
        }
        return null;
    }
    public String getLatestDataUnit() {
        if("height".equals(tag_flag) || "weight".equals(tag_flag)) {
            if(tagging_record != null) {
                return tagging_record.getHeightOrWeightUnit();
            }
        }else if("footprint_map".equals(tag_flag)) {
        }
        return null;
    }

    public long getLatestDataTime() {
        if("height".equals(tag_flag) || "weight".equals(tag_flag)) {
            if(tagging_record != null) {
                return tagging_record.getHeightOrWeightDate();
            }
        }else if("footprint_map".equals(tag_flag)) {
            if(created_at != null) {
                return created_at.getTime();
            }
        }
        return 0;
    }

    public TagEntity getTag() {
        return tagging_record;
    }

    public boolean isRecommendTag(){
        return "recommend".equals(tag_flag);
    }
}
