package com.gardenia.eduol.entity.course;

import com.gardenia.eduol.entity.video.Video;

import java.io.Serializable;
import java.util.List;

/**
 * A course, subject or chapter; the same shape serves every level of the tree. Travels as the
 * "vCourse" extra and is cached as the default course, so it and what it holds stay Serializable.
 */
public class Course implements Serializable {

    private static final long serialVersionUID = 1L;

    // 主键id
    private Integer id;
    // 名称
    private String name;
    // 简称, also the name of its icon
    private String shortName;
    // 父id
    private Integer pid;
    // 排序
    private Integer orderIndex;
    // 材料属性, a number as text
    private String materiaProper;
    private String materiaProperName;
    // 视频总时长
    private Integer totalVideoTime;
    // 已观看时长
    private Integer watchedTime;
    // rows of {questionId, typeId}
    private Integer[][] questionIdTypes;
    // 子科目
    private List<Course> childrens;
    // 章节 of an offline question bank
    private List<Course> chapters;
    private List<Video> videos;

    public Course() {
    }

    public Course(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public String getMateriaProper() {
        return materiaProper;
    }

    public String getMateriaProperName() {
        return materiaProperName;
    }

    public Integer getTotalVideoTime() {
        return totalVideoTime;
    }

    public Integer getWatchedTime() {
        return watchedTime;
    }

    public Integer[][] getQuestionIdTypes() {
        return questionIdTypes;
    }

    public void setQuestionIdTypes(Integer[][] questionIdTypes) {
        this.questionIdTypes = questionIdTypes;
    }

    public List<Course> getChildrens() {
        return childrens;
    }

    public List<Course> getChapters() {
        return chapters;
    }

    public void setChapters(List<Course> chapters) {
        this.chapters = chapters;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
