package com.seltanex.timehut.repository.server.model;

/**
 * Why the account's content is blocked and whom to call about it.
 */
public class UserBlockedInfo {
    public String reason;
    public String telephone;
}
