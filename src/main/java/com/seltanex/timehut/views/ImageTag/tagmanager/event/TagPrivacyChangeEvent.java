package com.seltanex.timehut.views.ImageTag.tagmanager.event;

/**
 * The privacy of a tag's moments was changed.
 */
public class TagPrivacyChangeEvent {
    public String tagId;
    public String privacy;

    public TagPrivacyChangeEvent(String tagId, String privacy) {
        this.tagId = tagId;
        this.privacy = privacy;
    }
}
