package com.seltanex.timehut.repository.server.model;

import com.seltanex.timehut.models.User;

import java.util.List;

/**
 * One page of users found by users/search.
 */
public class SearchUserResult {
    public List<User> list;
    public int next_page;
}
