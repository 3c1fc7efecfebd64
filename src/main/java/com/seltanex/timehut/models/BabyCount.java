package com.seltanex.timehut.models;

/**
 * Moment counts of one baby, as the server reports them.
 */
public class BabyCount {
    public int pictures;
    public int videos;
    public int texts;
    public int audios;
}
