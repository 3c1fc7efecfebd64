package com.seltanex.timehut.views.diary.events;

import com.seltanex.timehut.models.CommentModel;

/**
 * A comment of the open diary was tapped to answer it.
 */
public class ReplyCmtsEvent {
    public CommentModel cmt;

    public ReplyCmtsEvent(CommentModel cmt) {
        this.cmt = cmt;
    }
}
