package com.seltanex.timehut.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An event made on the device (local_id, a UUID) and the id the server gave it.
 */
@DatabaseTable(tableName = "event_uuid_mapping")
public class EventUUIDMappingDTO {
    @DatabaseField(id = true) public String local_id;
    @DatabaseField(index = true) public String remote_id;

    public EventUUIDMappingDTO() {
    }

    public EventUUIDMappingDTO(String local_id, String remote_id) {
        this.local_id = local_id;
        this.remote_id = remote_id;
    }
}
