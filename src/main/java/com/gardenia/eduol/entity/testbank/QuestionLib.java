/*
 * Carries one question between the server, the local database and the screens. It has plain fields
 * with getters and setters, a full-argument constructor for database rows and an empty one for
 * deserializers. Identity rests on id alone, through equals and hashCode, so sets and maps keep
 * one entry per question whatever the other fields hold. Two nested converters turn the
 * QuestionType and SituationData objects into JSON text for their columns and back. Because the
 * class is Serializable, those two types must be serializable as well.
 */
package com.gardenia.eduol.entity.testbank;

import com.google.gson.Gson;
import org.greenrobot.greendao.converter.PropertyConverter;

import java.io.Serializable;

/**
 * A question. A greenDAO entity (QuestionLibDao, table QUESTION_LIB) as well as a Gson bean: the
 * server's lists, the cached lists and the offline bank file all use these field names. _id is
 * the local row key; id is the question's own id, and two questions are equal when it is.
 */
public class QuestionLib implements Serializable {

    /**
     * Fixed serialization id; changing it stops earlier serialized questions, for example ones
     * passed in extras, from reading back.
     */
    private static final long serialVersionUID = 1L;

    // 主键
    private Long _id;
    // 题目id
    private int id;
    // 章节id
    private Integer chapterId;
    // 题型
    private QuestionType questionType;
    // 题干
    private String questionTitle;
    // 分值
    private Double score;
    // 案例材料
    private SituationData situationData;
    // 选项 A to J
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;
    private String g;
    private String h;
    private String i;
    private String j;
    // 是否案例题
    private String isSituation;
    // 客观题答案
    private String obAnswer;
    // 主观题答案
    private String subAnswer;
    // 难度
    private Integer difficulty;
    // 答题人数
    private Integer answeredCount;
    // 正确率
    private Integer correctRate;
    // 文字解析
    private String analyzeWord;
    // 视频解析
    private String analyzeVideoUrl;
    // 是否公开
    private Integer isPublic;
    // 收藏数
    private Integer collectionCount;
    // 录入时间
    private String recordTime;
    // 状态
    private Integer state;
    // 是否已收藏
    private Integer collectionState;
    // 做错次数
    private Integer didWrongCount;
    // 做错时间
    private String wrongTime;
    // 题型id
    private Integer questionTypeId;
    // 题型名
    private String questionTypeName;

    /**
     * Arguments in QuestionLibDao's property order; readEntity builds rows through it.
     */
    public QuestionLib(Long _id, int id, Integer chapterId, QuestionType questionType, String questionTitle,
            Double score, SituationData situationData, String a, String b, String c, String d,
            String e, String f, String g, String h, String i, String j, String isSituation,
            String obAnswer, String subAnswer, Integer difficulty, Integer answeredCount,
            Integer correctRate, String analyzeWord, String analyzeVideoUrl, Integer isPublic,
            Integer collectionCount, String recordTime, Integer state, Integer collectionState,
            Integer didWrongCount, String wrongTime, Integer questionTypeId,
            String questionTypeName) {
        // Stores each argument straight into its field with no checks. Objects such as
        // questionType and situationData are shared with the caller, not copied, and id, being a
        // primitive, can never be null.
        this._id = _id;
        this.id = id;
        this.chapterId = chapterId;
        this.questionType = questionType;
        this.questionTitle = questionTitle;
        this.score = score;
        this.situationData = situationData;
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
        this.i = i;
        this.j = j;
        this.isSituation = isSituation;
        this.obAnswer = obAnswer;
        this.subAnswer = subAnswer;
        this.difficulty = difficulty;
        this.answeredCount = answeredCount;
        this.correctRate = correctRate;
        this.analyzeWord = analyzeWord;
        this.analyzeVideoUrl = analyzeVideoUrl;
        this.isPublic = isPublic;
        this.collectionCount = collectionCount;
        this.recordTime = recordTime;
        this.state = state;
        this.collectionState = collectionState;
        this.didWrongCount = didWrongCount;
        this.wrongTime = wrongTime;
        this.questionTypeId = questionTypeId;
        this.questionTypeName = questionTypeName;
    }

    /**
     * Leaves every field at its default: _id and all boxed fields null, id 0. Gson and other
     * reflective readers create the object this way and then fill the fields named in the data.
     */
    public QuestionLib() {
    }

