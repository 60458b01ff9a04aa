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

import com.taltevan.base.network.ApiResponse;

import io.a.l_2;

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
    l_2<ApiResponse<List<WrongOrColltion>>> getUserCollections(@FieldMap Map<String, String> params);

    /**获取答题统计信息*/
    @FormUrlEncoded
    @POST("/tiku/didRecord/getUserDidSummry.do")
    l_2<ApiResponse<BaseTestBankBean>> getUserDidSummary(@FieldMap Map<String, String> params);

    /**获取章节信息内容*/
    @FormUrlEncoded
    @POST("/tiku/course/getChapterQuestionIdTypes.do")
    io.a.l_2<ApiResponse<CourseBean>> getChapterQuestionIdTypes(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/tiku/course/getChapterQuestionIdTypesNoLogin.do")
    io.a.l_2<ApiResponse<CourseBean>> getChapterQuestionIdTypesNoLogin(@FieldMap Map<String, String> params);
    /**获取问题信息*/
    @FormUrlEncoded
    @POST("/tiku/questionLib/getQuestionListByIds.do")
    l_2<ApiResponse<List<QuestionLib>>> getQuestionListByIds(@FieldMap Map<String, String> params);


    /**
     * The body is read as a plain String, not an ApiResponse, so no typed payload is decoded at
     * this layer.
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppDailyPracticeForApp.do")
    l_2<String> submitAppDailyPractice(@FieldMap Map<String, String> params);

    /**
     * Raw String body, like submitAppDailyPractice.
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppChallengeForApp.do")
    l_2<String> submitAppChallenge(@FieldMap Map<String, String> params);

    /**
     * Raw String body; the edit is described only by the form fields in params.
     */
    @FormUrlEncoded
    @POST("/tiku/userCollection/editUserCollectionForApp.do")
    l_2<String> editUserCollection(@FieldMap Map<String, String> params);

    /**
     * Raw String body, like the other submit and save calls.
     */
    @FormUrlEncoded
    @POST("/tiku/currentState/saveUserCurrentStateForAppSubmit.do")
    l_2<String> saveUserCurrentState(@FieldMap Map<String, String> params);

    //热议
    @FormUrlEncoded
    @POST("/tiku/social/getSocialAndReplyList.do")
    l_2<ApiResponse<BaseTestBankBean>> getSocialAndReplyList(@FieldMap Map<String, String> params);

    //添加热议
    @FormUrlEncoded
    @POST("/tiku/social/addUserSocialForApp.do")
    l_2<ApiResponse<BaseTestBankBean>> addUserSocial(@FieldMap Map<String, String> params);

    /**
     * Raw String body, unlike getAppCommentByCourseIdNoLogin below, which decodes a
     * List<AppComment>.
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppCommentByCourseIdOrItemsIdNewNoLogin.do")
    l_2<String>
    getAppCommentByCourseIdOrItemsIdNewNoLogin(@FieldMap Map<String, String> params);


    /**
     * 获取课程的评论列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppCommentByCourseIdNoLogin.do")
    l_2<ApiResponse<List<AppComment>>>
    getAppCommentByCourseIdNoLogin(@FieldMap Map<String, String> params);


    /**
     * 获取课程的等级列表
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCourseLevelNoLogin.do")
    l_2<ApiResponse<List<CourseNew>>>
    getCourseLevelNoLogin(@FieldMap Map<String, String> params);


    /**
     * Raw String body.
     */
    @FormUrlEncoded
    @POST("/tiku/social/getUserSocialList.do")
    l_2<String> getUserSocialList(@FieldMap Map<String, String> params);


    /**
     * NoLogin path: the result is a typed list inside ApiResponse.
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppDailyPracticeCourseAttrIdNoLogin.do")
    l_2<ApiResponse<List<AppDailyPractice>>>
    getAppDailyPracticeCourseAttrIdNoLogin(@FieldMap Map<String, String> params);

    /**
     * The path segment "getChapterPaperReportDetialByPage" is matched by the server exactly as
     * written. Keep its spelling when editing.
     */
    @FormUrlEncoded
    @POST("/tiku/report/getChapterPaperReportDetialByPage.do")
    l_2<ApiResponse<List<Report>>>
    getChapterPaperReportDetialByPage(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/tiku/didRecord/getRedoQuestionIdTypes.do")
    l_2<ApiResponse<RecordGet>>
    getRedoQuestionIdTypes(@FieldMap Map<String, String> params);

    /**
     * Pairs with the NoLogin variant below. Both decode to BaseTestBankBean.
     */
    @FormUrlEncoded
    @POST("/tiku/paper/getPaperQuestionIdTypes.do")
    l_2<ApiResponse<BaseTestBankBean>> getPaperQuestionIdTypes(@FieldMap Map<String, String> params);

    /**
     * NoLogin counterpart of getPaperQuestionIdTypes, with the same result type.
     */
    @FormUrlEncoded
    @POST("/tiku/paper/getPaperQuestionIdTypesForAppNoLogin.do")
    l_2<ApiResponse<BaseTestBankBean>> getPaperQuestionIdTypesForAppNoLogin(@FieldMap Map<String, String> params);

    /**
     * Annotation order does not matter to Retrofit. Unlike getAppRankingList, this returns
     * List<User> rather than List<AppRankingList>.
     */
    @POST("/tiku/app/getXkwMoneyAppRankingList.do")
    @FormUrlEncoded
    l_2<ApiResponse<List<User>>> getXkwMoneyAppRankingList(@FieldMap Map<String, String> params);

    /**获取排行列表*/
    @POST("/tiku/app/getAppRankingList.do")
    @FormUrlEncoded
    l_2<ApiResponse<List<AppRankingList>>> getAppRankingList(@FieldMap Map<String, String> params);

    /**获取挑战赛列表*/
    @POST("/tiku/app/getAppChallengeListNoLogin.do")
    @FormUrlEncoded
    l_2<ApiResponse<List<AppChallenge>>> getAppChallengeListNoLogin(@FieldMap Map<String, String> params);

    /**获取热搜词*/
    @POST("/tiku/app/getHotSearchWordNoLogin.do")
    @FormUrlEncoded
    l_2<ApiResponse<List<LikeSearchBean>>> getHotSearchWordNoLogin(@FieldMap Map<String, String> params);

    /**搜索问题*/
    @POST("/tiku/app/searchQuestionLibNoLogin.do")
    @FormUrlEncoded
    l_2<ApiResponse<List<SearchQuestionResultBean>>> searchQuestionLibNoLogin(@FieldMap Map<String, String> params);

}
