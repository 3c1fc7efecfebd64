package com.seltanex.timehut.views.familytree.followlist.event;

/**
 * Someone new follows the user.
 */
public class NewFollowEvent {
}
