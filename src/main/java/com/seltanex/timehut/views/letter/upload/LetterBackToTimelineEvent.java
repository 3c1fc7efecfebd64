package com.seltanex.timehut.views.letter.upload;

/**
 * After sending a letter the user asked to go back to the timeline; posted sticky.
 */
public class LetterBackToTimelineEvent {
}
