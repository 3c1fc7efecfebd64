package com.seltanex.timehut.repository.server.model;

/**
 * The weather where a letter was written.
 */
public class Weather {
    public int code;
    public String text;
}
