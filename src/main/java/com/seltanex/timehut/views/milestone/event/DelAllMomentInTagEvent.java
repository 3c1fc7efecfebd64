package com.seltanex.timehut.views.milestone.event;

/**
 * A tag was deleted with all its records.
 */
public class DelAllMomentInTagEvent {
    public String tagId;
    public long babyId;

    public DelAllMomentInTagEvent(String tagId, long babyId) {
        this.tagId = tagId;
        this.babyId = babyId;
    }
}
