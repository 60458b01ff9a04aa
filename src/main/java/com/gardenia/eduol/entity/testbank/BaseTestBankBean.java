package com.gardenia.eduol.entity.testbank;

import java.util.List;

/**
 * A page of rows (discussion topics), the user's answering summary, or the papers of a subcourse,
 * as the request asked.
 */
public class BaseTestBankBean {

    public List<Topic> rows;

    // 已做题数
    private Integer didQuestionNum;
    // 正确率（%）
    private Integer correctRate;
    // 练习次数
    private Integer didRecordNum;
    private List<RecordGet.PaperBean> papers;

    public Integer getDidQuestionNum() {
        return didQuestionNum;
    }

    public Integer getCorrectRate() {
        return correctRate;
    }

    public Integer getDidRecordNum() {
        return didRecordNum;
    }

    public List<RecordGet.PaperBean> getPapers() {
        return papers;
    }
}
