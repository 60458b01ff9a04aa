/*
 * Callbacks a course screen implements to receive course, course-set and video-list results. Every
 * method has an empty default, so an implementer overrides only the results it handles. Each
 * result has a failure partner taking a message and status code, matched by name rather than by
 * where it sits.
 */
package com.gardenia.eduol.view.callback;

import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.video.VideoListBean;
import com.taltevan.base.common.BaseView;

import java.util.List;

public interface CourseView extends BaseView {

    default void onCoursesLoaded(List<Course> courses) {}
    default void onCoursesFailed(String msg, int statusCode) {}

    default void onCourseListLoaded(List<Course> courses) {}
    default void onCourseSetListFailed(String msg, int statusCode) {}

    default void onCourseSetListLoaded(List<CourseSetList> courseSetLists) {}
    default void onCourseListFailed(String msg, int statusCode) {}

    default void onVideoListLoaded(VideoListBean videoListBean) {}
    default void onVideoListFailed(String msg, int statusCode) {}
}
