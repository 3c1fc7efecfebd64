package com.seltanex.timehut.views.familytree.events;

import com.seltanex.timehut.models.CommentModel;
import com.seltanex.timehut.repository.server.model.LikesModel;

import java.util.List;

/**
 * The likes (cmts null) or the comments of a timeline or feed item changed.
 */
public class FeedOrTimelineLikeAndCmtRefreshEvent {
    public List<LikesModel> likes;
    public boolean isMeLike;
    public List<CommentModel> cmts;
}
