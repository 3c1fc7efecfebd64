package com.seltanex.timehut.views.familytree.model;

/**
 * A family invitation the server created; url is the link the invitee opens.
 */
public class MemberInvitationBean {
    public long id;
    public String url;
}
