package com.seltanex.timehut.views.diary.events;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.repository.server.model.CapsuleServerModel;
import com.seltanex.timehut.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.timehut.widgets.RichEditor.rv.data.RichMetaDataModel;

import java.util.List;

/**
 * A diary handed over to be posted: the diary moment (its blocks and date already set on it), who
 * may see it and the members it is posted to.
 */
public class DiaryPostEvent {
    public NMoment moment;
    /** The privacy chosen outside the family tree. */
    public String mPrivacy;
    /** The privacy chosen in the family tree. */
    public PigUploadPermissionActivity.EnterBean mFamilyPrivacy;
    /** The members whose albums get the diary; the first one's album holds the original. */
    public List<IMember> toMembers;

    public DiaryPostEvent(NMoment moment, List<RichMetaDataModel> blocks, Long takenAt, String privacy) {
        this(moment, blocks, takenAt);
        this.mPrivacy = privacy;
    }

    public DiaryPostEvent(NMoment moment, List<RichMetaDataModel> blocks, Long takenAt, PigUploadPermissionActivity.EnterBean familyPrivacy) {
        this(moment, blocks, takenAt);
        this.mFamilyPrivacy = familyPrivacy;
    }

    private DiaryPostEvent(NMoment moment, List<RichMetaDataModel> blocks, Long takenAt) {
        this.moment = moment;
        moment.fields = new CapsuleServerModel(blocks);
        if (takenAt != null)
            moment.taken_at_gmt = takenAt;
    }
}
