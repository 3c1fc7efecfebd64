/*
 * Opens moments_uploaded.db with its single NMomentUploaded table, through one shared helper whose
 * getHelper() and close() calls are counted. The first getHelper() builds the helper on the
 * application context. Each close() lowers the count, and only when it reaches zero is the shared
 * reference dropped and the database closed.
 */
package com.seltanex.timehut.repository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.models.NMomentUploaded;

import java.sql.SQLException;

/**
 * Marks of local files already uploaded. It outlives the offline cache (a sign-out keeps it), so
 * it has its own database. Shared like OfflineDataCacheHelperOrm: pair getHelper() with close().
 */
public class NMomentUploadedHelperOrm extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "moments_uploaded.db";
    private static final int DATABASE_VERSION = 1;

    private static NMomentUploadedHelperOrm sHelper;
    private static int sUsers;

    private NMomentUploadedHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NMomentUploadedHelperOrm getHelper() {
        if (sHelper == null)
            sHelper = new NMomentUploadedHelperOrm(TimeHutApplication.getInstance());
        sUsers++;
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NMomentUploaded.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Upgrading keeps the stored marks: only a missing table is created, and nothing is
        // dropped.
        onCreate(database, connectionSource);
    }

    /**
     * Unlike FaceDetectionOrm.getDao, this passes the SQLException on to the caller.
     */
    public Dao<NMomentUploaded, String> getNMomentUploadedDao() throws SQLException {
        return getDao(NMomentUploaded.class);
    }

    @Override
    public void close() {
        synchronized (NMomentUploadedHelperOrm.class) {
            if (sHelper == this) {
                // With three users, the first two close() calls only count down to 2 and then 1;
                // the third reaches 0 and really closes.
                if (--sUsers > 0)
                    return;
                sUsers = 0;
                sHelper = null;
            }
        }
        super.close();
    }
}
