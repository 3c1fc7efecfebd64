package com.seltanex.timehut.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * When a moment (by client_id) was handed to the uploader, in milliseconds.
 */
@DatabaseTable(tableName = "upload_time")
public class UploadTimeDTO {
    @DatabaseField(id = true) public String client_id;
    @DatabaseField(index = true) public long baby_id;
    @DatabaseField public long time;
}
