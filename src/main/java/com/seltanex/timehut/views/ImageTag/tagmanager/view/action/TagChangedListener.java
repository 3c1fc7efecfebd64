package com.seltanex.timehut.views.ImageTag.tagmanager.view.action;

import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

/**
 * Told when the user adds, changes or removes a tag of the moment being edited.
 */
public interface TagChangedListener {
    void tagAdded(TagEntity entity);

    void tagModified(TagEntity entity);

    void tagDeleted(TagEntity entity);
}
