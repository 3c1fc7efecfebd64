package com.seltanex.timehut.views.shop.calendar.event;

/**
 * The calendar preview is to close.
 */
public class FinishCalendarPreviewActivityEvent {
}
