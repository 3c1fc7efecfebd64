package com.seltanex.timehut.views.babybook.event;

/**
 * The time taken of some moments was changed: album pages reload their album.
 */
public class ChangeMomentTakenAtGMTEvent {
}
