package com.seltanex.timehut.views.album.feed;

/**
 * Asks the feed album page to redraw its list.
 */
public class FeedAlbumSocialAdapterRefreshEvent {
}
