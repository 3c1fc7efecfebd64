package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.MapMoment;

import java.util.List;

/**
 * The moments behind a share link (shares/{id}) and the title the sharer gave them.
 */
public class MomentsShareServerBean {
    public String title;
    public List<MapMoment> moments;
}
