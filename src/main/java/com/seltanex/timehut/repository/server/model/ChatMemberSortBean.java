/*
 * Builds a request body that holds ids under a nested user object. A non-null id list is copied
 * into a new ArrayList; a null list leaves close_family_ids null.
 */
package com.seltanex.timehut.repository.server.model;

import java.util.ArrayList;
import java.util.List;

public class ChatMemberSortBean {
    public ChatMemberSortUser user;

    public ChatMemberSortBean(List<String> ids) {
        user=new ChatMemberSortUser();
        if (ids!=null) {
            user.close_family_ids=new ArrayList<>();
            for (String id:ids)
                user.close_family_ids.add(id);
        }
    }

    public class ChatMemberSortUser {
        List<String> close_family_ids;
    }
}
