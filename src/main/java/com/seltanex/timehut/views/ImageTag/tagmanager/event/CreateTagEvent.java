package com.seltanex.timehut.views.ImageTag.tagmanager.event;

/**
 * Create a tag of this name for the moment; taken is the moment's time in milliseconds.
 */
public class CreateTagEvent {
    public String momentId;
    public String tagName;
    public long taken;

    public CreateTagEvent(String momentId, String tagName, long taken) {
        this.momentId = momentId;
        this.tagName = tagName;
        this.taken = taken;
    }
}
