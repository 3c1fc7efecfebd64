package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.List;

/**
 * Body of PUT tagging_records/batches: new field values for one tagging record.
 */
public class ModifyTagForServer {
    public long baby_id;
    public String tagging_record_id;
    public List<TagEntity.TagAttribute> tag_field_info;

    public ModifyTagForServer(long babyId, String taggingRecordId, TagEntity entity) {
        this.baby_id = babyId;
        this.tagging_record_id = taggingRecordId;
        this.tag_field_info = entity != null ? entity.tag_field_info : null;
    }
}
