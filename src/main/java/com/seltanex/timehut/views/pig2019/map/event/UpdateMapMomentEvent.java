package com.seltanex.timehut.views.pig2019.map.event;

/**
 * Asks the map to fetch the moments of a baby again.
 */
public class UpdateMapMomentEvent {
    public long babyId;

    public UpdateMapMomentEvent(long babyId) {
        this.babyId = babyId;
    }
}
