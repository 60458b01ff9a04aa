/*
 * Read-only list entry for one past practice: the record id to open it by, a title and the time as
 * received text.
 */
package com.gardenia.eduol.entity.testbank;

/**
 * A practice record in the exam-record list.
 */
public class Report {

    private int didRecordId;
    private String reportTitle;
    private String recordTime;

    public int getDidRecordId() {
        return didRecordId;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public String getRecordTime() {
        return recordTime;
    }
}
