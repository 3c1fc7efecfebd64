package com.seltanex.timehut.repository.server.model;

import java.util.Date;

/**
 * One like on an album (event), a moment or a tag, and who gave it.
 */
public class LikesModel {
    public long user_id;
    public String display_name;
    public String profile_picture;
    public Date created_at;
    public String collection_id;
    public String event_id;
}
