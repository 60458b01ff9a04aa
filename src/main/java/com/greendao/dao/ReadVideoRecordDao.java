/*
 * Maps video play records onto the READ_VIDEO_RECORD table, reusing the CourseEntity class so that
 * its fields hold record values. The greenDAO base class drives it. Inserts and updates write an
 * entity through bindValues, and reads bring rows back through readKey and readEntity at a cursor
 * offset. After an insert, updateKeyAfterInsert stores the new row id in the entity. createTable
 * and dropTable are static, and DaoSession runs them outside any instance.
 */
package com.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.greendao.entity.CourseEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 视频播放记录表 READ_VIDEO_RECORD。记录借用 CourseEntity 保存，各字段的含义：
 * <ul>
 * <li>courseType：视频 id (videoId)</li>
 * <li>courseId：班级 id (itemId)</li>
 * <li>parentId：科目 id (subcourseId)</li>
 * <li>sortOrder：用户 id (userId)</li>
 * <li>studentCount：已观看时长，毫秒 (watchTime)</li>
 * <li>totalCount：视频总时长，毫秒 (totalTime)</li>
 * <li>coverUrl：记录时间 "yyyy-MM-dd HH:mm:ss" (recordTime)</li>
 * </ul>
 * The property ordinals, the bind indexes (ordinal plus one) and the cursor offsets below follow
 * the same column order.
 */
public class ReadVideoRecordDao extends AbstractDao<CourseEntity, Long> {

    /**
     * Same name as the quoted table in the create and drop statements; all three must change
     * together.
     */
    public static final String TABLENAME = "READ_VIDEO_RECORD";

    /**
     * Properties of entity CourseEntity as a video record.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks this as the primary key, held in the column named _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property itemId = new Property(1, Integer.class, "itemId", false, "ITEM_ID");
        public final static Property subcourseId = new Property(2, Integer.class, "subcourseId", false, "SUBCOURSE_ID");
        public final static Property userId = new Property(3, Integer.class, "userId", false, "USER_ID");
        public final static Property videoId = new Property(4, Integer.class, "videoId", false, "VIDEO_ID");
        public final static Property status = new Property(5, Integer.class, "status", false, "STATUS");
        public final static Property courseName = new Property(6, String.class, "courseName", false, "COURSE_NAME");
        public final static Property chapterCount = new Property(7, Integer.class, "chapterCount", false, "CHAPTER_COUNT");
        public final static Property watchTime = new Property(8, Integer.class, "watchTime", false, "WATCH_TIME");
        public final static Property totalTime = new Property(9, Integer.class, "totalTime", false, "TOTAL_TIME");
        /**
         * int.class rather than Integer, so free can never be null; this matches the NOT NULL
         * column and the unconditional bind below.
         */
        public final static Property free = new Property(10, int.class, "free", false, "FREE");
        public final static Property recordTime = new Property(11, String.class, "recordTime", false, "RECORD_TIME");
        public final static Property description = new Property(12, String.class, "description", false, "DESCRIPTION");
    }

    /**
     * Works without a session; DaoSession uses the constructor below.
     */
    public ReadVideoRecordDao(DaoConfig config) {
        super(config);
    }

    public ReadVideoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as it is; with false the statement fails
        // if the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the row with
        // the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_VIDEO_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ITEM_ID\" INTEGER," + // 1: itemId
                "\"SUBCOURSE_ID\" INTEGER," + // 2: subcourseId
                "\"USER_ID\" INTEGER," + // 3: userId
                "\"VIDEO_ID\" INTEGER," + // 4: videoId
                "\"STATUS\" INTEGER," + // 5: status
                "\"COURSE_NAME\" TEXT," + // 6: courseName
                "\"CHAPTER_COUNT\" INTEGER," + // 7: chapterCount
                "\"WATCH_TIME\" INTEGER," + // 8: watchTime
                "\"TOTAL_TIME\" INTEGER," + // 9: totalTime
                "\"FREE\" INTEGER NOT NULL ," + // 10: free
                "\"RECORD_TIME\" TEXT," + // 11: recordTime
                "\"DESCRIPTION\" TEXT);"); // 12: description
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "READ_VIDEO_RECORD".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_VIDEO_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseEntity entity) {
        // A null field is left unbound and so stays NULL after clearBindings.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the _id slot NULL, so on insert SQLite assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each getter here must pair with the setter for the same offset in readEntity, or a saved
        // record comes back with its values in the wrong fields.
        Integer itemId = entity.getCourseId();
        if (itemId != null) {
            stmt.bindLong(2, itemId);
        }
        Integer subcourseId = entity.getParentId();
        if (subcourseId != null) {
            stmt.bindLong(3, subcourseId);
        }
        Integer userId = entity.getSortOrder();
        if (userId != null) {
            stmt.bindLong(4, userId);
        }
        Integer videoId = entity.getCourseType();
        if (videoId != null) {
            stmt.bindLong(5, videoId);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(6, status);
        }
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(7, courseName);
        }
        Integer chapterCount = entity.getChapterCount();
        if (chapterCount != null) {
            stmt.bindLong(8, chapterCount);
        }
        Integer watchTime = entity.getStudentCount();
        if (watchTime != null) {
            stmt.bindLong(9, watchTime);
        }
        Integer totalTime = entity.getTotalCount();
        if (totalTime != null) {
            stmt.bindLong(10, totalTime);
        }
        // Bound without a null check, since the value is a primitive and the column is NOT NULL.
        stmt.bindLong(11, entity.isFree());
        String recordTime = entity.getCoverUrl();
        if (recordTime != null) {
            stmt.bindString(12, recordTime);
        }
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(13, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseEntity entity) {
        // Wraps the raw Android statement so that both bindValues overloads share one body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and _id is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CourseEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so both read paths share
        // one column mapping.
        CourseEntity entity = new CourseEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CourseEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setSortOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCourseType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCourseName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChapterCount(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStudentCount(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTotalCount(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // No isNull check here, because FREE is declared NOT NULL.
        entity.setFree(cursor.getInt(offset + 10));
        entity.setCoverUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDescription(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(CourseEntity entity, long rowId) {
        // Writes the rowid SQLite gave the new row back into the entity, so a later update or
        // delete can find it by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CourseEntity entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseEntity entity) {
        // An entity counts as stored once it has an id, which an insert sets through
        // updateKeyAfterInsert; the entity must not be null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class write back into entities, such as setting the id after an
        // insert.
        return true;
    }
}
