package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.List;

/**
 * One moment and the tags to put on it. moment_id is null for a record that has no moment (a
 * height or weight entered by hand); taken_at_gmt is in seconds.
 */
public class AddTagForServerBean {
    public String moment_id;
    public long taken_at_gmt;
    public List<TagEntity> tags;
    public String moment_type;

    public AddTagForServerBean(String momentId, long takenAtGmt, List<TagEntity> tags, String momentType) {
        this.moment_id = momentId;
        this.taken_at_gmt = takenAtGmt;
        this.tags = tags;
        this.moment_type = momentType;
    }
}
