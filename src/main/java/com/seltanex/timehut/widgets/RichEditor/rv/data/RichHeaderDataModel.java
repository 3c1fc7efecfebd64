package com.seltanex.timehut.widgets.RichEditor.rv.data;

import com.seltanex.timehut.models.Baby;
import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.repository.provider.BabyProvider;

/**
 * The editor's header row: the date, the age text, privacy and, for a letter, its time capsule.
 * It lives only in the editor and is never sent as a block.
 */
public class RichHeaderDataModel extends RichMetaDataModel {
    public String relation;
    /** Precomputed age text; when set it is shown instead of the age from the birthday. */
    public String birthdayStr;
    /** The member the diary is written to, or null for the user's own diary. */
    public transient IMember mMember;
    /** The letter shown by a letter header. */
    public transient TimeCapsule mTimeCapsule;

    public RichHeaderDataModel(long taken_at_gmt, String relation) {
        super(TYPE_HEADER);
        this.taken_at_gmt = taken_at_gmt;
        this.relation = relation;
    }

    public Baby getBaby() {
        return BabyProvider.getInstance().getBabyById(baby_id);
    }
}
