package com.seltanex.timehut.views.babybook.event;

/**
 * The sort order of the album pages changed: each page reloads its album.
 */
public class AlbumSocialRefreshSortTypeEvent {
}
