package com.seltanex.timehut.models.event;

import com.seltanex.timehut.models.User;

/**
 * The signed-in user was replaced or changed.
 */
public class UpdateUserEvent {
    public User user;

    public UpdateUserEvent(User user) {
        this.user = user;
    }
}
