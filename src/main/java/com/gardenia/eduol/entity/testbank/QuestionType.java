package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;

/**
 * A question type; stored as JSON text in QUESTION_LIB.
 */
public class QuestionType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
