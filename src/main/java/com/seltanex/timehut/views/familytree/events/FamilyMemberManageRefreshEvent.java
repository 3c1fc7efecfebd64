package com.seltanex.timehut.views.familytree.events;

/**
 * The family management page should reload.
 */
public class FamilyMemberManageRefreshEvent {
}
