/*
 * Maps one row of the thai_collection table through ORMLite, keyed by the generated db_id, so one
 * person id can hold several feature rows, which THAI_DBHelper counts against its per-person
 * limit.
 */
package com.belvitro.db.entities

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One collected face feature of a person (id is the member id), used to recognise the person in
 * other photos.
 */
@DatabaseTable(tableName = "thai_collection")
class THAI_CollectionEntity() {

    /**
     * ORMLite fills this when the row is created; the secondary constructor leaves it null, so
     * each saved feature adds a new row.
     */
    @DatabaseField(generatedId = true)
    var db_id: Int? = null

    /**
     * Indexed because feature lookups and counts filter by this column.
     */
    @DatabaseField(index = true)
    var id: String? = null

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    var face_feature: ByteArray? = null

    @DatabaseField
    var face_age: Int? = null

    @DatabaseField
    var face_gender: String? = null

    @DatabaseField
    var confidence: Int = 0

    @DatabaseField
    var scan_type: String? = null

    constructor(
        id: String,
        face_feature: ByteArray?,
        face_age: Int?,
        face_gender: String?,
        confidence: Int,
        scan_type: String?
    ) : this() {
        this.id = id
        this.face_feature = face_feature
        this.face_age = face_age
        this.face_gender = face_gender
        this.confidence = confidence
        this.scan_type = scan_type
    }
}
