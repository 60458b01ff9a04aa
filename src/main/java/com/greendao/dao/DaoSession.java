/*
 * Holds one Dao per table over a single database and builds the schema for that database. The
 * constructor gives each Dao its own config from the shared database and identity scope type, and
 * registers it with the base session. The static create and drop methods run each Dao's table
 * statement in turn, and DaoManager's open helper calls them on first open and on upgrade. The
 * getters hand out the Daos built in the constructor.
 */
package com.greendao.dao;

import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.greendao.entity.CourseEntity;
import com.greendao.entity.LearnRecord;
import com.greendao.entity.OfflineQuestionBank;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 数据库会话，持有各表的 Dao
 */
public class DaoSession extends AbstractDaoSession {

    private final CourseEntityDao courseEntityDao;
    private final LearnRecordDao learnRecordDao;
    private final QuestionLibDao questionLibDao;
    private final ReadVideoRecordDao readVideoRecordDao;

    public DaoSession(Database db, IdentityScopeType type) {
        super(db);

        // Each Dao gets its own config and cache; with the Session scope that DaoManager passes, a
        // row loaded twice through one Dao comes back as the same object.
        courseEntityDao = new CourseEntityDao(newConfig(db, CourseEntityDao.class, type), this);
        learnRecordDao = new LearnRecordDao(newConfig(db, LearnRecordDao.class, type), this);
        questionLibDao = new QuestionLibDao(newConfig(db, QuestionLibDao.class, type), this);
        readVideoRecordDao = new ReadVideoRecordDao(newConfig(db, ReadVideoRecordDao.class, type), this);

        registerDao(OfflineQuestionBank.class, courseEntityDao);
        registerDao(LearnRecord.class, learnRecordDao);
        registerDao(QuestionLib.class, questionLibDao);
        registerDao(CourseEntity.class, readVideoRecordDao);
    }

    private static DaoConfig newConfig(Database db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>> daoClass,
                                       IdentityScopeType type) {
        DaoConfig config = new DaoConfig(db, daoClass);
        // Sets up this Dao's entity cache according to the scope type.
        config.initIdentityScope(type);
        return config;
    }

    /**
     * 创建全部表
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, as on first open, creating a table that already exists makes the
        // statement fail.
        CourseEntityDao.createTable(db, ifNotExists);
        LearnRecordDao.createTable(db, ifNotExists);
        QuestionLibDao.createTable(db, ifNotExists);
        ReadVideoRecordDao.createTable(db, ifNotExists);
    }

    /**
     * 删除全部表
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, as on upgrade, the drop skips a table that was never created.
        CourseEntityDao.dropTable(db, ifExists);
        LearnRecordDao.dropTable(db, ifExists);
        QuestionLibDao.dropTable(db, ifExists);
        ReadVideoRecordDao.dropTable(db, ifExists);
    }

    public CourseEntityDao getCourseEntityDao() {
        return courseEntityDao;
    }

    public LearnRecordDao getLearnRecordDao() {
        return learnRecordDao;
    }

    public QuestionLibDao getQuestionLibDao() {
        return questionLibDao;
    }

    public ReadVideoRecordDao getReadVideoRecordDao() {
        return readVideoRecordDao;
    }
}
