package com.seltanex.timehut.views.invite.event;

/**
 * An invitation was accepted or refused.
 */
public class InvitationDealEvent {
}
