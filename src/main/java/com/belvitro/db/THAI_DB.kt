/*
 * Opens the ORMLite-backed SQLite database for scanned files and collected face features, creating
 * both tables on first open. On any version change it drops and recreates both tables. Each DAO is
 * fetched on first access and cached in its property, and close clears both so the next access
 * calls getDao again. delete removes the whole database file through the application context.
 */
package com.belvitro.db

import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.belvitro.THAI
import com.belvitro.db.entities.THAI_CollectionEntity
import com.belvitro.db.entities.THAI_ScanFile

class THAI_DB: OrmLiteSqliteOpenHelper(
    THAI.context,
    DATABASE_NAME, null,
    DATABASE_VERSION
) {

    companion object{
        private const val DATABASE_NAME = "thai.db"
        private const val DATABASE_VERSION = 2
    }


    /**
     * The getter fills a null field before returning it, so a read never returns null; close sets
     * the field back to null.
     */
    var scanFileDAO:Dao<THAI_ScanFile,Int>?=null
        get() {
            if (field == null) {
                //一但想获取表对应实体的操作对象，就调用getDao方法
                field=getDao(THAI_ScanFile::class.java)
            }
            return field
        }


    var collectionDAO:Dao<THAI_CollectionEntity,Int>?=null
        get() {
            if (field == null) {
                //一但想获取表对应实体的操作对象，就调用getDao方法
                field=getDao(THAI_CollectionEntity::class.java)
            }
            return field
        }


    override fun onCreate(database: SQLiteDatabase?, connectionSource: ConnectionSource?) {

        // IfNotExists lets onUpgrade call this again safely after dropping tables.
        TableUtils.createTableIfNotExists(connectionSource, THAI_ScanFile::class.java)
        TableUtils.createTableIfNotExists(connectionSource, THAI_CollectionEntity::class.java)

    }

    override fun onUpgrade(
        database: SQLiteDatabase?,
        connectionSource: ConnectionSource?,
        oldVersion: Int,
        newVersion: Int
    ) {

        // Any version change drops all tables; stored scans and features are not migrated.
        TableUtils.dropTable<THAI_ScanFile, Int>(connectionSource, THAI_ScanFile::class.java, true)
        // The true argument tells ORMLite to ignore errors, so a missing table does not stop the
        // upgrade.
        TableUtils.dropTable<THAI_CollectionEntity, Int>(connectionSource, THAI_CollectionEntity::class.java, true)

        // Reuses onCreate so both tables exist again under the new schema version.
        onCreate(database,connectionSource)

    }

    fun delete() {
        THAI.context.deleteDatabase(DATABASE_NAME)
    }

    override fun close() {
        // The parent closes the connection first, then the cached DAOs are dropped so neither is
        // reused after close.
        super.close()
        scanFileDAO=null
        collectionDAO=null
    }



}
