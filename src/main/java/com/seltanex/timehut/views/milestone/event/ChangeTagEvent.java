package com.seltanex.timehut.views.milestone.event;

import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * A tag's name, icon or description was changed.
 */
public class ChangeTagEvent {
    public TagEntity tag;

    public ChangeTagEvent(TagEntity tag) {
        this.tag = tag;
    }
}
