package com.seltanex.timehut.models.event;

/**
 * Sticky: scroll the album page to the comment just posted.
 */
public class BabybookCmtAutoScrollEvent {
    public long cmtId;

    public BabybookCmtAutoScrollEvent(long cmtId) {
        this.cmtId = cmtId;
    }
}
