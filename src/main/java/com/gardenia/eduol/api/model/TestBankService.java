/*
 * Turns the TestBankApi endpoints into Flowables of plain payloads for the question-bank screens.
 * Each method creates a fresh TestBankApi proxy from ServiceFactory.getRetrofit(), forwards params
 * unchanged and composes an RxUtils transformer. For endpoints declared as ApiResponse<T> it uses
 * transformResult, which changes the stream type to T. getCommentsByCourseOrItem and
 * getUserSocialList, whose endpoints are String-typed, use transformObject. No state is shared
 * between calls, and each request is made only when the returned Flowable is subscribed.
 */
package com.gardenia.eduol.api.model;

import com.gardenia.eduol.api.TestBankApi;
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
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 * @描述 题库 modle
 */

public class TestBankService extends BaseModel {

    /**
     * The name differs from its endpoint: the data is the answer summary from getUserDidSummary,
     * unwrapped to BaseTestBankBean.
     */
    public Flowable<BaseTestBankBean> getTestBankData(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getUserDidSummary(params)
                .compose(RxUtils.transformResult());
    }


    /**
     * Calls the logged-in chapter endpoint. getChapterCourseNoLogin below returns the same
     * CourseBean type from the login-free one.
     */
    public Flowable<CourseBean> getChapterCourse(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getChapterQuestionIdTypes(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<CourseBean> getChapterCourseNoLogin(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getChapterQuestionIdTypesNoLogin(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Unwraps getQuestionListByIds into List<QuestionLib>, and which questions come back is
     * decided by params alone.
     */
    public Flowable<List<QuestionLib>> getQuestionLibList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getQuestionListByIds(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * A write call that still reads back a BaseTestBankBean through transformResult, the same
     * payload type as getTestBankData.
     */
    public Flowable<BaseTestBankBean> addUserSocial(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .addUserSocial(params)
                .compose(RxUtils.transformResult());
    }


    /**
     * Uses transformObject here, not transformResult, because the endpoint is declared
     * Flowable<String> with no ApiResponse envelope to unwrap.
     */
    public Flowable<String> getCommentsByCourseOrItem(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppCommentByCourseIdOrItemsIdNewNoLogin(params)
                .compose(RxUtils.transformObject());
    }

    /**
     * Unlike the endpoint behind getCommentsByCourseOrItem, this comment endpoint is typed, so the
     * list of AppComment arrives already decoded.
     */
    public Flowable<List<AppComment>> getCommentList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppCommentByCourseIdNoLogin(params)
                .compose(RxUtils.transformResult());
    }


    /**
     * Same String pairing as getCommentsByCourseOrItem: the raw reply goes to the subscriber
     * through transformObject.
     */
    public Flowable<String> getUserSocialList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getUserSocialList(params)
                .compose(RxUtils.transformObject());
    }

    public Flowable<List<AppDailyPractice>> getDailyPractices(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppDailyPracticeCourseAttrIdNoLogin(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Unwraps getChapterPaperReportDetialByPage into a list of Report.
     */
    public Flowable<List<Report>> getReports(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getChapterPaperReportDetialByPage(params)
                .compose(RxUtils.transformResult());
    }


    /**
     * Calls the logged-in paper endpoint. getPaperQuestionsNoLogin mirrors it with the login-free
     * one and the same BaseTestBankBean result.
     */
    public Flowable<BaseTestBankBean> getPaperQuestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getPaperQuestionIdTypes(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<BaseTestBankBean> getPaperQuestionsNoLogin(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getPaperQuestionIdTypesForAppNoLogin(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Returns a ranking of User objects from getXkwMoneyAppRankingList. getRankingList below
     * returns AppRankingList entries from a different endpoint, so the two are not
     * interchangeable.
     */
    public Flowable<List<User>> getRankingUsers(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getXkwMoneyAppRankingList(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<AppRankingList>> getRankingList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppRankingList(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<AppChallenge>> getChallengeList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppChallengeListNoLogin(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Both this method and searchQuestions hit login-free endpoints and unwrap to different list
     * types.
     */
    public Flowable<List<LikeSearchBean>> getHotSearchWords(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getHotSearchWordNoLogin(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<SearchQuestionResultBean>> searchQuestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .searchQuestionLibNoLogin(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Delivers the List<LearnRecord> from the reply through transformResult, and storing those
     * records anywhere is left to the subscriber.
     */
    public Flowable<List<LearnRecord>> saveLearnRecords(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .saveLearnRecords(params)
                .compose(RxUtils.transformResult());
    }

}
