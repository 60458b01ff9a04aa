/*
 * Declares the Retrofit endpoints for the personal centre: user state and report summaries,
 * feedback uploads, profile edits, owned courses, virtual-coin logs, collections and
 * wrong-question reviews, and payment info. Each method returns a Flowable, so a request is sent
 * only on subscription. Most methods are form-encoded POSTs that take a map of fields. The two
 * feedback uploads are multipart with one part each, and getStudentPayInfo is a GET that puts its
 * map into the query string. Two methods carry absolute URLs, which override the configured base
 * URL; the rest start with a slash and resolve against the root of the base host.
 */
package com.gardenia.eduol.api;

import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.mine.AppMoneyLogs;
import com.gardenia.eduol.entity.mine.AppMoneySource;
import com.gardenia.eduol.entity.mine.BaseMineBean;
import com.gardenia.eduol.entity.mine.LearnRecordRsBean;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.entity.mine.WXBean;
import com.gardenia.eduol.entity.other.UploadPhotoBean;
import com.gardenia.eduol.entity.testbank.ExpertsSuggest;
import com.gardenia.eduol.entity.testbank.WrongOrColltion;

import io.reactivex.Flowable;

import com.taltevan.base.network.ApiResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

/**
 * 个人中心相关接口
 */
public interface MineApi {
    /**
     * 我的
     */
    @FormUrlEncoded
    @POST("/tiku/currentState/getUserCurrentState.do")
    Flowable<ApiResponse<LearnRecordRsBean.VBean>> getUserCurrentState(@FieldMap Map<String, String> params);

    /**
     * The absolute URL sends this upload to a host other than the base URL. The caller builds the
     * MultipartBody.Part, so its form name, file name and content type all come from that part.
     * The payload is a String inside ApiResponse, while uploadFeedbackPhoto returns
     * UploadPhotoBean.
     */
    @Multipart
    @POST("https://203.0.113.1/uploadDL/manager/file/uploadFeedBackVideo.do")
    Flowable<ApiResponse<String>> uploadFeedbackVideo(@Part MultipartBody.Part image);

    /**
     * 意见反馈上传图片
     */
    @Multipart
    @POST("/xeduolmanager/manager/file/uploadFeedbackNoLogin.do")
    Flowable<ApiResponse<UploadPhotoBean>> uploadFeedbackPhoto(@Part MultipartBody.Part image);

    /**
     * 意见反馈，试题纠错
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitErrorFeedback.do")
    Flowable<String> submitErrorFeedback(@FieldMap Map<String, String> params);

    /**
     * 根据标签获取班级
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCourseLevelCourseAttrIdNoLogin.do")
    Flowable<ApiResponse<List<HomeVideoBean>>> getCourseLevelCourseAttrList(
            @FieldMap Map<String, String> params);

    /**
     * [/tiku/app/getAppWeiXinNoLogin.do] 获取微信号列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppWeiXinNoLogin.do")
    Flowable<ApiResponse<List<WXBean>>> getWeChatList(
            @FieldMap Map<String, String> params);

    /**
     * 获取腾克链接地址
     */
    @FormUrlEncoded
    @POST("/tiku/mtcloud/userAccessUrlNoLogin.do")
    Flowable<String> getUserAccessUrl(
            @FieldMap Map<String, String> params);

    /**
     * 提交腾克视频的时间
     */
    @FormUrlEncoded
    @POST("/tiku/mtcloud/setVideoTeachUserNoLogin.do")
    Flowable<String> setVideoTeachUser(
            @FieldMap Map<String, String> params);

    /**
     * 修改昵称，头像，学历等个人信息
     */
    @FormUrlEncoded
    @POST("/tiku/user/editUser.do")
    Flowable<String> editUser(
            @FieldMap Map<String, String> params);

    /**
     * 我的课程
     */
    @FormUrlEncoded
    @POST("/tiku/app/getMyCourseAndStudyProgress.do")
    Flowable<ApiResponse<List<OrderDetial>>> getMyCourseProgress(
            @FieldMap Map<String, String> params);

    /**
     * 问答找回密码
     */
    @FormUrlEncoded
    @POST("https://www.study-site.example/live/oneline/recoveryQuestionNoLogin.do")
    Flowable<String> recoveryQuestion(@FieldMap Map<String ,String> params);


