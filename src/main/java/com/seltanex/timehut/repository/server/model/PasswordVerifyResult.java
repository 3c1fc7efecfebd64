package com.seltanex.timehut.repository.server.model;

/**
 * Whether the current password sent for checking was right.
 */
public class PasswordVerifyResult {
    public boolean result;
}
