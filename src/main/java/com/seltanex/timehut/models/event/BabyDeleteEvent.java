package com.seltanex.timehut.models.event;

/**
 * A baby was removed from the user's list.
 */
public class BabyDeleteEvent {
    public long babyId;

    public BabyDeleteEvent(long babyId) {
        this.babyId = babyId;
    }
}
