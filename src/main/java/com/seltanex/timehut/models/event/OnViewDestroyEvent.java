package com.seltanex.timehut.models.event;

/**
 * The hosting screen is being destroyed; holders release what they hold.
 */
public class OnViewDestroyEvent {
}
