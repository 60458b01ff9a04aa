/*
 * Declares the Retrofit endpoints behind the home screen, course and class lists, news, plan
 * details, comments, social posts, book lists and payment orders. Each method returns an RxJava
 * Flowable, so no request goes out until something subscribes, and each subscription issues it
 * again. Apart from getProvinceList, a parameterless GET, every method is a form-encoded POST
 * whose map entries become the form fields. Responses come in four shapes: the ApiResponse
 * wrapper, the StringResponse wrapper for getCourseLevelCourseAttrId, a raw String the caller must
 * parse, and a bare List of Book for the two book endpoints. Every path begins with a slash, so
 * Retrofit resolves it against the root of the base URL's host and drops any path the base URL
 * carries.
 */
package com.gardenia.eduol.api;

import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.BaseCourseBean;
import com.gardenia.eduol.entity.course.CheckCommentRsBean;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.home.AppAD;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.entity.home.HomePlanBean;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.other.AppSignFlow;
import com.gardenia.eduol.entity.other.Book;
import com.gardenia.eduol.entity.testbank.AppQuestion;
import com.gardenia.eduol.entity.testbank.Topic;

import io.reactivex.Flowable;

import com.taltevan.base.network.ApiResponse;
import com.taltevan.base.network.StringResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * A null key or null value in any of these maps makes Retrofit throw IllegalArgumentException
 * while it builds the request, so absent values must be left out of the map rather than put in as
 * null; an empty map is sent as an empty form body. Several declarations overlap. getAppBookList
 * and getBooks both yield a List of Book from different paths. submitAppComment and
 * submitAppCommentNew post to different comment paths. getCourseLevelCourseAttrId shares its path
 * with MineApi's getCourseLevelCourseAttrList but reads the reply through StringResponse instead
 * of ApiResponse.
 */
public interface HomeApi {

    /**
     * 设置默认跳转考点
     */
    @FormUrlEncoded
    @POST("/tiku/course/setDefaultCourse.do")
    Flowable<ApiResponse<User>> setDefaultCourse(@FieldMap Map<String, String> params);

    /**
     * 根据区域名称获取区域id
     */
    @FormUrlEncoded
    @POST("/province/getProvinceIdByNameNoLogin.do")
    Flowable<String> getProvinceIdByName(@FieldMap Map<String, String> params);

    /**
     * 获取全部省份
     */
    @GET("/zk/Major/getProvinceListByckNoLogin.do")
    Flowable<String> getProvinceList();

    /**
     * 首页轮播图获取
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppADNoLogin.do")
    Flowable<ApiResponse<List<AppAD>>> getAppAds(@FieldMap Map<String, String> params);

    /**
     * 考试时间
     */
    @FormUrlEncoded
    @POST("/app/course/getExamTimeNoLogin.do")
    Flowable<String> getExamTime(@FieldMap Map<String, String> params);

    /**
     * 获取标签视频课
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCourseLevelCourseAttrIdNoLogin.do")
    Flowable<StringResponse<List<HomeVideoBean>>> getCourseLevelCourseAttrId(@FieldMap Map<String, String> params);

    /**
     * 获取通知列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppNewsListNoLogin.do")
    Flowable<ApiResponse<List<AppNews>>> getAppNewsList(@FieldMap Map<String, String> params);

    /**
     * 获取方案中心列表
     */
    @FormUrlEncoded
    @POST("/tiku/plain/getPlainNoLogin.do")
    Flowable<ApiResponse<HomePlanBean>> getPlain(@FieldMap Map<String, String> params);

    /**
     * 获取方案详情
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppSignFlowByCourseIdNoLogin.do")
    Flowable<ApiResponse<List<AppSignFlow>>> getAppSignFlow(@FieldMap Map<String, String> params);

    /**
     * 获取问题列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppQuestionListNoLogin.do")
    Flowable<ApiResponse<List<AppQuestion>>> getAppQuestionList(@FieldMap Map<String, String> params);

    /**
     * 保存视频是否看完
     */
    @FormUrlEncoded
    @POST("/tiku/video/saveUserVideoWatchRecordNoLogin.do")
    Flowable<ApiResponse<Object>> saveUserVideoWatchRecord(@FieldMap Map<String, String> params);


    /**
     * 检查评论订单
     */
    @FormUrlEncoded
    @POST("/tiku/app/getselectAppcommetOrderNoLogin.do")
    Flowable<ApiResponse<CheckCommentRsBean.VBean>> getSelectAppCommentOrder(@FieldMap Map<String , String> params);

