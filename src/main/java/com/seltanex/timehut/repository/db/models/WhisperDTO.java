package com.seltanex.timehut.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A voice note recorded for a letter, kept until its upload is done.
 */
@DatabaseTable(tableName = "whispers")
public class WhisperDTO {
    @DatabaseField(id = true) public String id;
    @DatabaseField(index = true) public String time_capsule_id;
    @DatabaseField public String local_path;
}
