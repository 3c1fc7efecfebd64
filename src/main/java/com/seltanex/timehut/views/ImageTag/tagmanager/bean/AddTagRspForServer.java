package com.seltanex.timehut.views.ImageTag.tagmanager.bean;

import java.util.List;

/**
 * Reply of POST tagging_records: one record per tag put on a moment, in the order sent.
 */
public class AddTagRspForServer {
    public List<TaggingRecord> tagging_records;

    public static class TaggingRecord {
        public String tag_record_id;
        public String moment_id;
        public TagEntity tag;
    }
}
