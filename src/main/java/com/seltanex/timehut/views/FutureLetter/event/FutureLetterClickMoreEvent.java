package com.seltanex.timehut.views.FutureLetter.event;

/**
 * The "more" button of an open letter was tapped.
 */
public class FutureLetterClickMoreEvent {
}
