package com.seltanex.timehut.views.invite.model;

import com.seltanex.timehut.models.IMember;

import java.util.List;

/**
 * What an invitation shares: either one member (user_id) with the permission and relation the
 * invitee gets for that member, or the whole set (babies) with a default permission.
 */
public class InviteBabyPermissionBean {
    public String user_id;
    public String permission;
    public String relation;
    public List<InviteBabyPermissionBean> babies;

    public InviteBabyPermissionBean(IMember member) {
        user_id = member != null ? member.getMId() : null;
    }

    public InviteBabyPermissionBean(List<InviteBabyPermissionBean> babies) {
        this.babies = babies;
    }

    public InviteBabyPermissionBean(String permission, List<InviteBabyPermissionBean> babies) {
        this.permission = permission;
        this.babies = babies;
    }
}
