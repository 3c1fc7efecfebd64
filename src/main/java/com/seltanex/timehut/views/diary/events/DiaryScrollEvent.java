package com.seltanex.timehut.views.diary.events;

/**
 * Sticky: the diary opened next scrolls to its comments once they are loaded.
 */
public class DiaryScrollEvent {
}
