package com.seltanex.timehut.views.invite.model;

/**
 * JSON body of POST family_invitations: who is invited and with which permission on the
 * inviter's album.
 */
public class PostInvitationBean {
    public InnerFamilyInvitation family_invitation;

    public static class InnerFamilyInvitation {
        public String invitee_id;
        public String permission;
    }
}
