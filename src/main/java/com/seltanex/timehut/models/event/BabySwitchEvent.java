package com.seltanex.timehut.models.event;

/**
 * The current baby changed.
 */
public class BabySwitchEvent {
    public long babyId;

    public BabySwitchEvent(long babyId) {
        this.babyId = babyId;
    }
}
