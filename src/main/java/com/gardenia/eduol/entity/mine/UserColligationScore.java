package com.gardenia.eduol.entity.mine;

import java.io.Serializable;

/**
 * The overall score of a user in one subcourse.
 */
public class UserColligationScore implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer subcourseId;
    private Double colligationScore;

    public Integer getSubcourseId() {
        return subcourseId;
    }

    public Double getColligationScore() {
        return colligationScore;
    }
}
