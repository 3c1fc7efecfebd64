package com.seltanex.timehut.views.milestone.bean;

import java.util.HashMap;

/**
 * Reply of POST baby_moment_tag_attrs: the baby's settings for one tag after the change.
 */
public class TagModifyForServer {
    public String id;
    public long baby_id;
    public String tag_id;
    public String tag_name;
    public String tag_desc;
    public String type;
    public String privacy;
    public HashMap<String, String> tag_day_desc;
}
