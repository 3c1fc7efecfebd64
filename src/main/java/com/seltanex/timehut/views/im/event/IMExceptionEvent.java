package com.seltanex.timehut.views.im.event;

/**
 * The state of the connection to the chat service: exception when it is lost, desc the text to
 * show.
 */
public class IMExceptionEvent {
    public boolean exception;
    public String desc;

    public IMExceptionEvent(boolean exception, String desc) {
        this.exception = exception;
        this.desc = desc;
    }
}
