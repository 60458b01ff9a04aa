/*
 * Maps LearnRecord objects to rows of the LEARN_RECORD table through greenDAO's AbstractDao, keyed
 * by a long row id. createTable builds the table with no extra index, bindValues copies an entity
 * into the ten numbered statement slots, and the two readEntity methods copy a cursor row back in
 * the same order. The getter behind each slot decides its column: slot 2 (USER_ID) takes
 * getCourseId, slot 3 (COURSE_ID) takes getChapterId, and so on down to slot 10. The Properties
 * list, the table, and both the write and read paths must therefore be changed together.
 */
package com.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.greendao.entity.LearnRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LearnRecordDao extends AbstractDao<LearnRecord, Long> {
    public static final String TABLENAME = "LEARN_RECORD";

    /**
     * Properties of entity LearnRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals give column positions; upLoadState is declared with int.class rather than a
         * wrapper, matching its NOT NULL column.
         */
        public final static Property id = new Property(0, Long.class, "_id",
                true, "_id");
        public final static Property userId = new Property(1, Integer.class,
                "userId", false, "USER_ID");
        public final static Property courseId = new Property(2, Integer.class,
                "courseId", false, "COURSE_ID");
        public final static Property recordDate = new Property(3, String.class,
                "recordDate", false, "RECORD_DATE");
        public final static Property didQuestionNum = new Property(4, Integer.class,
                "didQuestionNum", false, "DID_QUESTION_NUM");
        public final static Property didQuestionCount = new Property(5, Integer.class,
                "didQuestionCount", false, "DID_QUESTION_COUNT");
        public final static Property correctRate = new Property(6, Float.class,
                "correctRate", false, "CORRECT_RATE");
        public final static Property avgCorrectRate = new Property(7, Float.class,
                "avgCorrectRate", false, "AVG_CORRECT_RATE");
        public final static Property learnTime = new Property(8, Integer.class,
                "learnTime", false, "LEARN_TIME");
        public final static Property upLoadState = new Property(9, int.class,
                "upLoadState", false, "UP_LOAD_STATE");
    }

    public LearnRecordDao(DaoConfig config) {
        super(config);
    }

    public LearnRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id, USER_ID, RECORD_DATE and UP_LOAD_STATE are NOT NULL, and the other columns may
        // hold NULL. With no unique index, several rows may share the same user, course and date.
        db.execSQL("CREATE TABLE " + constraint + "\"LEARN_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER NOT NULL ," + //1: userId
                "\"COURSE_ID\" INTEGER" +          //2: courseId
                ",\"RECORD_DATE\" TEXT NOT NULL ," +//3: recordDate
                "\"DID_QUESTION_NUM\" INTEGER" +    //4: didQuestionNum
                ",\"DID_QUESTION_COUNT\" INTEGER" +//5: didQuestionCount
                ",\"CORRECT_RATE\" REAL" +
                ",\"AVG_CORRECT_RATE\" REAL" +
                ",\"LEARN_TIME\" INTEGER" +
                ",\"UP_LOAD_STATE\" INTEGER NOT NULL " + ");");

    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEARN_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LearnRecord entity) {
        // Slots skipped below for null values must start empty, or they would keep what the
        // statement held from its last entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot 2 is the USER_ID column, filled from getCourseId.
        stmt.bindLong(2, entity.getCourseId());
        // Each nullable wrapper is bound only when set, and an unbound slot goes in as NULL.
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
        // RECORD_DATE is NOT NULL, so getDate must return a value.
        stmt.bindString(4, entity.getDate());
        Integer didQuestionNum = entity.getDoneCount();
        if (didQuestionNum != null) {
            stmt.bindLong(5, didQuestionNum);
        }
        Integer didQuestionCount = entity.getPracticeCount();
        if (didQuestionCount != null) {
            stmt.bindLong(6, didQuestionCount);
        }
        // The float is widened to double for binding; slot 7 is CORRECT_RATE, filled from
        // getTotalScore, and slot 8 is AVG_CORRECT_RATE, filled from getCorrectRate.
        Float correctRate = entity.getTotalScore();
        if (correctRate != null) {
            stmt.bindDouble(7, correctRate);
        }
        Float avgCorrectRate = entity.getCorrectRate();
        if (avgCorrectRate != null) {
            stmt.bindDouble(8, avgCorrectRate);
        }
        Integer learnTime = entity.getTimeSpent();
        if (learnTime != null) {
            stmt.bindLong(9, learnTime);
        }
        // Upload state is bound unconditionally, so the NOT NULL UP_LOAD_STATE column always
        // receives a value.
        stmt.bindLong(10, entity.getUploadState());
    }

    /**
     * Copy of the DatabaseStatement version for Android's SQLiteStatement; any change to one must
     * go into the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LearnRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCourseId());
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
        stmt.bindString(4, entity.getDate());
        Integer didQuestionNum = entity.getDoneCount();
        if (didQuestionNum != null) {
            stmt.bindLong(5, didQuestionNum);
        }
        Integer didQuestionCount = entity.getPracticeCount();
        if (didQuestionCount != null) {
            stmt.bindLong(6, didQuestionCount);
        }
        Float correctRate = entity.getTotalScore();
        if (correctRate != null) {
            stmt.bindDouble(7, correctRate);
        }
        Float avgCorrectRate = entity.getCorrectRate();
        if (avgCorrectRate != null) {
            stmt.bindDouble(8, avgCorrectRate);
        }
        Integer learnTime = entity.getTimeSpent();
        if (learnTime != null) {
            stmt.bindLong(9, learnTime);
        }
        stmt.bindLong(10, entity.getUploadState());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key is returned as null, not as the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LearnRecord readEntity(Cursor cursor, int offset) {
        // The isNull checks turn NULL into null for each nullable column. Without them getInt and
        // getFloat would return 0, so a record whose doneCount was null on insert would read back
        // as 0.
        LearnRecord learnRecord = new LearnRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
                cursor.getInt(offset + 9)
        );
        return learnRecord;
    }

    @Override
    public void readEntity(Cursor cursor, LearnRecord entity, int offset) {
        // Refills an existing instance; setCourseId receives the USER_ID column, mirroring slot 2
        // in bindValues.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.getInt(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDate(cursor.getString(offset + 3));
        entity.setDoneCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setPracticeCount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTotalScore(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setCorrectRate(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setTimeSpent(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        // Column 9 has no isNull check because UP_LOAD_STATE is NOT NULL.
        entity.setUploadState(cursor.getInt(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(LearnRecord entity, long rowId) {
        // The row id SQLite gave the new row becomes the entity's id, so hasKey turns true and
        // later updates match this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LearnRecord entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LearnRecord entity) {
        // Reads getId directly, so the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
