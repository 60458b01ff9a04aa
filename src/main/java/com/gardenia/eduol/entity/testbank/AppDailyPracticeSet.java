/*
 * Read-only definition of one subcourse's daily practice, filled by deserialization. Its questions
 * are named by id text, and it also carries a count of users who took part.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * The questions of a daily practice.
 */
public class AppDailyPracticeSet {

    private int id;
    private int subcourseId;
    private String subcourseName;
    // 参与人数
    private Integer didUserNum;
    /**
     * Boxed like didUserNum, so it may be null when absent; the int ids read 0 in that case.
     */
    private Integer questionNum;
    // comma-separated question ids
    private String questionIdSet;

    public int getId() {
        return id;
    }

    public int getSubcourseId() {
        return subcourseId;
    }

    public String getSubcourseName() {
        return subcourseName;
    }

    public Integer getDidUserNum() {
        return didUserNum;
    }

    public Integer getQuestionNum() {
        return questionNum;
    }

    public String getQuestionIdSet() {
        return questionIdSet;
    }
}
