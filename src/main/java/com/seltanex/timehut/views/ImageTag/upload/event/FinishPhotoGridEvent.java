package com.seltanex.timehut.views.ImageTag.upload.event;

/**
 * The picked photos were handed on (queued for upload or added to a tag): the picking screens
 * close.
 */
public class FinishPhotoGridEvent {
}
