/*
 * Callbacks the home screen implements to receive questions, news, plans, videos, sign flows,
 * course levels, topics, books, course data and user data. All methods have empty defaults, so an
 * implementer overrides only what it shows. Most loaded callbacks have a failure partner with a
 * message and status code, matched by name, not by the line they sit beside.
 */
package com.gardenia.eduol.view.callback;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.BaseCourseBean;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.entity.home.HomePlanBean;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.other.AppSignFlow;
import com.gardenia.eduol.entity.other.Book;
import com.gardenia.eduol.entity.testbank.AppQuestion;
import com.gardenia.eduol.entity.testbank.Topic;
import com.taltevan.base.common.BaseView;

import java.util.List;

/**
 * 首页相关 View 接口
 */
public interface HomeView extends BaseView {

    default void onQuestionsLoaded(List<AppQuestion> list) {}
    /**
     * Partner of onPlanLoaded further down, not of the questions callback above it.
     */
    default void onPlanFailed(String msg, int statusCode) {}

    default void onNewsLoaded(List<AppNews> list) {}
    default void onHomeVideosFailed(String msg, int statusCode) {}
    /**
     * These text callbacks hand over a plain String, so any parsing is left to the receiver.
     */
    default void onNewsTextLoaded(String text) {}
    default void onExamTimeLoaded(String text) {}
    default void onHomeVideosLoaded(List<HomeVideoBean> list) {}

    default void onSignFlowsLoaded(List<AppSignFlow> list) {}
    default void onNewsFailed(String msg, int statusCode) {}
    default void onSignTextLoaded(String text) {}

    default void onCourseLevelsLoaded(List<CourseLevelBean> list) {}
    default void onSignFlowsFailed(String msg, int statusCode) {}
    default void onCourseLevelTextLoaded(String text) {}

    default void onTopicsLoaded(List<Topic> list) {}
    default void onTopicFailed(String msg, int statusCode) {}

    default void onBooksLoaded(List<Book> list) {}
    default void onCourseLevelsFailed(String msg, int statusCode) {}

    default void onQuestionTextLoaded(String text) {}

    /**
     * Failure partner of onUserLoaded.
     */
    default void onUserFailed(String msg, int statusCode) {}

    default void onCourseLoaded(BaseCourseBean baseCourseBean) {}

    default void onPlanLoaded(HomePlanBean planBean) {}

    default void onRecommendedVideosLoaded(List<HomeVideoBean> videoBeans) {}
    default void onQuestionsFailed(String msg, int statusCode) {}

    default void onCourseSetsLoaded(List<CourseSetList> courseSetLists) {}
    /**
     * Two course-set failure callbacks exist, this one and onCourseSetsFailed; a screen that wants
     * every course-set error must override both.
     */
    default void onCourseSetFailedHome(String msg, int statusCode) {}

    default void onUserLoaded(User user) {}

    /**
     * Home videos, recommended videos and video sets all deliver List<HomeVideoBean>. Only the callback
     * that fires tells the receiver which request the list came from.
     */
    default void onVideoSetsLoaded(List<HomeVideoBean> videoBeans) {}
    default void onRecommendedVideoFailed(String msg, int statusCode) {}

    default void onExamTimeFailed(String msg, int statusCode) {}

    default void onBaseCourseFailed(String msg, int statusCode) {}
    default void onCourseSetsFailed(String msg, int statusCode) {}
    default void onTopicsFailed(String msg, int statusCode) {}
    /**
     * No success callback here carries this name, so it stands alone as an error hook.
     */
    default void onHomeExtraFailed(String msg, int statusCode) {}
    default void onVideoSetsFailed(String msg, int statusCode) {}
}
