package com.seltanex.timehut.views.familytree.followlist.model;

/**
 * Answer of GET family_invitations/all?family=false. The app reads nothing from it.
 */
public class FamilyInvitationModel {
}
