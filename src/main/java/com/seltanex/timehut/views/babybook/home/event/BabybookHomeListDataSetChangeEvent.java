package com.seltanex.timehut.views.babybook.home.event;

/**
 * Likes, comments or albums changed: the timeline redraws its list.
 */
public class BabybookHomeListDataSetChangeEvent {
}
