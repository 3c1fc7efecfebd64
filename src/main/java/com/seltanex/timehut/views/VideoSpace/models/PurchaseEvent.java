package com.seltanex.timehut.views.VideoSpace.models;

/**
 * A VIP purchase for the baby was verified by the server.
 */
public class PurchaseEvent {
    public long babyId;

    public PurchaseEvent(long babyId) {
        this.babyId = babyId;
    }
}
