/*
 * Callbacks the question-bank screens implement for the bank itself, courses, question libraries,
 * social posts, comments, exam summaries and details, daily practice, users, rankings, challenges,
 * reports, search and learning-record uploads. Every method has an empty default, so a screen
 * overrides only the results it needs. Each result is paired by name with a failure callback
 * taking a message and status code.
 */
package com.gardenia.eduol.view.callback;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.testbank.AppChallenge;
import com.gardenia.eduol.entity.testbank.AppDailyPractice;
import com.gardenia.eduol.entity.testbank.AppRankingList;
import com.gardenia.eduol.entity.testbank.BaseTestBankBean;
import com.gardenia.eduol.entity.testbank.CourseBean;
import com.gardenia.eduol.entity.testbank.LikeSearchBean;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.Report;
import com.gardenia.eduol.entity.testbank.SearchQuestionResultBean;
import com.greendao.entity.LearnRecord;
import com.taltevan.base.common.BaseView;

import java.util.List;

/**
 * 题库相关 View 接口
 */
public interface TestBankView extends BaseView {

    // TestBank Main
    default void onTestBankLoaded(BaseTestBankBean testBankBean) {}
    /**
     * Success callbacks here deliver BaseTestBankBean for the main bank, the added social post, the
     * exam summary and the exam detail alike. The callback that fires is the only sign of which request produced it.
     */
    default void onTestBankFailed(String msg, int statusCode) {}
    /**
     * Failure partner is onTestBankCourseFailed below.
     */
    default void onTestBankCourseLoaded(CourseBean courseBean) {}
    /**
     * Delivers a raw String, while onCommentsLoaded delivers a parsed AppComment list; the two are
     * separate requests.
     */
    default void onCommentsByCourseOrItemLoaded(String text) {}
    // Question Libs
    default void onQuestionLibsLoaded(List<QuestionLib> list) {}
    // User Social
    default void onUserSocialAdded(BaseTestBankBean testBankBean) {}
    default void onTestBankCourseFailed(String msg, int statusCode) {}
    /**
     * Also a raw String; its failure partner is onUserSocialListFailed.
     */
    default void onUserSocialListLoaded(String text) {}

    // Comments
    default void onCommentsLoaded(List<AppComment> list) {}

    // Exam Summary & Daily Practice
    default void onExamSummaryLoaded(BaseTestBankBean practiceBean) {}
    default void onQuestionLibsFailed(String msg, int statusCode) {}
    default void onDailyPracticesLoaded(List<AppDailyPractice> list) {}

    // Exam Detail
    default void onExamDetailLoaded(BaseTestBankBean reportBean) {}
    /**
     * Failure partner of onUserSocialAdded.
     */
    default void onAddUserSocialFailed(String msg, int statusCode) {}

    // Users, Rankings, Challenges, Search
    default void onUsersLoaded(List<User> list) {}
    default void onCommentsByCourseOrItemFailed(String msg, int statusCode) {}
    default void onRankingsLoaded(List<AppRankingList> list) {}
    default void onCommentsFailed(String msg, int statusCode) {}
    default void onChallengesLoaded(List<AppChallenge> list) {}
    default void onUserSocialListFailed(String msg, int statusCode) {}
    default void onLikeSearchLoaded(List<LikeSearchBean> list) {}
    default void onDailyPracticesFailed(String msg, int statusCode) {}

    default void onExamSummaryFailed(String msg, int statusCode) {}
    default void onReportsLoaded(List<Report> list) {}
    default void onSearchResultsLoaded(List<SearchQuestionResultBean> list) {}
    default void onReportsFailed(String msg, int statusCode) {}
    /**
     * Takes LearnRecord from the com.greendao.entity package, unlike the other entity types here;
     * no failure callback shares its name.
     */
    default void onLearnRecordsUploaded(List<LearnRecord> list) {}

    default void onExamDetailFailed(String msg, int statusCode) {}
    default void onUsersFailed(String msg, int statusCode) {}
    default void onRankingsFailed(String msg, int statusCode) {}
    default void onChallengesFailed(String msg, int statusCode) {}
    /**
     * Failure partner of onLikeSearchLoaded; onSearchResultsFailed below pairs with
     * onSearchResultsLoaded.
     */
    default void onLikeSearchFailed(String msg, int statusCode) {}
    default void onSearchResultsFailed(String msg, int statusCode) {}
}
