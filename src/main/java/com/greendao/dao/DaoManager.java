package com.greendao.dao;

import android.content.Context;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 数据库管理：在 Application 中调用 init 后即可通过 getDaoSession 使用。
 * The database file is its own; "xkw.db" belongs to VideoCacheDbHelper.
 */
public class DaoManager {

    private static final String DB_NAME = "eduol_green.db";
    private static final int SCHEMA_VERSION = 1;

    private static DaoSession daoSession;

    /**
     * Opens the database and creates the session.
     */
    public static synchronized void init(Context context) {
        Database db = new OpenHelper(context.getApplicationContext(), DB_NAME).getWritableDb();
        daoSession = new DaoSession(db, IdentityScopeType.Session);
    }

    /**
     * @return 会话；init 之前为 null
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Creates the tables on first open; a schema change drops and recreates them.
     */
    private static class OpenHelper extends DatabaseOpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            DaoSession.createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            DaoSession.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
