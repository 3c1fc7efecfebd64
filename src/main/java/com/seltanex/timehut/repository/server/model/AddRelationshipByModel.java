package com.seltanex.timehut.repository.server.model;

/**
 * The member who added a relationship.
 */
public class AddRelationshipByModel {
    public String display_name;
}
