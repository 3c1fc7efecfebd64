package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * One page of moments the server suspects were put under the wrong baby.
 */
public class NMomentMistakes {
    public List<NMoment> list;
    public int next_page;
}
