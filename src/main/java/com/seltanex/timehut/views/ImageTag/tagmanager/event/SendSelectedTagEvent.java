package com.seltanex.timehut.views.ImageTag.tagmanager.event;

import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * A tag was picked for a moment. tagSource is the class name of the screen that asked for it.
 * postType 1 marks a repost of a tag that is already on the moment.
 */
public class SendSelectedTagEvent {
    public String momentId;
    public TagEntity bean;
    public String tagSource;
    public int postType;

    public SendSelectedTagEvent(String momentId, TagEntity bean, String tagSource) {
        this.momentId = momentId;
        this.bean = bean;
        this.tagSource = tagSource;
    }
}
