package com.seltanex.timehut.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A local file's upload: the server key it goes to and whether the upload finished, so an
 * interrupted upload resumes under the same key and a finished one is not repeated.
 */
@DatabaseTable(tableName = "multi_upload_process")
public class MultiUploadProcessDTO {
    @DatabaseField(id = true) public String local_path;
    @DatabaseField public String client_id;
    @DatabaseField public String upload_key;
    @DatabaseField public boolean uploaded;
}
