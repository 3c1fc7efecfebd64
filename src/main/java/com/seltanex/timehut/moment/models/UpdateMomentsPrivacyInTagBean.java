/*
 * Builds request bodies for updating moments, with the per-moment values nested in the inner
 * Moment object. Each constructor fills a different set of fields and leaves the others null.
 */
package com.seltanex.timehut.moment.models;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class UpdateMomentsPrivacyInTagBean {

    public Long baby_id;
    public String moment_ids;
    public Moment moment;
    public String rotate;

    /**
     * Targets a baby and a comma-separated set of moment ids, and sets only the privacy and
     * visibility on the nested moment.
     */
    public UpdateMomentsPrivacyInTagBean(Long baby_id, String moment_ids, String privacy, String visiable_ids) {
        moment = new Moment();
        this.baby_id = baby_id;
        this.moment_ids = moment_ids;
        moment.privacy = privacy;
        // A null or empty id string leaves visible_for_ids null rather than an empty list; "a,b"
        // becomes [a, b].
        if(!TextUtils.isEmpty(visiable_ids))
            moment.visible_for_ids = Arrays.asList(visiable_ids.split(","));
    }

    /**
     * Sets taken time, privacy, content and a fields string without any baby or moment ids.
     */
    public UpdateMomentsPrivacyInTagBean(String taken_at_gmt, String privacy, String visiable_ids, String content, String fields) {
        moment = new Moment();
        moment.taken_at_gmt = taken_at_gmt;
        moment.privacy = privacy;
        moment.content = content;
        moment.fields = fields;
        if(!TextUtils.isEmpty(visiable_ids))
            moment.visible_for_ids = Arrays.asList(visiable_ids.split(","));
    }

    /**
     * Like the previous form, but it carries a top-level rotation and a star value instead of
     * fields.
     */
    public UpdateMomentsPrivacyInTagBean(String rotate, String taken_at_gmt, String privacy, String visiable_ids, String content, String star) {
        moment = new Moment();
        this.rotate = rotate;
        moment.taken_at_gmt = taken_at_gmt;
        moment.privacy = privacy;
        moment.content = content;
        moment.star = star;
        if(!TextUtils.isEmpty(visiable_ids))
            moment.visible_for_ids = Arrays.asList(visiable_ids.split(","));
    }

    public static class Moment{
        public String taken_at_gmt;
        public String privacy;
        public List<String> visible_for_ids;
        public String content;
        public String star;
        public String fields;
    }
}
