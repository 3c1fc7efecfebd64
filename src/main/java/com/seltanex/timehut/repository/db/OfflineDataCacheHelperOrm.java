/*
 * Opens offline_data_cache.db, whose tables are the eleven classes in TABLES, through one helper
 * shared by reference count. onCreate and onUpgrade both walk TABLES, so a class added there gets
 * its table on a fresh install and after a version bump. getHelper() creates the helper on first
 * use and counts a user. close() uncounts one, and only the last close drops the shared instance
 * and closes the database.
 */
package com.seltanex.timehut.repository.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.models.BabyCalendar;
import com.seltanex.timehut.models.MapMoment;
import com.seltanex.timehut.models.NEvents;
import com.seltanex.timehut.models.NMoment;
import com.seltanex.timehut.models.TimeCapsule;
import com.seltanex.timehut.repository.db.models.EventUUIDMappingDTO;
import com.seltanex.timehut.repository.db.models.MultiUploadProcessDTO;
import com.seltanex.timehut.repository.db.models.NotificationHintDTO;
import com.seltanex.timehut.repository.db.models.UploadTimeDTO;
import com.seltanex.timehut.repository.db.models.WhisperDTO;
import com.seltanex.timehut.views.milestone.bean.TagDetailEntity;

import java.sql.SQLException;

/**
 * The local cache of the user's server data (moments, events, letters, tags...). One helper is
 * shared: every getHelper() must be paired with a close(), and the database closes when the last
 * user closes it. The cache is rebuilt from the server, so an upgrade simply recreates it.
 */
public class OfflineDataCacheHelperOrm extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "offline_data_cache.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, which erases all cached
     * rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final Class<?>[] TABLES = {NMoment.class, NEvents.class, TimeCapsule.class,
            BabyCalendar.class, MapMoment.class, TagDetailEntity.class, NotificationHintDTO.class,
            UploadTimeDTO.class, EventUUIDMappingDTO.class, MultiUploadProcessDTO.class, WhisperDTO.class};

    private static OfflineDataCacheHelperOrm sHelper;
    private static int sUsers;

    private OfflineDataCacheHelperOrm(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Being static synchronized, this shares the class lock with close(). A concurrent getHelper()
     * either counts a user on the old helper before its last close, or builds a new helper
     * afterwards.
     */
    public static synchronized OfflineDataCacheHelperOrm getHelper() {
        if (sHelper == null)
            sHelper = new OfflineDataCacheHelperOrm(TimeHutApplication.getInstance());
        sUsers++;
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES)
                TableUtils.createTableIfNotExists(connectionSource, table);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES)
                TableUtils.dropTable(connectionSource, table, true);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Reuses onCreate to build the dropped tables again, now empty.
        onCreate(database, connectionSource);
    }

    public Dao<NMoment, String> getNMomentDao() throws SQLException {
        return getDao(NMoment.class);
    }

    public Dao<NEvents, String> getNEventsDao() throws SQLException {
        return getDao(NEvents.class);
    }

    @Override
    public void close() {
        synchronized (OfflineDataCacheHelperOrm.class) {
            if (sHelper == this) {
                if (--sUsers > 0)
                    return;
                sUsers = 0;
                // With the reference cleared, the next getHelper() builds a new helper instead of
                // returning this closed one.
                sHelper = null;
            }
        }
        super.close();
    }
}
