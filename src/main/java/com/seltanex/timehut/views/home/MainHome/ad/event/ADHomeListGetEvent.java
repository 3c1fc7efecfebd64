package com.seltanex.timehut.views.home.MainHome.ad.event;

import com.seltanex.timehut.views.home.MainHome.ad.model.ADBean;

import java.util.List;

/**
 * The advertisements of the timeline were loaded.
 */
public class ADHomeListGetEvent {
    public List<ADBean> ads;

    public ADHomeListGetEvent(List<ADBean> ads) {
        this.ads = ads;
    }
}
