package com.seltanex.timehut.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A hint bar shown above the timeline or the chat list. path is the link a tap opens; a
 * persistent hint stays after it was tapped.
 */
@DatabaseTable(tableName = "notification_hint")
public class NotificationHintDTO {
    @DatabaseField(id = true) public String id;
    @DatabaseField public int type;
    @DatabaseField(index = true) public long baby_id;
    @DatabaseField public String source;
    @DatabaseField public String message;
    @DatabaseField public String icon;
    @DatabaseField public int iconResID;
    @DatabaseField public String button_name;
    @DatabaseField public String color;
    @DatabaseField public String path;
    @DatabaseField public boolean can_close;
    @DatabaseField public boolean persistent;
}
