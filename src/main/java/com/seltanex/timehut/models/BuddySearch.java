package com.seltanex.timehut.models;

/**
 * A baby found by a search or listed as a recommendation.
 */
public class BuddySearch extends Baby {
}
