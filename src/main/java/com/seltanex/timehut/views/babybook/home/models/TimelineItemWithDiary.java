package com.seltanex.timehut.views.babybook.home.models;

import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.repository.server.model.LikesModel;

import java.util.List;

/**
 * A diary row of a timeline: its author, the child's age on the day, and its likes.
 */
public class TimelineItemWithDiary extends TimelineItemWithEventBase {

    public TimelineItemWithDiary(NEvents data) {
        super(data);
    }

    /** Who wrote it, e.g. "Mom&Dad". */
    public String getAuthor() {
        return data.getHomeListRelationShowStr();
    }

    /** The child's age on the diary's day, "" when unknown. */
    public String getBirthdayAgeStr() {
        return data.getAlbumAgeDate();
    }

    public void setLikes(List<LikesModel> likes) {
        data.likes = likes;
        data.likes_count = likes != null ? likes.size() : 0;
    }

    public void setMyLiked(boolean isLike) {
        data.isLike = isLike;
    }
}
