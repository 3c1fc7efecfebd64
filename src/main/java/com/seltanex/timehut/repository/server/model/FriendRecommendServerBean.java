package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.BuddySearch;

import java.util.List;

/**
 * One page of babies recommended as friends.
 */
public class FriendRecommendServerBean {
    public List<BuddySearch> list;
    public int next_page;
}
