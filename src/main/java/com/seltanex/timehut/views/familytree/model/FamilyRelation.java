package com.seltanex.timehut.views.familytree.model;

import java.util.List;

/**
 * Detail of one member's account as seen from another user, with that member's own family.
 */
public class FamilyRelation extends UserEntity {
    public List<UserEntity> families;
}
