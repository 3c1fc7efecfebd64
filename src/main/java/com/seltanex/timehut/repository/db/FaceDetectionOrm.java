/*
 * Opens face_detection.db, which holds one table of FaceDetectionDTO rows, through a single shared
 * helper counted by its users. getHelper() builds the helper on first use and adds a user; close()
 * removes one. Only the last close clears the shared instance and shuts the database, so a later
 * getHelper() opens a fresh one.
 */
package com.seltanex.timehut.repository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.repository.db.models.FaceDetectionDTO;

import java.sql.SQLException;

/**
 * Face counts of scanned local photos. Shared like OfflineDataCacheHelperOrm: pair getHelper()
 * with close().
 */
public class FaceDetectionOrm extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "face_detection.db";
    private static final int DATABASE_VERSION = 1;

    private static FaceDetectionOrm sHelper;
    private static int sUsers;

    private FaceDetectionOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized FaceDetectionOrm getHelper() {
        if (sHelper == null)
            sHelper = new FaceDetectionOrm(TimeHutApplication.getInstance());
        sUsers++;
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, FaceDetectionDTO.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only creates a missing table; existing rows and columns stay as they are.
        onCreate(database, connectionSource);
    }

    public Dao<FaceDetectionDTO, String> getDao() {
        try {
            return getDao(FaceDetectionDTO.class);
        } catch (SQLException e) {
            // SQLException is rethrown unchecked, so callers need no try block, yet a failure
            // still surfaces.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        synchronized (FaceDetectionOrm.class) {
            // A helper that is no longer the shared one, because it was already fully closed, goes
            // straight to super.close().
            if (sHelper == this) {
                if (--sUsers > 0)
                    return;
                sUsers = 0;
                sHelper = null;
            }
        }
        super.close();
    }
}
