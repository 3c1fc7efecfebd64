package com.seltanex.timehut.repository.server.model;

/**
 * How many suspect moments a baby has of one kind.
 */
public class NMomentMistakesCount {
    public String type;
    public int count;
}
