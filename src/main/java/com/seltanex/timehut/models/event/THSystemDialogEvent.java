package com.seltanex.timehut.models.event;

/**
 * A server announcement is ready to show; fromWhere names the screen that loaded it.
 */
public class THSystemDialogEvent {
    public String fromWhere;

    public THSystemDialogEvent(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
