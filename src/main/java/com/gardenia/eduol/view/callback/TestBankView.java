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
     * Success callbacks here deliver BaseTestBankBean for the main bank, record, practice and
     * report alike. The callback that fires is the only sign of which request produced it.
     */
    default void onTestBankFailed(String msg, int statusCode) {}
    default void onTestBankCourseLoaded(CourseBean courseBean) {}
    default void onTestBankTextReceived(String text) {}
    // Question Libs
    default void onQuestionLibsLoaded(List<QuestionLib> list) {}
    // Test Bank Record
    default void onTestBankRecordLoaded(BaseTestBankBean testBankBean) {}
    default void onRecordFailed(String msg, int statusCode) {}
    default void onRecordTextReceived(String text) {}

    // Comments
    default void onCommentsLoaded(List<AppComment> list) {}

    // Practice & Daily Practice
    default void onPracticeLoaded(BaseTestBankBean practiceBean) {}
    default void onPracticeFailed(String msg, int statusCode) {}
    default void onDailyPracticesLoaded(List<AppDailyPractice> list) {}

    // Report
    default void onReportLoaded(BaseTestBankBean reportBean) {}
    default void onReportFailed(String msg, int statusCode) {}

    // Users, Rankings, Challenges, Search
    default void onUsersLoaded(List<User> list) {}
    default void onUserListFailed(String msg, int statusCode) {}
    default void onRankingsLoaded(List<AppRankingList> list) {}
    default void onRankingFailed(String msg, int statusCode) {}
    default void onChallengesLoaded(List<AppChallenge> list) {}
    default void onChallengeFailed(String msg, int statusCode) {}
    /**
     * Likes, question search and search results each have their own failure callback:
     * onSearchFailed, onQuestionSearchFailed and onSearchResultFailed.
     */
    default void onLikeSearchLoaded(List<LikeSearchBean> list) {}
    default void onSearchFailed(String msg, int statusCode) {}

    default void onQuestionSearchFailed(String msg, int statusCode) {}
    default void onReportsLoaded(List<Report> list) {}
    default void onSearchResultsLoaded(List<SearchQuestionResultBean> list) {}
    default void onSearchResultFailed(String msg, int statusCode) {}
    default void onLearnRecordsUploaded(List<LearnRecord> list) {}

    /**
     * These are generic failure hooks with no success counterparts. They are empty by default.
     */
    default void onTestBankSectionFailed(String msg, int statusCode) {}
    default void onTestBankBannerFailed(String msg, int statusCode) {}
    default void onTestBankNoticeFailed(String msg, int statusCode) {}
    default void onTestBankMiscFailed(String msg, int statusCode) {}
    default void onTestBankExtraFailed(String msg, int statusCode) {}
    default void onTestBankOtherFailed(String msg, int statusCode) {}
}
