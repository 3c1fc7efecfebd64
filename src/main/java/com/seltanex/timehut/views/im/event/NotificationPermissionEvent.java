package com.seltanex.timehut.views.im.event;

/**
 * Whether the app may show notifications, so chat messages can reach the user.
 */
public class NotificationPermissionEvent {
    public boolean authorized;

    public NotificationPermissionEvent(boolean authorized) {
        this.authorized = authorized;
    }
}
