package com.seltanex.timehut.views.upload.queue;

/**
 * Part of the audio/video recorder, of which only the event bus index (SimpleBusIndex) names this
 * class; no screen of the app opens it, so it holds nothing more.
 */
public class AVUploadActivity {
}