    /**
     * Local row key, separate from getId(). In objects built from server JSON it stays null unless
     * that JSON carries an _id key.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public void setChapterId(Integer chapterId) {
        this.chapterId = chapterId;
    }

    public QuestionType getQuestionType() {
        return questionType;
    }

    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public SituationData getSituationData() {
        return situationData;
    }

    public void setSituationData(SituationData situationData) {
        this.situationData = situationData;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getD() {
        return d;
    }

    public void setD(String d) {
        this.d = d;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public String getJ() {
        return j;
    }

    public void setJ(String j) {
        this.j = j;
    }

    public String getIsSituation() {
        return isSituation;
    }

    public void setIsSituation(String isSituation) {
        this.isSituation = isSituation;
    }

    public String getObAnswer() {
        return obAnswer;
    }

    public void setObAnswer(String obAnswer) {
        this.obAnswer = obAnswer;
    }

    public String getSubAnswer() {
        return subAnswer;
    }

    public void setSubAnswer(String subAnswer) {
        this.subAnswer = subAnswer;
    }

    public Integer getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Integer difficulty) {
        this.difficulty = difficulty;
    }

    public Integer getAnsweredCount() {
        return answeredCount;
    }

    public void setAnsweredCount(Integer answeredCount) {
        this.answeredCount = answeredCount;
    }

    public Integer getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(Integer correctRate) {
        this.correctRate = correctRate;
    }

    public String getAnalyzeWord() {
        return analyzeWord;
    }

    public void setAnalyzeWord(String analyzeWord) {
        this.analyzeWord = analyzeWord;
    }

    public String getAnalyzeVideoUrl() {
        return analyzeVideoUrl;
    }

    public void setAnalyzeVideoUrl(String analyzeVideoUrl) {
        this.analyzeVideoUrl = analyzeVideoUrl;
    }

    public Integer getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(Integer isPublic) {
        this.isPublic = isPublic;
    }

    public Integer getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(Integer collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getCollectionState() {
        return collectionState;
    }

    public void setCollectionState(Integer collectionState) {
        this.collectionState = collectionState;
    }

    public Integer getDidWrongCount() {
        return didWrongCount;
    }

    public void setDidWrongCount(Integer didWrongCount) {
        this.didWrongCount = didWrongCount;
    }

    public String getWrongTime() {
        return wrongTime;
    }

    public void setWrongTime(String wrongTime) {
        this.wrongTime = wrongTime;
    }

    public Integer getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(Integer questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    /**
     * Never null: the column is NOT NULL and the field a primitive.
     */
    public Integer getId() {
        // Autoboxes the int on each call. Two results compared with == are reliably equal only for
        // ids from -128 to 127, so compare them with equals or intValue.
        return id;
    }

    /**
     * Changing id changes both equals and hashCode. A question already stored in a HashSet or used
     * as a HashMap key would then no longer be found, so change it only before the object goes
     * into one.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Compares only id; _id, the text and every other field are ignored. A cached copy and a
     * server copy of question 57 are therefore equal even if their other fields differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false without a separate check;
        // subclasses also pass this test.
        if (!(o instanceof QuestionLib)) {
            return false;
        }
        return id == ((QuestionLib) o).id;
    }

    /**
     * Returns the id itself, which keeps it consistent with equals: id 57 hashes to 57, and equal
     * ids always give equal hashes.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Stores a QuestionType as its Gson JSON text.
     */
    public static class QuestionTypeConverter implements PropertyConverter<QuestionType, String> {

        /**
         * A NULL column stays null. Any other text is parsed by a new Gson into a new QuestionType
         * on each read, so two reads give two distinct objects, and malformed JSON throws from
         * Gson.
         */
        @Override
        public QuestionType convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            return new Gson().fromJson(databaseValue, QuestionType.class);
        }

        /**
         * A null type is written as NULL; any other type becomes Gson's JSON of its fields. A new
         * Gson is made per call, so the converter holds no state between calls.
         */
        @Override
        public String convertToDatabaseValue(QuestionType entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return new Gson().toJson(entityProperty);
        }
    }

    /**
     * Stores a SituationData as its Gson JSON text.
     */
    public static class SituationDataConverter implements PropertyConverter<SituationData, String> {

        /**
         * Same rule as the QuestionType converter: NULL stays null, and other text is parsed into
         * a new SituationData.
         */
        @Override
        public SituationData convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            return new Gson().fromJson(databaseValue, SituationData.class);
        }

        /**
         * A null material is written as NULL; any other material becomes its Gson JSON text.
         */
        @Override
        public String convertToDatabaseValue(SituationData entityProperty) {
            if (entityProperty == null) {
                return null;
            }
            return new Gson().toJson(entityProperty);
        }
    }
}
