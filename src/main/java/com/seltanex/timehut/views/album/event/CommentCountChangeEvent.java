package com.seltanex.timehut.views.album.event;

/**
 * The comment count of a moment (or tag) changed by count. type 0 is a moment.
 */
public class CommentCountChangeEvent {
    public int type;
    public String id;
    public int count;

    public CommentCountChangeEvent(int type, String id, int count) {
        this.type = type;
        this.id = id;
        this.count = count;
    }
}
