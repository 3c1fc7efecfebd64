/*
 * Carries the target tag and the moments made from the picked photos, as public fields the
 * receiver reads directly.
 */
package com.seltanex.timehut.views.ImageTag.upload.event;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/**
 * Photos picked to be uploaded into a tag.
 */
public class ImageUploadInTagEvent {
    public TagEntity tagEntity;
    public List<NMoment> nMoments;

    public ImageUploadInTagEvent(TagEntity tagEntity, List<NMoment> nMoments) {
        this.tagEntity = tagEntity;
        this.nMoments = nMoments;
    }
}
