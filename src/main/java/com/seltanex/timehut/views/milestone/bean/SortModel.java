package com.seltanex.timehut.views.milestone.bean;

/**
 * Base of cached models kept in time order: timeKey holds the model's time in milliseconds.
 * init() prepares the model for storage; setTimeKey() fills timeKey from the model's own time.
 */
public abstract class SortModel {
    public long timeKey;

    public abstract void init();

    public abstract void setTimeKey();
}
