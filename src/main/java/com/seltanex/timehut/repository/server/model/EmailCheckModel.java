package com.seltanex.timehut.repository.server.model;

/**
 * Reply of users/login_available. result is true when the login (phone or e-mail) is still free,
 * i.e. no account uses it yet.
 */
public class EmailCheckModel {
    public boolean result;
    public boolean has_password;
    public String user_name;
    public String profile_picture;
    /**
     * False for an account that a relative created and its owner has not claimed yet. Absent
     * means an ordinary account.
     */
    public Boolean adopted;

    public boolean isAdopted() {
        return adopted == null || adopted;
    }
}
