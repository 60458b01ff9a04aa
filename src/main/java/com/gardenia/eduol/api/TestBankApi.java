/*
 * Declares the question-bank HTTP endpoints as a Retrofit interface, each one a form-encoded POST
 * whose body is built from the caller's map. Retrofit URL-encodes each key and value and rejects a
 * null map, key or value. A method yields either Flowable<ApiResponse<T>>, which TestBankService
 * unwraps to T with transformResult, or Flowable<String>, which it pairs with transformObject
 * where it wraps one. Paths start with a slash, so Retrofit resolves them against the base URL's
 * host. Nothing is sent until a returned Flowable is subscribed.
 */
package com.gardenia.eduol.api;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.course.CourseNew;
import com.gardenia.eduol.entity.testbank.AppChallenge;
import com.gardenia.eduol.entity.testbank.AppDailyPractice;
import com.gardenia.eduol.entity.testbank.AppRankingList;
import com.gardenia.eduol.entity.testbank.BaseTestBankBean;
import com.gardenia.eduol.entity.testbank.CourseBean;
import com.gardenia.eduol.entity.testbank.LikeSearchBean;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.RecordGet;
import com.gardenia.eduol.entity.testbank.Report;
import com.gardenia.eduol.entity.testbank.SearchQuestionResultBean;
import com.gardenia.eduol.entity.testbank.WrongOrColltion;
import com.greendao.entity.LearnRecord;

import com.taltevan.base.network.ApiResponse;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @Description 测试来 api
 */

public interface TestBankApi {


    /**获取用户收藏记录*/
    @FormUrlEncoded
    @POST("/tiku/userCollection/getUserCollections.do")
    Flowable<ApiResponse<List<WrongOrColltion>>> getUserCollections(@FieldMap Map<String, String> params);

    /**获取答题统计信息*/
    @FormUrlEncoded
    @POST("/tiku/didRecord/getUserDidSummry.do")
    Flowable<ApiResponse<BaseTestBankBean>> getUserDidSummary(@FieldMap Map<String, String> params);

    /**获取章节信息内容*/
    @FormUrlEncoded
    @POST("/tiku/course/getChapterQuestionIdTypes.do")
    Flowable<ApiResponse<CourseBean>> getChapterQuestionIdTypes(@FieldMap Map<String, String> params);


    /**
     * Login-free twin of getChapterQuestionIdTypes with the same CourseBean payload.
     * TestBankService exposes the two as getChapterCourse and getChapterCourseNoLogin, so the
     * caller picks the endpoint.
     */
    @FormUrlEncoded
    @POST("/tiku/course/getChapterQuestionIdTypesNoLogin.do")
    Flowable<ApiResponse<CourseBean>> getChapterQuestionIdTypesNoLogin(@FieldMap Map<String, String> params);
    /**获取问题信息*/
    @FormUrlEncoded
    @POST("/tiku/questionLib/getQuestionListByIds.do")
    Flowable<ApiResponse<List<QuestionLib>>> getQuestionListByIds(@FieldMap Map<String, String> params);


    /**
     * Declared as a bare String rather than an ApiResponse, so no envelope type is decoded here
     * and reading the reply is left to whoever subscribes.
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppDailyPracticeForApp.do")
    Flowable<String> submitAppDailyPractice(@FieldMap Map<String, String> params);

    /**
     * Same String-typed reply as submitAppDailyPractice, with the submission's content taken
     * wholly from params.
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppChallengeForApp.do")
    Flowable<String> submitAppChallenge(@FieldMap Map<String, String> params);

    /**
     * String-typed reply like the submit calls, and the change it sends is described only by the
     * fields in params.
     */
    @FormUrlEncoded
    @POST("/tiku/userCollection/editUserCollectionForApp.do")
    Flowable<String> editUserCollection(@FieldMap Map<String, String> params);

    /**
     * Also typed String, so a caller must parse the raw reply itself instead of getting an
     * unwrapped object.
     */
    @FormUrlEncoded
    @POST("/tiku/currentState/saveUserCurrentStateForAppSubmit.do")
    Flowable<String> saveUserCurrentState(@FieldMap Map<String, String> params);

    //热议
    @FormUrlEncoded
    @POST("/tiku/social/getSocialAndReplyList.do")
    Flowable<ApiResponse<BaseTestBankBean>> getSocialAndReplyList(@FieldMap Map<String, String> params);

    //添加热议
    @FormUrlEncoded
    @POST("/tiku/social/addUserSocialForApp.do")
    Flowable<ApiResponse<BaseTestBankBean>> addUserSocial(@FieldMap Map<String, String> params);

