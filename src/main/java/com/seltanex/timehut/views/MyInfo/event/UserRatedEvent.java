package com.seltanex.timehut.views.MyInfo.event;

/**
 * The user rated the app or skipped rating.
 */
public class UserRatedEvent {
}
