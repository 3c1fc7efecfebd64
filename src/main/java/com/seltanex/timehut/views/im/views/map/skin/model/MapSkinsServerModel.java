package com.seltanex.timehut.views.im.views.map.skin.model;

import java.util.List;

/**
 * The map skins the server offers.
 */
public class MapSkinsServerModel {
    public List<MapSkin> themes;
}
