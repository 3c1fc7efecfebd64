package com.seltanex.timehut.views.milestone.bean;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * A growth event of a baby (a milestone with a caption, text and its moments). taken_at_gmt is in
 * seconds.
 */
public class GrowthEvent {
    public String id;
    public long baby_id;
    public long taken_at_gmt;
    public String type;
    public String caption;
    public String content;
    public String privacy;
    public List<NMoment> moments;
}
