/*
 * Serializable wrapper around one subcourse id, set in the constructor; with no setter, it cannot
 * change after that.
 */
package com.gardenia.eduol.entity.testbank;

import java.io.Serializable;

/**
 * Where the chosen questions come from.
 */
public class Inforproblem implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer subcourseId;

    public Inforproblem(Integer subcourseId) {
        this.subcourseId = subcourseId;
    }

    public Integer getSubcourseId() {
        return subcourseId;
    }
}
