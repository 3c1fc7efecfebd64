package com.seltanex.timehut.views.babybook.albumsocial;

/**
 * Told when the share button of an album's social bar was tapped.
 */
public interface AlbumSocialShareClickListener {
    void onSocialShareClick();
}
