package com.seltanex.timehut.views.milestone.bean;

import java.util.List;

/**
 * Reply of tagging_records/preview: one entry per tag of the baby, each with its latest record.
 */
public class TagsForServer {
    public List<TagDetailEntity> tags;
    public String since;
}
