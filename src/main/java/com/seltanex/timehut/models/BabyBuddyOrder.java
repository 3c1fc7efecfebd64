package com.seltanex.timehut.models;

import java.util.List;

/**
 * The user's saved display order: baby ids and buddy ids, first shown first.
 */
public class BabyBuddyOrder {
    public List<Long> babyOrder;
    public List<Long> buddyOrder;
}
