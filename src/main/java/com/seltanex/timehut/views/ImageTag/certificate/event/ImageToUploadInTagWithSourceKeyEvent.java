package com.seltanex.timehut.views.ImageTag.certificate.event;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/**
 * Local photos picked to go into a tag; sourceKey names the screen that asked for them.
 */
public class ImageToUploadInTagWithSourceKeyEvent {
    public String sourceKey;
    public TagEntity tagEntity;
    public List<NMoment> moments;

    public ImageToUploadInTagWithSourceKeyEvent(String sourceKey, TagEntity tagEntity, List<NMoment> moments) {
        this.sourceKey = sourceKey;
        this.tagEntity = tagEntity;
        this.moments = moments;
    }
}
