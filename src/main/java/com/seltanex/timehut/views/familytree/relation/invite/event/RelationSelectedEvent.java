package com.seltanex.timehut.views.familytree.relation.invite.event;

/**
 * A relation was picked.
 */
public class RelationSelectedEvent {
}
