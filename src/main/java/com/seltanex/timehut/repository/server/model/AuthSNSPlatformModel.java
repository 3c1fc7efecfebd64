package com.seltanex.timehut.repository.server.model;

/**
 * A third-party account (facebook, wechat, ...) connected to the user.
 */
public class AuthSNSPlatformModel {
    public long id;
    public String provider;
    public String name;
    public boolean disconnectable;
}
