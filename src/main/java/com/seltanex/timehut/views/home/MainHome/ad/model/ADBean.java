package com.seltanex.timehut.views.home.MainHome.ad.model;

/**
 * An advertisement of the timeline, shown for one baby; a tap opens path.
 */
public class ADBean {
    public String id;
    public long baby_id;
    public String picture;
    public String path;
}
