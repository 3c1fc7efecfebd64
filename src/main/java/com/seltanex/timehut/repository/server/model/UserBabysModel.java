package com.seltanex.timehut.repository.server.model;

import java.util.Date;

/**
 * A baby of another user, with the current user's standing towards it in state: "addable",
 * "family", "follower" or "requested".
 */
public class UserBabysModel {
    public String id;
    public String name;
    public String gender;
    public Date birthday;
    public String state;
    public Avatar avatar;

    public static class Avatar {
        public String rounded;
    }

    public Date getBirthday() {
        return birthday;
    }

    public boolean isBoy() {
        return "male".equals(gender);
    }

    public boolean isGirl() {
        return "female".equals(gender);
    }
}
