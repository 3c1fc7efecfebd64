package com.seltanex.timehut.views.milestone.event;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * Moments already on the server were added to a tag.
 */
public class AddRemoteMomentsToTagEvent {
    public String tagId;
    public List<NMoment> moments;

    public AddRemoteMomentsToTagEvent(String tagId, List<NMoment> moments) {
        this.tagId = tagId;
        this.moments = moments;
    }
}
