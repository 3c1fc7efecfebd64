package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.List;

/**
 * Body of POST tagging_records: the tags to record for a baby, grouped by moment.
 */
public class AddTagForServer {
    public long baby_id;
    public List<AddTagForServerBean> moments;

    public AddTagForServer(long babyId, List<AddTagForServerBean> moments) {
        this.baby_id = babyId;
        this.moments = moments;
    }
}
