package com.seltanex.timehut.views.ImageTag.tagmanager.event;

/**
 * A tag kept only on the device was renamed.
 */
public class ChangeLocalTagEvent {
}
