package com.gardenia.eduol.entity.course;

import java.io.Serializable;

/**
 * A major offered in the course filter. Cached as "SelectCourse" and as a JSON list.
 */
public class CourseNew implements Serializable {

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
