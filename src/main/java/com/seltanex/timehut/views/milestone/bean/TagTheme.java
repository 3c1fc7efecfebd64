package com.seltanex.timehut.views.milestone.bean;

/**
 * A banner shown above the tags: its picture and the page it opens.
 */
public class TagTheme {
    private String theme_image_url;
    private String theme_open_url;

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public String getTheme_open_url() {
        return theme_open_url;
    }
}
