package com.seltanex.timehut.views.milestone.bean;

/**
 * An icon a tag can take: type is the value sent as the tag's icon, icon the picture's URL.
 */
public class MilestoneTypeBean {
    public String type;
    public String icon;
    public boolean vip;
}
