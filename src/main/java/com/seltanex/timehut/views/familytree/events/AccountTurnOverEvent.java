package com.seltanex.timehut.views.familytree.events;

/**
 * A member's account was handed over to its owner.
 */
public class AccountTurnOverEvent {
}
