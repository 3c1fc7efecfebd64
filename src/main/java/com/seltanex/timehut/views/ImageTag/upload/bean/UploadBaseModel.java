package com.seltanex.timehut.views.ImageTag.upload.bean;

import com.seltanex.timehut.models.NMoment;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the list of picked photos before upload: a day with its photos; expanded shows all
 * of them instead of the first row.
 */
public class UploadBaseModel {
    /** Start of the day, in milliseconds. */
    public long day;
    public List<NMoment> moments = new ArrayList<>();
    public boolean expanded;

    public UploadBaseModel(long day) {
        this.day = day;
    }
}
