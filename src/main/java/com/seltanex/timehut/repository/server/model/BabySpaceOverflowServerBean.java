package com.seltanex.timehut.repository.server.model;

/**
 * Why a baby's moments are hidden (vips/overflow): space used against the free space, and when the
 * hidden moments will be removed (seconds, 0 if never).
 */
public class BabySpaceOverflowServerBean {
    public String tips;
    public long space_used;
    public long total_space;
    public long remove_date;
}
