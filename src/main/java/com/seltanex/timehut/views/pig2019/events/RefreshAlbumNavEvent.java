package com.seltanex.timehut.views.pig2019.events;

/**
 * Asks the home screen to rebuild the timeline date bar from the loaded albums.
 */
public class RefreshAlbumNavEvent {
}
