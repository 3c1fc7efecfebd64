package com.seltanex.timehut.views.milestone.bean;

import java.util.List;

/**
 * Reply of growth_events/updates: the events changed since the given point, and the point to ask
 * from next time.
 */
public class GrowthEventsPage {
    public List<GrowthEvent> list;
    public String since;
}
