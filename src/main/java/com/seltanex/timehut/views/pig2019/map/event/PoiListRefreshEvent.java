package com.seltanex.timehut.views.pig2019.map.event;

/**
 * The text of the map's place list.
 */
public class PoiListRefreshEvent {
    public String log;

    public PoiListRefreshEvent(String log) {
        this.log = log;
    }
}