    /**
     * 提交评论，评论分数
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppCommentNew.do")
    Flowable<ApiResponse<Object>> submitAppCommentNew(@FieldMap Map<String , String> params);

    /**
     * 生成支付宝支付交易订单号
     */
    @FormUrlEncoded
    @POST("/alipay/app/toPay.do")
    Flowable<String> payByAlipay(@FieldMap Map<String, String> params);


    /**
     * 生成微信支付交易订单号
     */
    @FormUrlEncoded
    @POST("/weixin/pay/toPayByUserId.do")
    Flowable<String> payByWeixin(@FieldMap Map<String, String> params);

    /**
     * /tiku/social/replyUserSocial.do] 回复利记落笔
     */
    @FormUrlEncoded
    @POST("/tiku/social/replyUserSocial.do")
    Flowable<ApiResponse<Topic>> replyUserSocial(@FieldMap Map<String, String> params);

    /**
     * /tiku/social/addUserSocialForApp.do] 添加利记落笔
     */
    @FormUrlEncoded
    @POST("/tiku/social/addUserSocialForApp.do")
    Flowable<ApiResponse<List<Topic>>> addUserSocialForApp(@FieldMap Map<String,String> params);
    /**
     * 获取回复列表
     */
    @FormUrlEncoded
    @POST("/tiku/social/getReplyList.do")
    Flowable<ApiResponse<List<Topic>>> getReplyList(@FieldMap Map<String,String> params);

    /**
     * [/tiku/app/submitDiggUp.do] 点赞贴子
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitDiggUp.do")
    Flowable<ApiResponse<Object>> submitDiggUp(@FieldMap Map<String,String> params);

    /**
     * The payload type is Object, so the reply gives no typed data beyond the ApiResponse wrapper
     * itself. submitAppCommentNew, submitDiggUp and saveUserVideoWatchRecord share this shape, but
     * submitAppCommentNew posts to its own path.
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitAppComment.do")
    Flowable<ApiResponse<Object>> submitAppComment(@FieldMap Map<String,String> params);

    /**
     * 获取标签列表
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCourseLevelNoLogin.do")
    Flowable<ApiResponse<List<CourseLevelBean>>> getCourseLevelList( @FieldMap Map<String,String> params);

    /**
     * 根据标签id获取班级列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getItemListNoLogin.do")
    Flowable<ApiResponse<List<HomeVideoBean>>> getItemList( @FieldMap Map<String,String> params);
    /**
     * 获取辅导开班接口
     */
    @FormUrlEncoded
    @POST("/front/banxing/getBanXingItemsNoLogin.do")
    Flowable<ApiResponse<BaseCourseBean>> getBanXingItems( @FieldMap Map<String,String> params);
    /**
     * [/tiku/app/getSubcourseIdAndMateriaProperByItemsIdNoLogin.do] 根据班级Id获取科目，材料属性
     */
    @FormUrlEncoded
    @POST("/tiku/app/getSubcourseIdAndMateriaProperByItemsIdNoLogin.do")
    Flowable<ApiResponse<List<CourseSetList>>> getSubcourseAndMaterialByItemIds( @FieldMap Map<String,String> params);

    /**
     * [/tiku/app/getAppBookListNoLogin.do] 获取教材列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getAppBookListNoLogin.do")
    Flowable<List<Book>> getAppBookList( @FieldMap Map<String,String> params);

    /**
     * [/tiku/book/getBooks.do] 获取教材列表
     */
    @FormUrlEncoded
    @POST("/tiku/book/getBooks.do")
    Flowable<List<Book>> getBooks( @FieldMap Map<String,String> params);
    /**
     * [/tiku/course/getItemsByAttrIdNoLogin.do]获取标签下面的班级列表
     */
    @FormUrlEncoded
    @POST("/tiku/course/getItemsByAttrIdNoLogin.do")
    Flowable<ApiResponse<List<HomeVideoBean>>> getItemsByAttrId(@FieldMap Map<String, String> params);

    /**
     * /tiku/course/getCourseAttrByIdNoLogin.do]根据标签id获取标签下面的班级
     */
    @FormUrlEncoded
    @POST("/tiku/course/getCourseAttrByIdNoLogin.do")
    Flowable<ApiResponse<List<HomeVideoBean>>> getCourseAttrById(@FieldMap Map<String, String> params);

    /**
     * 根据名字获取班级列表
     */
    @FormUrlEncoded
    @POST("/tiku/course/getItemListByNameNoLogin.do")
    Flowable<ApiResponse<List<HomeVideoBean>>> getItemListByName(@FieldMap Map<String,String> params);


}
