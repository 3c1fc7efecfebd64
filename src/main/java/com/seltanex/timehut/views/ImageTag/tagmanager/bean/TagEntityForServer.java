package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

/**
 * Reply of moment_tags create and moment_tags/{id}: the tag itself.
 */
public class TagEntityForServer {
    public TagEntity tag;
}
