/*
 * Mutable record of one video lesson: where it plays, the chapter and subcourse it belongs to, its
 * courseware link and how far the user has watched. Only some fields have setters. chapterId,
 * state, upLoadTime, watchTime and totalVideoTime can be filled only by deserialization or
 * reflection.
 */
package com.gardenia.eduol.entity.video;

import java.io.Serializable;

/**
 * A video lesson. state 4 marks a free one. Held by Course, so it stays Serializable.
 */
public class Video implements Serializable {

    /**
     * Fixed serialization id; changing it stops previously serialized videos, including those held
     * inside a Course, from reading back.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String videoTitle;
    private String videoUrl;
    private Integer subcourseId;
    private Integer chapterId;
    private Integer state;
    // 材料属性, a number as text
    private String materiaProper;
    // 时长(分)
    private String duration;
    // "yyyy-MM-dd HH:mm:ss"
    private String upLoadTime;
    private String coursewareUrl;
    private String coursewareUrlName;
    // 已观看(秒)
    private Integer watchTime;
    // 总时长(秒)
    private Integer totalVideoTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Integer getSubcourseId() {
        return subcourseId;
    }

    public void setSubcourseId(Integer subcourseId) {
        this.subcourseId = subcourseId;
    }

    public Integer getChapterId() {
        return chapterId;
    }

    public Integer getState() {
        return state;
    }

    /**
     * Returns the text as stored; callers parsing it as a number must handle null or non-numeric
     * text.
     */
    public String getMateriaProper() {
        return materiaProper;
    }

    public void setMateriaProper(String materiaProper) {
        this.materiaProper = materiaProper;
    }

    /**
     * Minutes as text, while watchTime and totalVideoTime are seconds, so convert before
     * comparing: "3" minutes is 180 seconds.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Returned unparsed; a reader must apply the pattern noted on the field itself.
     */
    public String getUpLoadTime() {
        return upLoadTime;
    }

    public String getCoursewareUrl() {
        return coursewareUrl;
    }

    public void setCoursewareUrl(String coursewareUrl) {
        this.coursewareUrl = coursewareUrl;
    }

    public String getCoursewareUrlName() {
        return coursewareUrlName;
    }

    public void setCoursewareUrlName(String coursewareUrlName) {
        this.coursewareUrlName = coursewareUrlName;
    }

    /**
     * Seconds watched. Dividing it by totalVideoTime gives the fraction watched, for example 90 of
     * 360 is 25%. Both values are boxed, so check for null and a zero total first.
     */
    public Integer getWatchTime() {
        return watchTime;
    }

    public Integer getTotalVideoTime() {
        return totalVideoTime;
    }
}
