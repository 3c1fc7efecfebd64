package com.seltanex.timehut.repository.server.model;

/**
 * The connected accounts as saved in preferences: a JSON object keyed by provider.
 */
public class AuthSNSPlatformFromSpModel {
    public AuthSNSPlatformModel facebook;
    public AuthSNSPlatformModel weibo;
    public AuthSNSPlatformModel qq_connect;
    public AuthSNSPlatformModel wechat;
}
