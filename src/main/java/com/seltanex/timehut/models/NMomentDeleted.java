package com.seltanex.timehut.models;

/**
 * A moment listed in the recycle bin.
 */
public class NMomentDeleted extends NMoment {
}
