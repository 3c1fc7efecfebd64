package com.seltanex.timehut.views.home.event;

/**
 * A baby switched to the bear theme after a purchase.
 */
public class SwitchToTimehutBearThemeEvent {
    public long babyId;

    public SwitchToTimehutBearThemeEvent(long babyId) {
        this.babyId = babyId;
    }
}
