package com.seltanex.timehut.models.event;

/**
 * The signed-in user's family list was refreshed from the server.
 */
public class FamilyRelationRefreshSuccessEvent {
}
