package com.seltanex.timehut.views.VideoSpace.models;

/**
 * Where the VIP page was opened from (a statistics source), posted sticky before it opens.
 */
public class VIPBuyFromEvent {
    public String actionFrom;

    public VIPBuyFromEvent(String actionFrom) {
        this.actionFrom = actionFrom;
    }
}
