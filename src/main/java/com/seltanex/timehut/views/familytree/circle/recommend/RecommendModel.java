package com.seltanex.timehut.views.familytree.circle.recommend;

import com.seltanex.timehut.views.invite.beans.InvitationForFamiHouse;

/**
 * One row of the family recommendations: an invitation waiting for the user.
 */
public class RecommendModel {
    public InvitationForFamiHouse.Invitation invitation;

    public RecommendModel(InvitationForFamiHouse.Invitation invitation) {
        this.invitation = invitation;
    }
}
