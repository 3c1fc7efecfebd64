package com.seltanex.timehut.views.pig2019.beans;

/**
 * What the family lately uploaded to one member's timeline (user/upload_actions, by member id):
 * count moments of type from the user from_user_id, the last at updated_at (seconds).
 */
public class TimeLineUpdateMsg {
    public String message;
    public String type;
    public int count;
    public long from_user_id;
    public long updated_at;
}
