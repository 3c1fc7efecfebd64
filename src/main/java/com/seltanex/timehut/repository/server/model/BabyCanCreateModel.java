package com.seltanex.timehut.repository.server.model;

/**
 * Whether the user may create another baby (babies/check), and if not, why.
 */
public class BabyCanCreateModel {
    public boolean can_create;
    public String message;
}
