/*
 * Copies the given family ids into a new list nested under user.timeline_family_ids, so the object
 * serializes as a user wrapper around that list; a null argument leaves the list null.
 */
package com.seltanex.timehut.repository.server.model;

import java.util.ArrayList;
import java.util.List;

public class TimelineMemberSortBean {
    public MemberSortUser user = new MemberSortUser();

    public class MemberSortUser{
        List<String> timeline_family_ids;
    }

    public TimelineMemberSortBean(List<String> family_ids){
        if (family_ids != null){
            user.timeline_family_ids = new ArrayList<>();
            for (String id : family_ids){
                user.timeline_family_ids.add(id);
            }
        }
    }
}
