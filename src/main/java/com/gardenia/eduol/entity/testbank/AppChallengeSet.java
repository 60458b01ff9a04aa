/*
 * Read-only holder of one challenge's definition, filled only by deserialization. Its questions
 * are named by id text rather than held as objects, so callers split that text and look each id
 * up.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * The questions and rule of a challenge.
 */
public class AppChallengeSet {

    private int id;
    private int subcourseId;
    /**
     * Boxed, unlike the int fields, so it is null when the data omits it; the int fields read 0
     * instead.
     */
    private Integer questionNum;
    // 难度 1 to 5
    private int level;
    // HTML
    private String rule;
    // comma-separated question ids
    private String questionIdSet;

    public int getId() {
        return id;
    }

    public int getSubcourseId() {
        return subcourseId;
    }

    public Integer getQuestionNum() {
        return questionNum;
    }

    public int getLevel() {
        return level;
    }

    public String getRule() {
        return rule;
    }

    public String getQuestionIdSet() {
        return questionIdSet;
    }
}
