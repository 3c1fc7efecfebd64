package com.seltanex.timehut.views.home.MainHome.event;

/**
 * The VIP space of a baby ran out: asks to show the renew dialog.
 */
public class ShowDeleteDialogEvent {
    public long babyID;

    public ShowDeleteDialogEvent(long babyID) {
        this.babyID = babyID;
    }
}
