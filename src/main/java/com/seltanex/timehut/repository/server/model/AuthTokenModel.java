package com.seltanex.timehut.repository.server.model;

/**
 * The new token the server issues after a password change.
 */
public class AuthTokenModel {
    public String auth_token;
}
