package com.gardenia.eduol.api.model;

import com.gardenia.eduol.api.VideoApi;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.video.VideoListBean;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 * @描述 录播课程列表 modle
 */

public class VideoCourseService extends BaseModel {

    /**
     * Each method builds a VideoApi proxy with Retrofit create on every call and passes params
     * through unchanged. It then applies RxUtils.transformResult with no argument, so the stream
     * carries the payload type named in the signature.
     */
    public Flowable<VideoListBean> getVideoList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(VideoApi.class)
                .getVideoTeachList(params)
                .compose(RxUtils.transformResult());
    }


    public Flowable<List<Course>> getCourses(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(VideoApi.class)
                .getVideoByCourseId(params)
                .compose(RxUtils.transformResult());
    }


    public Flowable<List<Course>> getCourseSearch(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(VideoApi.class)
                .getVideoInfoBySubcourseId(params)
                .compose(RxUtils.transformResult());
    }


    public Flowable<List<CourseSetList>> getCourseSets(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(VideoApi.class)
                .getVideoInfoSetBySubcourseId(params)
                .compose(RxUtils.transformResult());
    }


}
