/*
 * Carries a member's newly shared location from THLocation.update to EventBus subscribers, keyed
 * by chat account.
 */
package com.seltanex.timehut.views.im.event;

import com.seltanex.timehut.views.im.model.CustomLocation;

/**
 * A member's shared location changed (THLocation.update).
 */
public class CustomLocationUpdateEvent {
    /**
     * The chat account that shared it, the same key THLocation.getMap looks up.
     */
    public String sessionId;
    public CustomLocation cl;

    public CustomLocationUpdateEvent(String sessionId, CustomLocation cl) {
        this.sessionId = sessionId;
        this.cl = cl;
    }
}
