package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.List;

/**
 * Reply of GET moment_tags: the baby's tags whose name matches the query.
 */
public class TagListForServer {
    public List<TagEntity> tags;
}
