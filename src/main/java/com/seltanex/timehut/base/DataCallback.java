package com.seltanex.timehut.base;

/**
 * Result callback used between UI and helpers: one value on success plus optional extras.
 */
public interface DataCallback<T> {
    void dataLoadSuccess(T data, Object... others);

    void dataLoadFail(Object... others);
}
