package com.seltanex.timehut.views.baby.HeightAndWeight;

import java.util.Date;

/**
 * One height and/or weight record of a child: cm and kg (0 when not measured) and when.
 */
public class HeightAndWeightBean {
    public long baby_id;
    public float height;
    public float weight;
    /** Milliseconds. */
    public long taken_at_gmt;

    public Date getRecordDate() {
        return new Date(taken_at_gmt);
    }
}
