/*
 * A course level with its subcourses. It is Serializable together with its nested SubCoursesBean,
 * so both can be cached or passed in an intent. Both declare serialVersionUID 1L, which keeps
 * stored copies readable as long as the fields stay compatible.
 */
package com.gardenia.eduol.entity.course;

import java.io.Serializable;
import java.util.List;

/**
 * A course level (标签) with the subcourses under it. Cached as "CourseLevel"; a SubCoursesBean
 * travels as the "subCourse" extra.
 */
public class CourseLevelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private List<SubCoursesBean> subCourses;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<SubCoursesBean> getSubCourses() {
        return subCourses;
    }

    public static class SubCoursesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer id;
        private String name;

        /**
         * The only way to build a subcourse in code, since id and name have no setters.
         */
        public SubCoursesBean(Integer id, String name) {
            this.id = id;
            this.name = name;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
