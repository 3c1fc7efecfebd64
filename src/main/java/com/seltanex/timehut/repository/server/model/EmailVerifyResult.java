package com.seltanex.timehut.repository.server.model;

/**
 * Whether the user's e-mail address has been confirmed.
 */
public class EmailVerifyResult {
    public String email;
    public boolean verified;
}
