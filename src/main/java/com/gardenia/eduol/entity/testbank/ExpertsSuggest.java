/*
 * Read-only comment entry with a title, a body and a time; with no setters, only deserialization
 * fills it.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * An expert's comment on the user's study.
 */
public class ExpertsSuggest {

    private Integer id;
    private String title;
    private String content;
    /**
     * Kept as the text received, not parsed into a date.
     */
    private String recordTime;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
