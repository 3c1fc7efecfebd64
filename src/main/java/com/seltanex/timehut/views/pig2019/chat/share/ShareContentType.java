package com.seltanex.timehut.views.pig2019.chat.share;

/**
 * What is shared: one picture, an album, or the moments of a photo map area.
 */
public enum ShareContentType {
    PICTURE,
    ALBUM,
    ALBUM_MAP
}
