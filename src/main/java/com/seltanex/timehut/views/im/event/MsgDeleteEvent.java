package com.seltanex.timehut.views.im.event;

/**
 * A message of the conversation sessionId was deleted.
 */
public class MsgDeleteEvent {
    public String sessionId;

    public MsgDeleteEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
