/*
 * A tree node that pairs a subcourse with one material type. childCourseSetList holds further
 * nodes of the same type, so sets can nest as deep as the data goes. Every field except the child
 * list has a setter.
 */
package com.gardenia.eduol.entity.course;

import java.util.List;

/**
 * A subcourse with one material type of a class, possibly grouping further sets.
 */
public class CourseSetList {

    /**
     * A primitive int, so it defaults to 0 when never set, unlike the Integer ids in the sibling
     * types.
     */
    private int subcourseId;
    private String subcourseName;
    // 材料属性, a number as text
    private String materiaProper;
    private String materiaProperName;
    private List<CourseSetList> childCourseSetList;

    public int getSubcourseId() {
        return subcourseId;
    }

    public void setSubcourseId(int subcourseId) {
        this.subcourseId = subcourseId;
    }

    public String getSubcourseName() {
        return subcourseName;
    }

    public void setSubcourseName(String subcourseName) {
        this.subcourseName = subcourseName;
    }

    public String getMateriaProper() {
        return materiaProper;
    }

    public void setMateriaProper(String materiaProper) {
        this.materiaProper = materiaProper;
    }

    public String getMateriaProperName() {
        return materiaProperName;
    }

    public void setMateriaProperName(String materiaProperName) {
        this.materiaProperName = materiaProperName;
    }

    public List<CourseSetList> getChildCourseSetList() {
        return childCourseSetList;
    }
}
