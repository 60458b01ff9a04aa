/*
 * Maps QuestionLib objects to rows of the QUESTION_LIB SQLite table through greenDAO's
 * AbstractDao, which calls the methods here when it inserts, updates, loads or refreshes entities.
 * createTable and dropTable manage the schema. The bindValues overloads write entity fields into
 * statement parameters 1 to 34, and both readEntity methods read cursor columns offset+0 to
 * offset+33 back into an entity. The QuestionType and SituationData fields pass through the two
 * converter fields on the way in and out, and are stored as text. Property ordinals, CREATE TABLE
 * column order, bind positions (ordinal + 1) and cursor offsets (offset + ordinal) must all stay
 * in step, so a column change has to touch every one of them.
 */
package com.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.QuestionType;
import com.gardenia.eduol.entity.testbank.SituationData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "QUESTION_LIB".
*/
public class QuestionLibDao extends AbstractDao<QuestionLib, Long> {

    /**
     * Names the table for outside callers. The SQL in createTable and dropTable spells the name
     * out literally, so a rename has to change those strings as well.
     */
    public static final String TABLENAME = "QUESTION_LIB";

    /**
     * Properties of entity QuestionLib.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key. It maps the entity's _id field to
         * the autoincrement _id column, and it is the key type Long that this DAO is parameterized
         * with.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Maps the entity field "id" to column ID. That column is separate from the _id key, is
         * declared NOT NULL, and carries a unique index, so two rows can never share one ID value.
         */
        public final static Property QuestionId = new Property(1, Integer.class, "id", false, "ID");
        public final static Property ChapterId = new Property(2, Integer.class, "chapterId", false, "CHAPTER_ID");
        /**
         * Declared as String because the column holds converter text, while the entity itself
         * holds a QuestionType object. Query conditions on this property therefore compare against
         * the stored string form.
         */
        public final static Property QuestionType = new Property(3, String.class, "questionType", false, "QUESTION_TYPE");
        public final static Property QuestionTitle = new Property(4, String.class, "questionTitle", false, "QUESTION_TITLE");
        public final static Property Score = new Property(5, Double.class, "score", false, "SCORE");
        /**
         * Like QuestionType, this is declared String because SituationData is stored as the
         * converter's text form in a TEXT column.
         */
        public final static Property SituationData = new Property(6, String.class, "situationData", false, "SITUATION_DATA");
        /**
         * Ordinals 7 to 16 (A to J) are plain nullable text columns with identical handling, bound
         * at positions 8 to 17 and read from offset+7 to offset+16.
         */
        public final static Property A = new Property(7, String.class, "a", false, "A");
        public final static Property B = new Property(8, String.class, "b", false, "B");
        public final static Property C = new Property(9, String.class, "c", false, "C");
        public final static Property D = new Property(10, String.class, "d", false, "D");
        public final static Property E = new Property(11, String.class, "e", false, "E");
        public final static Property F = new Property(12, String.class, "f", false, "F");
        public final static Property G = new Property(13, String.class, "g", false, "G");
        public final static Property H = new Property(14, String.class, "h", false, "H");
        public final static Property I = new Property(15, String.class, "i", false, "I");
        public final static Property J = new Property(16, String.class, "j", false, "J");
        public final static Property IsSituation = new Property(17, String.class, "isSituation", false, "IS_SITUATION");
        public final static Property ObAnswer = new Property(18, String.class, "obAnswer", false, "OB_ANSWER");
        public final static Property SubAnswer = new Property(19, String.class, "subAnswer", false, "SUB_ANSWER");
        public final static Property Difficulty = new Property(20, Integer.class, "difficulty", false, "DIFFICULTY");
        public final static Property AnsweredCount = new Property(21, Integer.class, "answeredCount", false, "ANSWERED_COUNT");
        public final static Property CorrectRate = new Property(22, Integer.class, "correctRate", false, "CORRECT_RATE");
        public final static Property AnalyzeWord = new Property(23, String.class, "analyzeWord", false, "ANALYZE_WORD");
        public final static Property AnalyzeVideoUrl = new Property(24, String.class, "analyzeVideoUrl", false, "ANALYZE_VIDEO_URL");
        public final static Property IsPublic = new Property(25, Integer.class, "isPublic", false, "IS_PUBLIC");
        public final static Property CollectionCount = new Property(26, Integer.class, "collectionCount", false, "COLLECTION_COUNT");
        public final static Property RecordTime = new Property(27, String.class, "recordTime", false, "RECORD_TIME");
        public final static Property State = new Property(28, Integer.class, "state", false, "STATE");
        public final static Property CollectionState = new Property(29, Integer.class, "collectionState", false, "COLLECTION_STATE");
        public final static Property DidWrongCount = new Property(30, Integer.class, "didWrongCount", false, "DID_WRONG_COUNT");
        public final static Property WrongTime = new Property(31, String.class, "wrongTime", false, "WRONG_TIME");
        public final static Property QuestionTypeId = new Property(32, Integer.class, "questionTypeId", false, "QUESTION_TYPE_ID");
        /**
         * The last ordinal is 33, so the table has 34 columns in all, and the highest bind
         * position used in bindValues is 34.
         */
        public final static Property QuestionTypeName = new Property(33, String.class, "questionTypeName", false, "QUESTION_TYPE_NAME");
    }

    /**
     * One converter instance serves every call on this DAO. convertToDatabaseValue runs in both
     * bindValues overloads and convertToEntityProperty runs in both readEntity methods, and each
     * is reached only when the field or column is non-null.
     */
    private final QuestionLib.QuestionTypeConverter questionTypeConverter = new QuestionLib.QuestionTypeConverter();
    /**
     * Handles SituationData the same way the questionType converter handles QuestionType: object
     * to text when binding, and text back to object when reading column offset+6.
     */
    private final QuestionLib.SituationDataConverter situationDataConverter = new QuestionLib.SituationDataConverter();


    /**
     * Builds the DAO from column and statement configuration alone, with no session passed to the
     * base class.
     */
    public QuestionLibDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning DaoSession to the base class along with the configuration.
     */
    public QuestionLibDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " lets it sit straight between "CREATE TABLE " and
        // the quoted name. With ifNotExists false the empty prefix makes the statement fail if the
        // table already exists. The same prefix is reused for the index statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it whenever
        // parameter 1 is left unbound (NULL). The unique descending index IDX_QUESTION_LIB_ID_DESC
        // on ID makes a plain insert of a second row with an existing ID fail with a constraint
        // error.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTION_LIB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"CHAPTER_ID\" INTEGER," + // 2: chapterId
                "\"QUESTION_TYPE\" TEXT," + // 3: questionType
                "\"QUESTION_TITLE\" TEXT," + // 4: questionTitle
                "\"SCORE\" REAL," + // 5: score
                "\"SITUATION_DATA\" TEXT," + // 6: situationData
                "\"A\" TEXT," + // 7: a
                "\"B\" TEXT," + // 8: b
                "\"C\" TEXT," + // 9: c
                "\"D\" TEXT," + // 10: d
                "\"E\" TEXT," + // 11: e
                "\"F\" TEXT," + // 12: f
                "\"G\" TEXT," + // 13: g
                "\"H\" TEXT," + // 14: h
                "\"I\" TEXT," + // 15: i
                "\"J\" TEXT," + // 16: j
                "\"IS_SITUATION\" TEXT," + // 17: isSituation
                "\"OB_ANSWER\" TEXT," + // 18: obAnswer
                "\"SUB_ANSWER\" TEXT," + // 19: subAnswer
                "\"DIFFICULTY\" INTEGER," + // 20: difficulty
                "\"ANSWERED_COUNT\" INTEGER," + // 21: answeredCount
                "\"CORRECT_RATE\" INTEGER," + // 22: correctRate
                "\"ANALYZE_WORD\" TEXT," + // 23: analyzeWord
                "\"ANALYZE_VIDEO_URL\" TEXT," + // 24: analyzeVideoUrl
                "\"IS_PUBLIC\" INTEGER," + // 25: isPublic
                "\"COLLECTION_COUNT\" INTEGER," + // 26: collectionCount
                "\"RECORD_TIME\" TEXT," + // 27: recordTime
                "\"STATE\" INTEGER," + // 28: state
                "\"COLLECTION_STATE\" INTEGER," + // 29: collectionState
                "\"DID_WRONG_COUNT\" INTEGER," + // 30: didWrongCount
                "\"WRONG_TIME\" TEXT," + // 31: wrongTime
                "\"QUESTION_TYPE_ID\" INTEGER," + // 32: questionTypeId
                "\"QUESTION_TYPE_NAME\" TEXT);"); // 33: questionTypeName
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_QUESTION_LIB_ID_DESC ON \"QUESTION_LIB\"" +
                " (\"ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table is a no-op. With false, SQLite raises an
        // error, which surfaces from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTION_LIB\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from one entity, with parameter position = Property
     * ordinal + 1. A null field is left unbound, so the column receives SQL NULL. For example, a
     * null chapterId leaves position 3 empty.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionLib entity) {
        // Statements are reused across entities. Without clearing, a value bound for an earlier
        // entity would stay at a position whose field is null in this one, and it would be written
        // into the wrong row.
        stmt.clearBindings();
 
        // A null _id stays unbound, so the insert lets AUTOINCREMENT pick the row id. A non-null
        // _id is written as given.
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
        // Bound with no null check, which matches the NOT NULL constraint on column ID.
        stmt.bindLong(2, entity.getId());
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
 
        QuestionType questionType = entity.getQuestionType();
        if (questionType != null) {
            // Stores the converter's string for the QuestionType, which is the same text that
            // readEntity later hands back to convertToEntityProperty.
            stmt.bindString(4, questionTypeConverter.convertToDatabaseValue(questionType));
        }
 
        String questionTitle = entity.getQuestionTitle();
        if (questionTitle != null) {
            stmt.bindString(5, questionTitle);
        }
 
        Double score = entity.getScore();
        if (score != null) {
            // Score goes into the REAL column as a double. It is read back with getDouble at
            // offset+5.
            stmt.bindDouble(6, score);
        }
 
        SituationData situationData = entity.getSituationData();
        if (situationData != null) {
            // SituationData is flattened to text by its converter before binding at position 7.
            stmt.bindString(7, situationDataConverter.convertToDatabaseValue(situationData));
        }
 
        String a = entity.getA();
        if (a != null) {
            stmt.bindString(8, a);
        }
 
        String b = entity.getB();
        if (b != null) {
            stmt.bindString(9, b);
        }
 
        String c = entity.getC();
        if (c != null) {
            stmt.bindString(10, c);
        }
 
        String d = entity.getD();
        if (d != null) {
            stmt.bindString(11, d);
        }
 
        String e = entity.getE();
        if (e != null) {
            stmt.bindString(12, e);
        }
 
        String f = entity.getF();
        if (f != null) {
            stmt.bindString(13, f);
        }
 
        String g = entity.getG();
        if (g != null) {
            stmt.bindString(14, g);
        }
 
        String h = entity.getH();
        if (h != null) {
            stmt.bindString(15, h);
        }
 
        String i = entity.getI();
        if (i != null) {
            stmt.bindString(16, i);
        }
 
        String j = entity.getJ();
        if (j != null) {
            stmt.bindString(17, j);
        }
 
        String isSituation = entity.getIsSituation();
        if (isSituation != null) {
            stmt.bindString(18, isSituation);
        }
 
        String obAnswer = entity.getObAnswer();
        if (obAnswer != null) {
            stmt.bindString(19, obAnswer);
        }
 
        String subAnswer = entity.getSubAnswer();
        if (subAnswer != null) {
            stmt.bindString(20, subAnswer);
        }
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            // Integer fields are widened to long for bindLong and read back with getInt. For
            // example, difficulty 3 is stored as 3 and returned as Integer 3.
            stmt.bindLong(21, difficulty);
        }
 
        Integer answeredCount = entity.getAnsweredCount();
        if (answeredCount != null) {
            stmt.bindLong(22, answeredCount);
        }
 
        Integer correctRate = entity.getCorrectRate();
        if (correctRate != null) {
            stmt.bindLong(23, correctRate);
        }
 
        String analyzeWord = entity.getAnalyzeWord();
        if (analyzeWord != null) {
            stmt.bindString(24, analyzeWord);
        }
 
        String analyzeVideoUrl = entity.getAnalyzeVideoUrl();
        if (analyzeVideoUrl != null) {
            stmt.bindString(25, analyzeVideoUrl);
        }
 
        Integer isPublic = entity.getIsPublic();
        if (isPublic != null) {
            stmt.bindLong(26, isPublic);
        }
 
        Integer collectionCount = entity.getCollectionCount();
        if (collectionCount != null) {
            stmt.bindLong(27, collectionCount);
        }
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(28, recordTime);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(29, state);
        }
 
        Integer collectionState = entity.getCollectionState();
        if (collectionState != null) {
            stmt.bindLong(30, collectionState);
        }
 
        Integer didWrongCount = entity.getDidWrongCount();
        if (didWrongCount != null) {
            stmt.bindLong(31, didWrongCount);
        }
 
        String wrongTime = entity.getWrongTime();
        if (wrongTime != null) {
            stmt.bindString(32, wrongTime);
        }
 
        Integer questionTypeId = entity.getQuestionTypeId();
        if (questionTypeId != null) {
            stmt.bindLong(33, questionTypeId);
        }
 
        String questionTypeName = entity.getQuestionTypeName();
        if (questionTypeName != null) {
            // Position 34 is the last parameter, matching ordinal 33, QuestionTypeName.
            stmt.bindString(34, questionTypeName);
        }
    }

    /**
     * Performs the same binding against Android's SQLiteStatement instead of greenDAO's
     * DatabaseStatement. Positions and null rules are identical, so any column change must be
     * mirrored in both overloads.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionLib entity) {
        // Clears earlier bindings for the same reason as the other overload, so no value leaks
        // from a previously bound entity.
        stmt.clearBindings();
 
        Long primaryKey = entity.get_id();
        if (primaryKey != null) {
            stmt.bindLong(1, primaryKey);
        }
        // ID is bound unconditionally here too, in line with its NOT NULL column.
        stmt.bindLong(2, entity.getId());
 
        Integer chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindLong(3, chapterId);
        }
 
        QuestionType questionType = entity.getQuestionType();
        if (questionType != null) {
            stmt.bindString(4, questionTypeConverter.convertToDatabaseValue(questionType));
        }
 
        String questionTitle = entity.getQuestionTitle();
        if (questionTitle != null) {
            stmt.bindString(5, questionTitle);
        }
 
        Double score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(6, score);
        }
 
        SituationData situationData = entity.getSituationData();
        if (situationData != null) {
            stmt.bindString(7, situationDataConverter.convertToDatabaseValue(situationData));
        }
 
        String a = entity.getA();
        if (a != null) {
            stmt.bindString(8, a);
        }
 
        String b = entity.getB();
        if (b != null) {
            stmt.bindString(9, b);
        }
 
        String c = entity.getC();
        if (c != null) {
            stmt.bindString(10, c);
        }
 
        String d = entity.getD();
        if (d != null) {
            stmt.bindString(11, d);
        }
 
        String e = entity.getE();
        if (e != null) {
            stmt.bindString(12, e);
        }
 
        String f = entity.getF();
        if (f != null) {
            stmt.bindString(13, f);
        }
 
        String g = entity.getG();
        if (g != null) {
            stmt.bindString(14, g);
        }
 
        String h = entity.getH();
        if (h != null) {
            stmt.bindString(15, h);
        }
 
        String i = entity.getI();
        if (i != null) {
            stmt.bindString(16, i);
        }
 
        String j = entity.getJ();
        if (j != null) {
            stmt.bindString(17, j);
        }
 
        String isSituation = entity.getIsSituation();
        if (isSituation != null) {
            stmt.bindString(18, isSituation);
        }
 
        String obAnswer = entity.getObAnswer();
        if (obAnswer != null) {
            stmt.bindString(19, obAnswer);
        }
 
        String subAnswer = entity.getSubAnswer();
        if (subAnswer != null) {
            stmt.bindString(20, subAnswer);
        }
 
        Integer difficulty = entity.getDifficulty();
        if (difficulty != null) {
            stmt.bindLong(21, difficulty);
        }
 
        Integer answeredCount = entity.getAnsweredCount();
        if (answeredCount != null) {
            stmt.bindLong(22, answeredCount);
        }
 
        Integer correctRate = entity.getCorrectRate();
        if (correctRate != null) {
            stmt.bindLong(23, correctRate);
        }
 
        String analyzeWord = entity.getAnalyzeWord();
        if (analyzeWord != null) {
            stmt.bindString(24, analyzeWord);
        }
 
        String analyzeVideoUrl = entity.getAnalyzeVideoUrl();
        if (analyzeVideoUrl != null) {
            stmt.bindString(25, analyzeVideoUrl);
        }
 
        Integer isPublic = entity.getIsPublic();
        if (isPublic != null) {
            stmt.bindLong(26, isPublic);
        }
 
        Integer collectionCount = entity.getCollectionCount();
        if (collectionCount != null) {
            stmt.bindLong(27, collectionCount);
        }
 
        String recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindString(28, recordTime);
        }
 
        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(29, state);
        }
 
        Integer collectionState = entity.getCollectionState();
        if (collectionState != null) {
            stmt.bindLong(30, collectionState);
        }
 
        Integer didWrongCount = entity.getDidWrongCount();
        if (didWrongCount != null) {
            stmt.bindLong(31, didWrongCount);
        }
 
        String wrongTime = entity.getWrongTime();
        if (wrongTime != null) {
            stmt.bindString(32, wrongTime);
        }
 
        Integer questionTypeId = entity.getQuestionTypeId();
        if (questionTypeId != null) {
            stmt.bindLong(33, questionTypeId);
        }
 
        String questionTypeName = entity.getQuestionTypeName();
        if (questionTypeName != null) {
            stmt.bindString(34, questionTypeName);
        }
    }

    /**
     * Reads only the key column at offset+0 and returns null for SQL NULL, without building the
     * whole entity.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public QuestionLib readEntity(Cursor cursor, int offset) {
        // The cursor may place this table's columns after others, so each column is read at offset
        // + ordinal. For example, with offset 5, questionTitle (ordinal 4) comes from cursor
        // column 9. Every nullable column is checked with isNull first, so NULL becomes a Java
        // null rather than 0 or an empty value. The argument order must match the QuestionLib
        // constructor's parameter order.
        QuestionLib entity = new QuestionLib(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // chapterId
            cursor.isNull(offset + 3) ? null : questionTypeConverter.convertToEntityProperty(cursor.getString(offset + 3)), // questionType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // questionTitle
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // score
            cursor.isNull(offset + 6) ? null : situationDataConverter.convertToEntityProperty(cursor.getString(offset + 6)), // situationData
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // a
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // b
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // c
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // d
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // e
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // f
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // g
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // h
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // i
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // j
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // isSituation
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // obAnswer
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // subAnswer
            cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // difficulty
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // answeredCount
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // correctRate
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // analyzeWord
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // analyzeVideoUrl
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // isPublic
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // collectionCount
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // recordTime
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // state
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // collectionState
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // didWrongCount
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // wrongTime
            cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32), // questionTypeId
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // questionTypeName
        );
        // Returns a new object on each call. Whether instances are cached is left to the base
        // class.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, QuestionLib entity, int offset) {
        // Refreshes an existing object in place. Every field is assigned, including nulls, so no
        // value from the object's earlier state survives a reload.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // ID is read with getInt and no isNull check, relying on the NOT NULL column.
        entity.setId(cursor.getInt(offset + 1));
        entity.setChapterId(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        // The converter is called only for non-null text. A NULL column sets questionType to null
        // directly.
        entity.setQuestionType(cursor.isNull(offset + 3) ? null : questionTypeConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setQuestionTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setScore(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        // SituationData is rebuilt from its stored text through the shared converter. A NULL
        // column leaves the field null.
        entity.setSituationData(cursor.isNull(offset + 6) ? null : situationDataConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setA(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setB(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setC(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setD(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setE(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setF(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setG(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setH(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setI(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setJ(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsSituation(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setObAnswer(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSubAnswer(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDifficulty(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setAnsweredCount(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setCorrectRate(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setAnalyzeWord(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAnalyzeVideoUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsPublic(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setCollectionCount(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setRecordTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setState(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setCollectionState(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setDidWrongCount(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setWrongTime(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setQuestionTypeId(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
        // questionTypeName is the last column at offset+33, so a cursor must supply offset+34
        // columns for this read to stay in range.
        entity.setQuestionTypeName(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(QuestionLib entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later updates or deletes by key
        // find this row. The same value is returned as the entity's key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(QuestionLib entity) {
        // Returns null for a null entity instead of throwing, and returns null for an entity that
        // has not been inserted yet and has no _id.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(QuestionLib entity) {
        // An entity counts as keyed once _id is set, either by the caller or by
        // updateKeyAfterInsert after an insert.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true unconditionally, so the base class treats loaded QuestionLib objects as
        // open to in-place changes such as the field-by-field refresh in readEntity.
        return true;
    }
    
}
