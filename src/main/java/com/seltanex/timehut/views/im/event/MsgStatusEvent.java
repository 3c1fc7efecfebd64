package com.seltanex.timehut.views.im.event;

/**
 * A message of the conversation sessionId changed its state (sent, failed).
 */
public class MsgStatusEvent {
    public String sessionId;

    public MsgStatusEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
