package com.seltanex.timehut.views.ImageTag.upload.bean;

import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.timehut.views.album.albumPreview.ImageSource;

import java.util.List;

/**
 * A picked photo or video shown full screen before upload, with its tags and the moment it will
 * become; babids are the babies it goes to when they were chosen already.
 */
public class ImageSourceWithTag extends ImageSource {
    public List<TagEntity> tags;
    public long[] babids;
    private final NMoment nMoment;

    public ImageSourceWithTag(String id, String picture, String videoPath, boolean isVideo, List<TagEntity> tags, NMoment moment) {
        super(id, picture, videoPath, isVideo);
        this.tags = tags;
        this.nMoment = moment;
        if (moment != null) {
            rotation = moment.orientation;
            duration = moment.duration;
        }
    }

    public NMoment getnMoment() {
        return nMoment;
    }

    /**
     * A turn of the picture is a turn of the moment it becomes.
     */
    @Override
    public void setRotation(int rotation) {
        super.setRotation(rotation);
        if (nMoment != null) {
            nMoment.orientation = rotation;
        }
    }
}
