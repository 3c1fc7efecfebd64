package com.seltanex.timehut.views.home.list.beans.eventbus;

/**
 * Scrolls the timeline to its end, or smoothly back to its top.
 */
public class HomeListJumpToEvent {
    public boolean scrollToBottom;
    public boolean smoothScrollToTop;

    public HomeListJumpToEvent(boolean scrollToBottom) {
        this.scrollToBottom = scrollToBottom;
    }
}
