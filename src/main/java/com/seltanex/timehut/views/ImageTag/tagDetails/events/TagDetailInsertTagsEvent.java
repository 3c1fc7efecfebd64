package com.seltanex.timehut.views.ImageTag.tagDetails.events;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * New moments were put into the tag shown by the detail screen.
 */
public class TagDetailInsertTagsEvent {
    public String tagId;
    public List<NMoment> moments;

    public TagDetailInsertTagsEvent(String tagId, List<NMoment> moments) {
        this.tagId = tagId;
        this.moments = moments;
    }
}
