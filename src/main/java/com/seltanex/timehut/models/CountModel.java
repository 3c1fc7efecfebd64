package com.seltanex.timehut.models;

/**
 * A single count returned by the server, null when the server sent none.
 */
public class CountModel {
    public Integer count;
}
