package com.belvitro.db

import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile
import com.belvitro.scan.THAI_ScanType
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.SelectArg
import java.io.File

/**
 * The AI's stored data: the scan results of photos and the collected face features of people.
 * The database opens on first use.
 */
class THAI_DBHelper private constructor() {

    companion object {
        /**
         * Features kept per person; once reached, no more are collected.
         */
        private const val MAX_PERSON_FEATURES = 10

        @JvmField
        val instance = THAI_DBHelper()

        @JvmStatic
        fun getInstance(): THAI_DBHelper = instance
    }

    private var db: THAI_DB? = null

    @Synchronized
    private fun openDB(): THAI_DB {
        if (db == null) {
            db = THAI_DB()
        }
        return db!!
    }

    private fun scanFileDao(): Dao<THAI_ScanFile, Int> = openDB().scanFileDAO!!

    private fun collectionDao(): Dao<THAI_CollectionEntity, Int> = openDB().collectionDAO!!

    /**
     * Every stored row of the photo, whatever engine scanned it.
     */
    fun checkPhotoHasScaned(filePath: String): List<THAI_ScanFile>? {
        return scanFileDao().queryBuilder().where().eq("path", SelectArg(filePath)).query()
    }

    fun getPhotoInfosByPath(filePath: String, scanType: THAI_ScanType): List<THAI_ScanFile>? {
        return scanFileDao().queryBuilder().where()
            .eq("path", SelectArg(filePath))
            .and().eq("scan_type", SelectArg(scanType.name))
            .query()
    }

    /**
     * A row with the id of an existing row replaces it.
     */
    fun savePhotoInfoToDB(fileInfo: THAI_ScanFile) {
        scanFileDao().createOrUpdate(fileInfo)
    }

    /**
     * Photos with faces taken at or after the given time, newest first.
     */
    fun getFacePhotosTakenSince(since: Long): List<THAI_ScanFile> {
        return scanFileDao().queryBuilder().orderBy("taken_time", false).where()
            .gt("face_count", SelectArg(0))
            .and().ge("taken_time", SelectArg(since))
            .query()
    }

    /**
     * Drops the results of local photos that are no longer on the device.
     */
    fun optimizationDBData() {
        val dao = scanFileDao()
        val gone = ArrayList<Int>()
        for (row in dao.queryForAll()) {
            val path = row.path
            if (path != null && path.startsWith("/") && !File(path).exists()) {
                row.id?.let { gone.add(it) }
            }
        }
        if (gone.isNotEmpty()) {
            dao.deleteIds(gone)
        }
    }

    fun needInsertPersonalFeature(id: String): Boolean {
        val count = collectionDao().queryBuilder().where().eq("id", SelectArg(id)).countOf()
        return count < MAX_PERSON_FEATURES
    }

    fun getPersonAllFeature(id: String): List<THAI_CollectionEntity>? {
        return collectionDao().queryBuilder().where().eq("id", SelectArg(id)).query()
    }

    fun savePersonFeatureToDB(entity: THAI_CollectionEntity) {
        collectionDao().create(entity)
    }
}
