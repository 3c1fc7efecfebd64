package com.seltanex.timehut.repository.server.model;

/**
 * The newest app version the server knows of.
 */
public class VersionInfo {
    public int version_code;
    public String version_name;
    public String description;
    public String url;
    public boolean force;
}
