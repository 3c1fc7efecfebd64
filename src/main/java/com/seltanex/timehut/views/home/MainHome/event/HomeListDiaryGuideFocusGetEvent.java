package com.seltanex.timehut.views.home.MainHome.event;

/**
 * The diary guide row of the timeline got the focus.
 */
public class HomeListDiaryGuideFocusGetEvent {
}
