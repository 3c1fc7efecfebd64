package com.seltanex.timehut.views.invite.beans;

import com.seltanex.timehut.views.familytree.model.UserEntity;

import java.util.Date;
import java.util.List;

/**
 * The family invitations waiting for the signed-in user (GET family_invitations).
 */
public class InvitationForFamiHouse {
    public List<Invitation> family_invitations;

    /**
     * One invitation. user is who sent it; babies are the members it shares. apply is true when
     * the sender asks to join the user's family instead of inviting the user into theirs. relation
     * is how the receiver is related to the sender as the sender set it.
     */
    public static class Invitation {
        public long id;
        public UserEntity user;
        public String relation;
        public String permission;
        public boolean family;
        public boolean apply;
        public String note;
        public List<UserEntity> babies;
        public Date created_at;
    }
}