    /**
     * This is one declaration split over two lines. Its String reply is why
     * TestBankService.getCommentsByCourseOrItem composes transformObject instead of
     * transformResult.
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppCommentByCourseIdOrItemsIdNewNoLogin.do")
    Flowable<String>
    getAppCommentByCourseIdOrItemsIdNewNoLogin(@FieldMap Map<String, String> params);


    /**
     * 获取课程的评论列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppCommentByCourseIdNoLogin.do")
    Flowable<ApiResponse<List<AppComment>>>
    getAppCommentByCourseIdNoLogin(@FieldMap Map<String, String> params);


    /**
     * 获取课程的等级列表
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCourseLevelNoLogin.do")
    Flowable<ApiResponse<List<CourseNew>>>
    getCourseLevelNoLogin(@FieldMap Map<String, String> params);


    /**
     * String-typed like the comment call above, and wrapped by TestBankService.getUserSocialList
     * with transformObject for the same reason.
     */
    @FormUrlEncoded
    @POST("/tiku/social/getUserSocialList.do")
    Flowable<String> getUserSocialList(@FieldMap Map<String, String> params);


    /**
     * Envelope around a list of AppDailyPractice, which TestBankService.getDailyPractices unwraps
     * with transformResult.
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppDailyPracticeCourseAttrIdNoLogin.do")
    Flowable<ApiResponse<List<AppDailyPractice>>>
    getAppDailyPracticeCourseAttrIdNoLogin(@FieldMap Map<String, String> params);

    /**
     * Yields List<Report>, and which reports come back depends only on the fields the caller puts
     * in params.
     */
    @FormUrlEncoded
    @POST("/tiku/report/getChapterPaperReportDetialByPage.do")
    Flowable<ApiResponse<List<Report>>>
    getChapterPaperReportDetialByPage(@FieldMap Map<String, String> params);

    /**
     * Wraps a single RecordGet, so unwrapping it hands a subscriber one object, not a list.
     */
    @FormUrlEncoded
    @POST("/tiku/didRecord/getRedoQuestionIdTypes.do")
    Flowable<ApiResponse<RecordGet>>
    getRedoQuestionIdTypes(@FieldMap Map<String, String> params);

    /**
     * Logged-in form of the paper endpoint. Both this method and
     * getPaperQuestionIdTypesForAppNoLogin return BaseTestBankBean, and TestBankService exposes
     * them as getPaperQuestions and getPaperQuestionsNoLogin.
     */
    @FormUrlEncoded
    @POST("/tiku/paper/getPaperQuestionIdTypes.do")
    Flowable<ApiResponse<BaseTestBankBean>> getPaperQuestionIdTypes(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tiku/paper/getPaperQuestionIdTypesForAppNoLogin.do")
    Flowable<ApiResponse<BaseTestBankBean>> getPaperQuestionIdTypesForAppNoLogin(@FieldMap Map<String, String> params);

    @POST("/tiku/app/getXkwMoneyAppRankingList.do")
    @FormUrlEncoded
    Flowable<ApiResponse<List<User>>> getXkwMoneyAppRankingList(@FieldMap Map<String, String> params);

    /**获取排行列表*/
    @POST("/tiku/app/getAppRankingList.do")
    @FormUrlEncoded
    Flowable<ApiResponse<List<AppRankingList>>> getAppRankingList(@FieldMap Map<String, String> params);

    /**获取挑战赛列表*/
    @POST("/tiku/app/getAppChallengeListNoLogin.do")
    @FormUrlEncoded
    Flowable<ApiResponse<List<AppChallenge>>> getAppChallengeListNoLogin(@FieldMap Map<String, String> params);

    /**获取热搜词*/
    @POST("/tiku/app/getHotSearchWordNoLogin.do")
    @FormUrlEncoded
    Flowable<ApiResponse<List<LikeSearchBean>>> getHotSearchWordNoLogin(@FieldMap Map<String, String> params);

    /**搜索问题*/
    @POST("/tiku/app/searchQuestionLibNoLogin.do")
    @FormUrlEncoded
    Flowable<ApiResponse<List<SearchQuestionResultBean>>> searchQuestionLibNoLogin(@FieldMap Map<String, String> params);

    /**
     * 上传学习记录：learnRecords 为本机未上传的学习记录（JSON 数组）；返回该用户在服务器上的全部学习记录
     */
    @POST("/tiku/learnRecord/saveLearnRecordsForApp.do")
    @FormUrlEncoded
    Flowable<ApiResponse<List<LearnRecord>>> saveLearnRecords(@FieldMap Map<String, String> params);

}
