/*
 * Holds a list of UserFollow entries, each pairing a follow id with a user.
 */
package com.seltanex.timehut.views.familytree.followlist.model;

import java.util.List;

/**
 * The user's followers.
 */
public class UserFollowServerModel {
    public List<UserFollow> list;

    public UserFollowServerModel(List<UserFollow> list) {
        this.list = list;
    }
}
