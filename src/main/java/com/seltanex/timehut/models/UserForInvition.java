package com.seltanex.timehut.models;

/**
 * A person who can be invited: a user or an address-book contact.
 */
public class UserForInvition {
    public long id;
    public String display_name;
    public String profile_picture;
    public String email;

    public String getName() {
        return display_name;
    }

    public String getEmail() {
        return email;
    }
}
