package com.seltanex.timehut.views.im.views.map.skin.model;

/**
 * A map look the server offers: its style id for each map SDK, its name and a preview picture.
 */
public class MapSkin {
    public String id;
    public String mapboxId;
    public String name;
    public String cover;
}
