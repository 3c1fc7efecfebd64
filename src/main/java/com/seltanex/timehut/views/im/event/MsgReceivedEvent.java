package com.seltanex.timehut.views.im.event;

/**
 * New messages arrived in the conversation sessionId.
 */
public class MsgReceivedEvent {
    public String sessionId;

    public MsgReceivedEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
