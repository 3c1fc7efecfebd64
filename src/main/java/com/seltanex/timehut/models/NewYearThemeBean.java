package com.seltanex.timehut.models;

/**
 * New year theme of the timeline.
 */
public class NewYearThemeBean {
    public String title;
    public String image;
    public String url;
}
