package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.NMomentDeleted;

import java.util.List;

/**
 * One page of a baby's deleted moments.
 */
public class RecyledBin {
    public int current_page;
    public int next_page;
    public List<NMomentDeleted> moments;
}
