package com.seltanex.timehut.views.familytree.relation.bean;

import java.util.List;

/**
 * The relation keys the server counts as relatives rather than family (GET
 * user_follows/close_relations).
 */
public class RelativeRelationServerModel {
    public List<String> list;
}
