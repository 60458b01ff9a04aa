/*
 * Maps OfflineQuestionBank objects to rows of the COURSE_ENTITY table through greenDAO's
 * AbstractDao, with a long row id as key. createTable and dropTable build or remove the table and
 * its index. bindValues writes an entity's fields into the numbered slots of an insert or update
 * statement, and readEntity and readKey turn a cursor row back into an object. All of these share
 * column positions: slot n in bindValues is cursor column offset + n - 1. The Properties ordinals,
 * the CREATE TABLE order and the read order must therefore change together.
 */
package com.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.greendao.entity.OfflineQuestionBank;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CourseEntityDao extends AbstractDao<OfflineQuestionBank, Long> {

    public static final String TABLENAME = "COURSE_ENTITY";

    /**
     * Properties of entity OfflineQuestionBank.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's place in the row, and greenDAO builds its statements and
         * queries from these, so they must match the order in createTable.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property zs = new Property(1, Integer.class, "zs",
                false, "ZS");
        public final static Property version = new Property(2, String.class,
                "version", false, "VERSION");
        public final static Property name = new Property(3, String.class,
                "name", false, "NAME");
        public final static Property km = new Property(4, Integer.class, "km",
                false, "KM");
        public final static Property kmName = new Property(5, String.class,
                "kmName", false, "KM_NAME");
        public final static Property zjsJson = new Property(6, String.class,
                "zjsJson", false, "ZJS_JSON");
        public final static Property questionsJson = new Property(7, String.class,
                "questionsJson", false, "QUESTIONS_JSON");
    }

    public CourseEntityDao(DaoConfig config) {
        super(config);
    }

    public CourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists true the call
        // can run again on an existing database without failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"ZS\" INTEGER NOT NULL ," + //1: zs
                "\"VERSION\" TEXT NOT NULL ," + //2: version
                "\"NAME\" TEXT NOT NULL ," + //3: name
                "\"KM\" INTEGER NOT NULL ," + //4: km
                "\"KM_NAME\" TEXT NOT NULL ," + //5: kmName
                "\"ZJS_JSON\" TEXT NOT NULL ," +    //6: zjsJson
                "\"QUESTIONS_JSON\" TEXT);"); // 7: questionsJson

        // The index is unique over the pair (ZS, KM): once a row with zs 3 and km 1 exists, a
        // second (3, 1) insert is rejected while (3, 2) is accepted.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COURSE_ENTITY_ZS_DESC_KM_DESC"
                + " ON \"COURSE_ENTITY\""
                + " (\"ZS\" DESC,\"KM\" DESC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OfflineQuestionBank entity) {
        // Clears slots from the statement's previous use, so a null id or questionsJson left
        // unbound here is stored as NULL rather than as an older value.
        stmt.clearBindings();

        Long id = entity.get_id();
        // With no id bound, SQLite assigns the next AUTOINCREMENT key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getZs());
        // Version, name, kmName and zjsJson feed NOT NULL columns, so the entity must supply them.
        stmt.bindString(3, entity.getVersion());
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getKm());
        stmt.bindString(6, entity.getKmName());
        stmt.bindString(7, entity.getZjsJson());

        String questionsJson = entity.getQuestionsJson();
        if (questionsJson != null) {
            stmt.bindString(8, questionsJson);
        }

    }

    /**
     * Performs the same binding as the DatabaseStatement overload, for Android's own statement
     * type; the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OfflineQuestionBank entity) {
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getZs());
        stmt.bindString(3, entity.getVersion());
        stmt.bindString(4, entity.getName());
        stmt.bindLong(5, entity.getKm());
        stmt.bindString(6, entity.getKmName());
        stmt.bindString(7, entity.getZjsJson());

        String questionsJson = entity.getQuestionsJson();
        if (questionsJson != null) {
            stmt.bindString(8, questionsJson);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Cursor.getLong returns 0 for NULL, so the isNull check is what keeps a missing key null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public OfflineQuestionBank readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; only the id and questionsJson may come back null,
        // since only those columns are nullable in the table.
        OfflineQuestionBank offlineQuestionBank = new OfflineQuestionBank(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.getString(offset + 2),
                cursor.getString(offset + 3),
                cursor.getInt(offset + 4),
                cursor.getString(offset + 5),
                cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7)
        );
        return offlineQuestionBank;
    }


    @Override
    public void readEntity(Cursor cursor, OfflineQuestionBank entity, int offset) {
        // Fills an existing instance in place instead of creating one, using the same column order
        // as the constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZs(cursor.getInt(offset + 1));
        entity.setVersion(cursor.getString(offset + 2));
        entity.setName(cursor.getString(offset + 3));
        entity.setKm(cursor.getInt(offset + 4));
        entity.setKmName(cursor.getString(offset + 5));
        entity.setZjsJson(cursor.getString(offset + 6));
        entity.setQuestionsJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(OfflineQuestionBank entity, long rowId) {
        // The INTEGER PRIMARY KEY column holds the row id, so storing it here makes hasKey true
        // and lets later updates and deletes find the row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(OfflineQuestionBank entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OfflineQuestionBank entity) {
        // Unlike getKey, this calls get_id directly and does not handle a null entity.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
