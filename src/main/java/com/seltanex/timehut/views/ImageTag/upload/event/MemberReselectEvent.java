package com.seltanex.timehut.views.ImageTag.upload.event;

import com.seltanex.timehut.models.IMember;

import java.util.List;

/**
 * The members chosen to receive a photo.
 */
public class MemberReselectEvent {
    public List<IMember> members;

    public MemberReselectEvent(List<IMember> members) {
        this.members = members;
    }
}
