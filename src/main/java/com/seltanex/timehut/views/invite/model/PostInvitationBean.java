package com.seltanex.timehut.views.invite.model;

import java.util.List;

/**
 * JSON body of POST family_invitations: into whose family (user_id, the inviter's own when null)
 * who is invited, as family or friend, with which relation and permission on that album, and the
 * children's albums shared with it (each with its own relation and permission).
 */
public class PostInvitationBean {
    public String user_id;
    public InnerFamilyInvitation family_invitation;

    public static class InnerFamilyInvitation {
        public String invitee_id;
        public String permission;
        public String relation;
        public Boolean family;
        public List<InviteBabyPermissionBean> babies;
    }
}
