package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;

/**
 * The case material a situational question belongs to; stored as JSON text in QUESTION_LIB.
 */
public class SituationData implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String content;

    public Integer getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
