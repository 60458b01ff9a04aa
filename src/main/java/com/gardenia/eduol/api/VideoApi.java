/*
 * Declares the Retrofit endpoints for video lists, custom video requests, watch logs and the coin
 * deduction after a video is watched. Each method is a form-encoded POST that returns a Flowable
 * and sends its request on subscription. submitVideoTeachCustom yields a raw String, while the
 * others use the ApiResponse wrapper.
 */
package com.gardenia.eduol.api;

import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.video.VideoListBean;

import io.reactivex.Flowable;

import com.taltevan.base.network.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoApi {

    /**
     * 视频列表
     */
    @FormUrlEncoded
    @POST("/tiku/app/getVideoTeachListNoLogin.do")
    Flowable<ApiResponse<VideoListBean>> getVideoTeachList(@FieldMap Map<String, String> params);


    /**
     * [/tiku/app/submitVideoTeachCustom.do]//视频定制
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitVideoTeachCustom.do")
    Flowable<String> submitVideoTeachCustom(@FieldMap Map<String, String> params);

    /**
     * [/tiku/app/getVideoByCourseIdNoLogin.do] //录播列表根据科目获取数据
     */
    @FormUrlEncoded
    @POST("/tiku/app/getVideoByCourseIdNoLogin.do")
    Flowable<ApiResponse<List<Course>>> getVideoByCourseId(@FieldMap Map<String , String> params);

    /**
     * 保存视频记录：视频播放时录制
     */
    @FormUrlEncoded
    @POST("/tiku/app/submitVideoTeachLog.do")
    Flowable<ApiResponse<Object>> submitVideoTeachLog(@FieldMap Map<String, String> params);

    /**
     * 看完视频扣除预约币
     */
    @FormUrlEncoded
    @POST("/tiku/app/watchVideoTeachAndDeductXkwMoney.do")
    Flowable<ApiResponse<Object>> watchVideoTeachAndDeductMoney(@FieldMap Map<String, String> params);

    /**
     * 所有科目视频：查询该科目下所有视频
     */
    @FormUrlEncoded
    @POST("/tiku/app/getVideoTeachByCourseAttrIdNoLogin.do")
    Flowable<ApiResponse<VideoListBean>> getVideoTeachByCourseAttrId(@FieldMap Map<String, String> params);

    /**
     * [/tiku/app/getVideoInfoBySubcourseIdNoLogin.do] //根据科目Id 视频类型 获取视频列表：
     */
    @FormUrlEncoded
    @POST("/tiku/app/getVideoInfoBySubcourseIdNoLogin.do")
    Flowable<ApiResponse<List<Course>>> getVideoInfoBySubcourseId(@FieldMap Map<String, String> params);


    /**
     * Posts to the same path as getVideoInfoBySubcourseId, but the converter decodes the reply
     * list into CourseSetList instead of Course. Callers choose the element type by choosing the
     * method.
     */
    @FormUrlEncoded
    @POST("/tiku/app/getVideoInfoBySubcourseIdNoLogin.do")
    Flowable<ApiResponse<List<CourseSetList>>> getVideoInfoSetBySubcourseId(@FieldMap Map<String, String> params);
}
