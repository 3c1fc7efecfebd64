package com.seltanex.timehut.repository.db.dba;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.seltanex.timehut.models.NMoment;

import java.sql.SQLException;

/**
 * The unsent diary of each baby and author, in a database of its own so clearing the offline
 * cache does not lose it. Each instance opens the database; close() when done.
 */
public class DiaryDraftDBA extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "diary_draft.db";
    private static final int DATABASE_VERSION = 1;

    public DiaryDraftDBA(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NMoment.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }

    /**
     * Keeps one draft per baby and author: an older draft of theirs is replaced.
     */
    public boolean addOrUpdateDiaryDraftToDB(NMoment moment) {
        try {
            Dao<NMoment, String> dao = getDao(NMoment.class);
            deleteDiaryDarftInDB(moment.baby_id, moment.user_id);
            return dao.createOrUpdate(moment).getNumLinesChanged() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The stored rich-text draft, with its content parsed, or null. */
    public NMoment getRichTextDiaryDraft(long babyId, long userId) {
        try {
            Dao<NMoment, String> dao = getDao(NMoment.class);
            QueryBuilder<NMoment, String> builder = dao.queryBuilder();
            builder.where().eq("baby_id", babyId).and().eq("user_id", userId).and().eq("type", "rich_text");
            NMoment draft = builder.queryForFirst();
            if (draft != null)
                draft.initRichText();
            return draft;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean deleteDiaryDarftInDB(long babyId, long userId) {
        try {
            Dao<NMoment, String> dao = getDao(NMoment.class);
            DeleteBuilder<NMoment, String> builder = dao.deleteBuilder();
            builder.where().eq("baby_id", babyId).and().eq("user_id", userId);
            return builder.delete() > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }
}
