package com.seltanex.timehut.views.ImageTag.upload.event;

/**
 * The user confirmed an upload on the upload settings screen.
 */
public class UploadPostEvent {
}