    /**
     * 首页切换专业[/tiku/course/getCoursesInitNoLogin.do] 获取科目列表
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCoursesInitNoLogin.do")
    Flowable<ApiResponse<List<Course>>> getCoursesInit(
            @FieldMap Map<String, String> params);
    /**
     * [/tiku/course/getSubcourseByProvinceIdNoLogin.do] 根据区域ID获取科目
     */
    @FormUrlEncoded
    @POST("/tiku/course/getSubcourseByProvinceIdNoLogin.do")
    Flowable<ApiResponse<List<Course>>> getSubcourseByProvinceId(
            @FieldMap Map<String, String> params);

    /**
     * [/tiku/app/getMyItemList.do] 获取当前学生的科目列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getMyItemList.do")
    Flowable<ApiResponse<List<OrderDetial>>> getMyItemList( @FieldMap Map<String, String> params);
    /**
     * 获取有视频的专业
     * [/tiku/app/getVideoBySubcourseIdNoLogin.do]
     */
    @FormUrlEncoded
    @POST("/tiku/app/getVideoBySubcourseIdNoLogin.do")
    Flowable<ApiResponse<List<Course>>> getVideoBySubcourseId(@FieldMap Map<String, String> params);
    /**
     *  [/tiku/report/getReportSummary.do]
     */
    @FormUrlEncoded
    @POST("/tiku/report/getReportSummary.do")
    Flowable<ApiResponse<BaseMineBean>> getReportSummary(@FieldMap  Map<String , String> params);

    /**
     * /tiku/expertsSuggest/getExpertsSuggest.do] 获取专家点评
     */
    @FormUrlEncoded
    @POST("/tiku/expertsSuggest/getExpertsSuggest.do")
    Flowable<ApiResponse<List<ExpertsSuggest>>> getExpertsSuggest(@FieldMap  Map<String , String> params);

    /**
     * [/tiku/app/getAppMoneyLogsList.do]//获取当前用户的虚拟币日志
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppMoneyLogsList.do")
    Flowable<ApiResponse<List<AppMoneyLogs>>> getMoneyLogs(@FieldMap  Map<String , String> params);

    /**
     * [/tiku/app/getAppMoneySourceListNoLogin.do
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppMoneySourceListNoLogin.do")
    Flowable<ApiResponse<List<AppMoneySource>>> getMoneySourceList(@FieldMap  Map<String , String> params);

    /**
    /tiku/app/submitAppMoneyLogs.do] 提交币日志
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppMoneyLogs.do")
    Flowable<ApiResponse<Object>> submitMoneyLogs(@FieldMap  Map<String , String> params);
    /**
     * Returns a list of Course from the collection service's subcourse-count path.
     * getWrongReviewSubcourseCount mirrors it for the wrong-review service with the same map
     * parameter and return type.
     */
    @FormUrlEncoded
    @POST("/tiku/userCollection/getSubcourseCount.do")
    Flowable<ApiResponse<List<Course>>> getCollectionSubcourseCount(@FieldMap  Map<String , String> params);
    /**
     * Same request and reply shape as getCollectionSubcourseCount, sent to the wrong-review path.
     */
    @FormUrlEncoded
    @POST("/tiku/wrongReview/getSubcourseCount.do")
    Flowable<ApiResponse<List<Course>>> getWrongReviewSubcourseCount(@FieldMap  Map<String , String> params);
    /**
     * getUserCollections and getWrongReviews both decode into WrongOrColltion, so one entity type
     * holds both collected items and wrong-review items, and a list from either reply can go
     * through the same code.
     */
    @FormUrlEncoded
    @POST("/tiku/userCollection/getUserCollections.do")
    Flowable<ApiResponse<List<WrongOrColltion>>> getUserCollections(@FieldMap  Map<String , String> params);
    /**
     * Mirrors getUserCollections against the wrong-review path, with the same element type.
     */
    @FormUrlEncoded
    @POST("/tiku/wrongReview/getWrongReviews.do")
    Flowable<ApiResponse<List<WrongOrColltion>>> getWrongReviews(@FieldMap  Map<String , String> params);
    /**
     * In this interface only wrong reviews have a delete call. Its payload is Object, so only the
     * ApiResponse wrapper carries typed data.
     */
    @FormUrlEncoded
    @POST("/tiku/wrongReview/deleteWrongReviews.do")
    Flowable<ApiResponse<Object>> deleteWrongReviews(@FieldMap  Map<String , String> params);
    @GET("/tiku/student/getStudentPayInfo2.do")
    Flowable<ApiResponse<List<UserRegistrationPaymentInfo>>> getStudentPayInfo(@QueryMap Map<String, String> params);
}
