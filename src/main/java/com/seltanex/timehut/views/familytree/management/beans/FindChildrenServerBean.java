package com.seltanex.timehut.views.familytree.management.beans;

import com.seltanex.timehut.models.IMember;
import com.seltanex.timehut.views.familytree.model.UserEntity;

import java.util.List;

/**
 * One hit of GET discovery/family_search: the account found (owner) and its children and pets.
 * baby is true when the id searched for was a child's own id; can_add is false when the user is
 * already family of the owner. The l_ fields are filled by the app before it asks to join.
 */
public class FindChildrenServerBean {
    public UserEntity owner;
    public List<UserEntity> children;
    public boolean baby;
    public boolean can_add;

    public transient boolean l_isFamily;
    public transient List<String> l_SelectedBabies;

    public boolean isBaby() {
        return baby;
    }

    public IMember getOwner() {
        return owner;
    }

    public List<UserEntity> getChildren() {
        return children;
    }

    public boolean canAdd() {
        return can_add;
    }
}
