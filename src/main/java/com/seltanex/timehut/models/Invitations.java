package com.seltanex.timehut.models;

/**
 * An invitation to follow a baby.
 */
public class Invitations {
    public long id;
    public Baby baby;
}
