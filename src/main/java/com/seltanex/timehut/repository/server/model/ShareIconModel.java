package com.seltanex.timehut.repository.server.model;

/**
 * Icons, texts and themes for one share campaign; see ShareIconListModel.
 */
public class ShareIconModel {
    public String title;
    public String description;
    public String smallCircleIcon;
    public String largeCircleIcon;
    public String largeGroupIcon;
    public String small_circle_theme;
    public String large_circle_theme;
    public String large_group_theme;
}
