package com.seltanex.timehut.views.ImageTag.tagmanager.event;

/**
 * A tag was created or put on moments: tag lists should reload.
 */
public class AddNewTagEvent {
}
