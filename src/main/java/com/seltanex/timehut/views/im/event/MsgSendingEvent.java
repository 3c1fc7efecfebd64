package com.seltanex.timehut.views.im.event;

/**
 * A message of the conversation sessionId is being sent.
 */
public class MsgSendingEvent {
    public String sessionId;

    public MsgSendingEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
