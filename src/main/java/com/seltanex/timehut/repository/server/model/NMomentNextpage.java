package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.NMoment;

import java.util.List;

/**
 * One page of moments; next_page is the page to ask for next, 0 when this was the last.
 */
public class NMomentNextpage extends BasicModel {
    public List<NMoment> list;
    public int next_page;

    @Override
    public void init() {
        if (list != null) {
            for (NMoment moment : list) {
                moment.init();
            }
        }
    }
}
