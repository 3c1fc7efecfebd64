package com.seltanex.timehut.models;

import android.text.TextUtils;

import com.seltanex.timehut.repository.provider.MemberProvider;
import com.seltanex.timehut.repository.server.model.LikesModel;

import java.util.Date;

/**
 * A comment or a like on an event, moment or tag. The server returns both kinds in one list;
 * type tells them apart.
 */
public class CommentModel {
    public static final String TYPE_LIKE = "like";

    public long id;
    public long user_id;
    public String type;
    public String content;
    public Date created_at;
    public boolean active = true;
    public String display_name;
    public String profile_picture;
    public String relationship;
    public long reply_to_id;
    public String reply_to_name;
    public String event_id;
    public String moment_id;

    public boolean isTypeLike() {
        return TYPE_LIKE.equals(type);
    }

    /**
     * True for a comment on the event itself, false for one on a moment inside it.
     */
    public boolean isEventComment() {
        return TextUtils.isEmpty(moment_id);
    }

    /**
     * How the commenter is called in a reply prompt: the server's relationship text, else the
     * name of the family member who wrote it.
     */
    public String getRelationship() {
        if (!TextUtils.isEmpty(relationship))
            return relationship;
        IMember member = MemberProvider.getInstance().getMemberById(String.valueOf(user_id));
        return member != null ? member.getMDisplayName() : null;
    }

    /**
     * The name of the person this comment replies to, or null for a top-level comment.
     */
    public String getReply() {
        return reply_to_id > 0 ? reply_to_name : null;
    }

    public LikesModel createLike() {
        LikesModel like = new LikesModel();
        like.user_id = user_id;
        like.display_name = display_name;
        like.profile_picture = profile_picture;
        like.created_at = created_at;
        like.event_id = event_id;
        return like;
    }
}
