package com.seltanex.timehut.repository.server.model;

/**
 * A share link for a moment or an album, with the texts to send along with it.
 */
public class NEventsShareUrl {
    public String url;
    public String topic;
    public String app_message_title;
    public String app_message_description;
    public String timeline_title;
}
