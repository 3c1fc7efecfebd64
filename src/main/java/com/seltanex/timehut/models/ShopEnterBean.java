package com.seltanex.timehut.models;

/**
 * Shop entry shown with an event.
 */
public class ShopEnterBean {
    public String title;
    public String url;
}
