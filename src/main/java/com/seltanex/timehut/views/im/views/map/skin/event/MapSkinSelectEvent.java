package com.seltanex.timehut.views.im.views.map.skin.event;

import com.seltanex.timehut.views.im.views.map.skin.model.MapSkin;

/**
 * A map skin was picked in MapSkinSelectView.
 */
public class MapSkinSelectEvent {
    public MapSkin mapSkin;

    public MapSkinSelectEvent(MapSkin mapSkin) {
        this.mapSkin = mapSkin;
    }
}
