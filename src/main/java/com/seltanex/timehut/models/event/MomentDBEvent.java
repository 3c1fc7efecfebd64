package com.seltanex.timehut.models.event;

import com.seltanex.timehut.models.NMoment;

/**
 * A moment row changed in the local store. type: 0 created, 1 deleted, 2 updated.
 */
public class MomentDBEvent {
    public int type;
    public NMoment moment;
    public String momentId;

    public MomentDBEvent(int type, NMoment moment) {
        this.type = type;
        this.moment = moment;
        this.momentId = moment != null ? moment.id : null;
    }
}
