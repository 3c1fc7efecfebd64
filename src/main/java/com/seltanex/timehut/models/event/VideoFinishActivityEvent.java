package com.seltanex.timehut.models.event;

/**
 * Asks the photo viewer to close after its video finished.
 */
public class VideoFinishActivityEvent {
}
