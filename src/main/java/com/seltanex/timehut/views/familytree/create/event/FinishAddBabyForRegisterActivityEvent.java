package com.seltanex.timehut.views.familytree.create.event;

/**
 * Closes the sign-up screen for adding a baby.
 */
public class FinishAddBabyForRegisterActivityEvent {
}
