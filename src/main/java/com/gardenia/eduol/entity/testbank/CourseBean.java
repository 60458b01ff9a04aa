package com.gardenia.eduol.entity.testbank;

import com.gardenia.eduol.entity.course.Course;

import java.util.List;

/**
 * A subcourse with its chapters; each chapter holds its questionIdTypes.
 */
public class CourseBean {

    private Integer id;
    private String name;
    private List<Course> chapters;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Course> getChapters() {
        return chapters;
    }
}
