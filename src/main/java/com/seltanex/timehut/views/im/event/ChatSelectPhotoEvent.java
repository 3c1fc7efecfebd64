package com.seltanex.timehut.views.im.event;

import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;

import java.util.List;

/**
 * Photos picked in the gallery opened from the chat ("chat_activity"), to be sent there.
 */
public class ChatSelectPhotoEvent {
    public List<MediaEntity> photos;

    public ChatSelectPhotoEvent(List<MediaEntity> photos) {
        this.photos = photos;
    }
}
