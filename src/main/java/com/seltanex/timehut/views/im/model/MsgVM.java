package com.seltanex.timehut.views.im.model;

/**
 * A chat message as the chat list shows it; a location message carries the location it shared.
 */
public class MsgVM {
    /** The chat account of the conversation the message belongs to. */
    public String sessionId;
    public CustomLocation cl;
}
