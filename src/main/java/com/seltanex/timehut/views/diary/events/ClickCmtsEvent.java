package com.seltanex.timehut.views.diary.events;

/**
 * The comment button of a diary's footer was tapped.
 */
public class ClickCmtsEvent {
}
