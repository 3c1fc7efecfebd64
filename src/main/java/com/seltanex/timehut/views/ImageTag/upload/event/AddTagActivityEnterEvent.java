package com.seltanex.timehut.views.ImageTag.upload.event;

import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.upload.LocalGallery.model.MediaEntity;

import java.util.List;

/**
 * What AddTagActivity edits: moments already made, or the local photos just picked (made into
 * moments there), with the babies and members to upload to and the tag they go into.
 */
public class AddTagActivityEnterEvent {
    public List<NMoment> nMoments;
    public List<Baby> babies;
    public List<MediaEntity> localPhotos;
    public List<IMember> members;
    public TagEntity tagEntity;

    public AddTagActivityEnterEvent(List<NMoment> nMoments, List<Baby> babies) {
        this.nMoments = nMoments;
        this.babies = babies;
    }

    public AddTagActivityEnterEvent(List<MediaEntity> localPhotos, TagEntity tagEntity) {
        this.localPhotos = localPhotos;
        this.tagEntity = tagEntity;
    }
}
