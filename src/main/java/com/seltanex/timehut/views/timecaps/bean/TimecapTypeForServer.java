package com.seltanex.timehut.views.timecaps.bean;

import java.util.List;

/**
 * The kinds of letters the server offers for a baby (babies/{id}/time_capsules/types).
 */
public class TimecapTypeForServer {
    public List<TimecapEntity> types;
}
