package com.seltanex.timehut.repository.db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The number of faces found in a local photo, cached by its path.
 */
@DatabaseTable(tableName = "face_detection")
public class FaceDetectionDTO {
    @DatabaseField(id = true) public String path;
    @DatabaseField public int faceCount;

    public FaceDetectionDTO() {
    }

    public FaceDetectionDTO(String path, int faceCount) {
        this.path = path;
        this.faceCount = faceCount;
    }
}
