package com.seltanex.timehut.views.album.event;

/**
 * Asks the album page to reload the shown album from the server.
 */
public class AlbumSocialContentRefreshFromeServerEvent {
}
