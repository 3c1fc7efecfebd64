package com.seltanex.timehut.views.home.list.beans.eventbus;

/**
 * The timeline of a baby finished loading.
 */
public class HomeListGetDataDoneEvent {
    public long babyId;

    public HomeListGetDataDoneEvent(long babyId) {
        this.babyId = babyId;
    }
}
