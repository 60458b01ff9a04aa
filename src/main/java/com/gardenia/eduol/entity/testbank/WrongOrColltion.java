/*
 * Read-only entry for a question the user got wrong or collected, with the time it was recorded as
 * text.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * A question the user got wrong or collected.
 */
public class WrongOrColltion {

    private Integer id;
    /**
     * Points at the question itself; id is a separate field and need not match it.
     */
    private Integer questionLibId;
    private Integer questionTypeId;
    private String recordTime;

    public Integer getId() {
        return id;
    }

    public Integer getQuestionLibId() {
        return questionLibId;
    }

    public Integer getQuestionTypeId() {
        return questionTypeId;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
