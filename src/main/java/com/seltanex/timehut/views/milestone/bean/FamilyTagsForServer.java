package com.seltanex.timehut.views.milestone.bean;

import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/**
 * Reply of tagging_records/families: the tags shared across the family.
 */
public class FamilyTagsForServer {
    public List<TagEntity> tags;
}
