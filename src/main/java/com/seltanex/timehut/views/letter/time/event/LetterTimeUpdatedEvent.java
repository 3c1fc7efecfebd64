package com.seltanex.timehut.views.letter.time.event;

/**
 * The letter's send date or offline days were changed.
 */
public class LetterTimeUpdatedEvent {
}
