package com.seltanex.timehut.views.album.event;

/**
 * The comment panel over the photo viewer was closed: the viewer shows its caption bar again.
 */
public class ShowNAlbumBigPhotoEvent {
}
