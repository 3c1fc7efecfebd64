package com.seltanex.timehut.views.upload.queue.event;

/**
 * An event of the audio/video recorder, of which only the event bus index (SimpleBusIndex) names
 * this class; nothing posts it.
 */
public class AVUploadActionEvent {
}
