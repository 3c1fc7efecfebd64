package com.seltanex.timehut.views.familytree.followlist.model;

import com.seltanex.timehut.views.familytree.model.UserEntity;

/**
 * Someone who follows the user's album without being family.
 */
public class UserFollow {
    public long id;
    public UserEntity user;

    public UserFollow(long id, UserEntity user) {
        this.id = id;
        this.user = user;
    }
}
