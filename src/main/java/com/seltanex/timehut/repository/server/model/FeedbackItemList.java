package com.seltanex.timehut.repository.server.model;

import java.util.Date;
import java.util.List;

/**
 * One page of the user's feedbacks with the team's replies.
 */
public class FeedbackItemList {
    public List<FeedbackItem> list;
    public int next_page;

    public static class FeedbackItem {
        public long id;
        public String content;
        public String category;
        public String reply_to;
        public Date created_at;
    }
}
