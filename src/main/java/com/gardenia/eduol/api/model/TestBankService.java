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
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.a.l_2;

import java.util.List;
import java.util.Map;

/**
 * @描述 题库 modle
 */

public class TestBankService extends BaseModel {

    /**
     * The method name differs from the endpoint it calls: this posts to getUserDidSummary on
     * TestBankApi.
     */
    public l_2<BaseTestBankBean> getTestBankData(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getUserDidSummary(params)
                .a(RxUtils.handleResult());
    }


    /**
     * Requires login. getChapterCourseNoLogin below returns the same CourseBean from the NoLogin
     * path.
     */
    public l_2<CourseBean> getChapterCourse(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getChapterQuestionIdTypes(params)
                .a(RxUtils.handleResult());
    }

    /**
     * NoLogin counterpart of getChapterCourse.
     */
    public l_2<CourseBean> getChapterCourseNoLogin(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getChapterQuestionIdTypesNoLogin(params)
                .a(RxUtils.handleResult());
    }

    /**
     * Calls getQuestionListByIds, so params carries the ids to fetch.
     */
    public l_2<List<QuestionLib>> getQuestionLibList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getQuestionListByIds(params)
                .a(RxUtils.handleResult());
    }

    public l_2<BaseTestBankBean> getRecordSummary(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .addUserSocial(params)
                .a(RxUtils.handleResult());
    }


    public l_2<String> updateCollection(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppCommentByCourseIdOrItemsIdNewNoLogin(params)
                .a(RxUtils.handleStringResult());
    }

    /**
     * Decodes a typed List<AppComment>, unlike the String-returning comment endpoint in
     * TestBankApi.
     */
    public l_2<List<AppComment>> getCommentList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppCommentByCourseIdNoLogin(params)
                .a(RxUtils.handleResult());
    }


    public l_2<String> saveCurrentState(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getUserSocialList(params)
                .a(RxUtils.handleStringResult());
    }

    public l_2<List<AppDailyPractice>> getDailyPractices(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppDailyPracticeCourseAttrIdNoLogin(params)
                .a(RxUtils.handleResult());
    }

    /**
     * Paged endpoint: which page comes back is decided only by params.
     */
    public l_2<List<Report>> getReports(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getChapterPaperReportDetialByPage(params)
                .a(RxUtils.handleResult());
    }


    public l_2<BaseTestBankBean> getRedoRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getPaperQuestionIdTypes(params)
                .a(RxUtils.handleResult());
    }

    /**
     * NoLogin paper endpoint, with the same BaseTestBankBean type as the logged-in paper call.
     */
    public l_2<BaseTestBankBean> getPaperQuestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getPaperQuestionIdTypesForAppNoLogin(params)
                .a(RxUtils.handleResult());
    }

    /**
     * The payload is List<User> from getXkwMoneyAppRankingList, not the AppRankingList type used
     * by getRankingList.
     */
    public l_2<List<User>> getRankingUsers(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getXkwMoneyAppRankingList(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<AppRankingList>> getRankingList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppRankingList(params)
                .a(RxUtils.handleResult());
    }

    /**
     * NoLogin endpoint; it does not depend on login state.
     */
    public l_2<List<AppChallenge>> getChallengeList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getAppChallengeListNoLogin(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<LikeSearchBean>> getHotSearchWords(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .getHotSearchWordNoLogin(params)
                .a(RxUtils.handleResult());
    }

    /**
     * NoLogin search. getHotSearchWords above uses the same pattern for the hot-word list.
     */
    public l_2<List<SearchQuestionResultBean>> searchQuestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(TestBankApi.class)
                .searchQuestionLibNoLogin(params)
                .a(RxUtils.handleResult());
    }

}
