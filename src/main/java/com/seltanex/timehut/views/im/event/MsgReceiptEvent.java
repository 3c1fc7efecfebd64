package com.seltanex.timehut.views.im.event;

/**
 * The other side of the conversation sessionId read the messages sent to them.
 */
public class MsgReceiptEvent {
    public String sessionId;

    public MsgReceiptEvent(String sessionId) {
        this.sessionId = sessionId;
    }
}
