package com.seltanex.timehut.views.milestone.event;

/**
 * A family tag was just put on a moment.
 */
public class NewFamilyTagEvent {
}
