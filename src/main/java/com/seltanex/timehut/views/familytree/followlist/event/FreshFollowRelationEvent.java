package com.seltanex.timehut.views.familytree.followlist.event;

/**
 * The relations with followers changed.
 */
public class FreshFollowRelationEvent {
}
