/*
 * Callbacks a tag screen implements so other code can show or hide loading, change its added and
 * selected tags, and reach its FragmentManager.
 */
package com.seltanex.timehut.views.ImageTag.tagmanager.view.action;

import androidx.fragment.app.FragmentManager;

import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

public interface TagViewAction {
    void hideLoading();

    void showLoading();

    void deleteTagOnlyLocal(String momentId);

    void modifyAddedTag(TagEntity tagEntity);

    void deleteAddedTag(TagEntity tagEntity);

    void addTagEvent(TagEntity entity);

    void addSelectedTag(TagEntity entity);

    FragmentManager getFragmentManager();
}
