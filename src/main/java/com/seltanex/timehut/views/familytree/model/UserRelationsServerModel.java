package com.seltanex.timehut.views.familytree.model;

import java.util.List;

/**
 * A user's family relations as the server lists them.
 */
public class UserRelationsServerModel {
    public List<UserRelation> list;
}
