package com.seltanex.timehut.views.ImageTag.certificate.event;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;

import java.util.List;

/**
 * Local photos picked for a certificate tag; sourceKey names the screen that asked for them.
 */
public class UploadInCertificateEvent {
    public String sourceKey;
    public TagEntity tagEntity;
    public List<NMoment> moments;

    public UploadInCertificateEvent(String sourceKey, TagEntity tagEntity, List<NMoment> moments) {
        this.sourceKey = sourceKey;
        this.tagEntity = tagEntity;
        this.moments = moments;
    }
}
