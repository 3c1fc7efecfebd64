package com.seltanex.timehut.models.event;

/**
 * An IM notice that an invitation changed; type tells which kind of notice it was.
 */
public class IMNotifyToRefreshInviteStateEvent {
    public int type;

    public IMNotifyToRefreshInviteStateEvent(int type) {
        this.type = type;
    }
}
