package com.seltanex.timehut.models;

/**
 * A friend baby of one of the user's babies.
 */
public class BabyFriend {
    public long friend_id;
    public long baby_id;
}
