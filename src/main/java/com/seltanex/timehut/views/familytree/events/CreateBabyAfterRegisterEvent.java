package com.seltanex.timehut.views.familytree.events;

/**
 * Sticky: a baby was created right after sign-up.
 */
public class CreateBabyAfterRegisterEvent {
}
