package com.seltanex.timehut.views.home.event;

/**
 * Scrolls the page of the home tab at index to its top.
 */
public class ScrollToTopEvent {
    public int index;

    public ScrollToTopEvent(int index) {
        this.index = index;
    }
}
