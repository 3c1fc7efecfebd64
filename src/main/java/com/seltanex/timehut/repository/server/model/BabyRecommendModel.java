package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.BuddySearch;

/**
 * One entry of the discovery list.
 */
public class BabyRecommendModel {
    public BuddySearch baby;
}
