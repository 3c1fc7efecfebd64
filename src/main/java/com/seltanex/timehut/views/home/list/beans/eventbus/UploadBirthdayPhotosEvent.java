package com.seltanex.timehut.views.home.list.beans.eventbus;

/**
 * Asks to upload photos for the birthday tip.
 */
public class UploadBirthdayPhotosEvent {
}
