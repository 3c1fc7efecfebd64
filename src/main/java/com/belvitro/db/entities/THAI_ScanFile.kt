package com.belvitro.db.entities

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.File

/**
 * One scan result of a photo: one row per face found (or one row with face_count 0), keyed by the
 * file path and the engine that scanned it (scan_type, a THAI_ScanType name).
 */
@DatabaseTable(tableName = "thai_scan_file")
class THAI_ScanFile() {

    @DatabaseField(generatedId = true)
    var id: Int? = null

    @DatabaseField(index = true)
    var path: String? = null

    @DatabaseField
    var scan_type: String? = null

    /**
     * Faces found in the whole photo, the same on every row of the photo.
     */
    @DatabaseField
    var face_count: Int = 0

    @DatabaseField
    var face_position: String? = null

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    var face_feature: ByteArray? = null

    @DatabaseField
    var face_age: Int? = null

    /**
     * "male" or "female".
     */
    @DatabaseField
    var face_gender: String? = null

    /**
     * When the photo was taken (the file's time), in milliseconds.
     */
    @DatabaseField(index = true)
    var taken_time: Long = 0

    constructor(path: String, scan_type: String) : this() {
        this.path = path
        this.scan_type = scan_type
        this.taken_time = File(path).lastModified()
    }
}
