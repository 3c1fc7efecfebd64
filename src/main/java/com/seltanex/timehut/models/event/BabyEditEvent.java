package com.seltanex.timehut.models.event;

/**
 * A baby's profile was changed.
 */
public class BabyEditEvent {
    public long babyId;

    public BabyEditEvent(long babyId) {
        this.babyId = babyId;
    }
}
