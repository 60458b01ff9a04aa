package com.gardenia.eduol.api.model;

import com.gardenia.eduol.api.HomeApi;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.BaseCourseBean;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.entity.home.HomePlanBean;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.other.AppSignFlow;
import com.gardenia.eduol.entity.testbank.AppQuestion;
import com.gardenia.eduol.entity.testbank.Topic;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.a.l_2;

import java.util.List;
import java.util.Map;

/**
 * Home screen model. Methods returning String use handleStringResult, and the others use
 * handleResult. Keep that pairing when adding a method, because the two are not interchangeable in
 * the signatures here.
 */
public class HomeService extends BaseModel {

    /**
     * String result, so it goes through handleStringResult, the same as saveHomeRecord and
     * updateHomeRecord.
     */
    public l_2<String> getHomeConfig(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomeConfig(params)
                .a(RxUtils.handleStringResult());
    }

    /**
     * This is the only method in this class that passes an argument ("1") to handleResult.
     * getHomeVideoList and getHomeVideosByTag return the same type with no argument. Keep the
     * argument when copying this method.
     */
    public l_2<List<HomeVideoBean>> getHomeVideos(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomeVideos(params)
                .a(RxUtils.handleResult("1"));
    }

    public l_2<List<AppNews>> getHomeNews(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomeNews(params)
                .a(RxUtils.handleResult());
    }

    public l_2<HomePlanBean> getHomePlan(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomePlan(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<AppSignFlow>> getSignFlows(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getSignFlows(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<AppQuestion>> getHomeQuestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomeQuestions(params)
                .a(RxUtils.handleResult());
    }

    /**
     * Save and update both return String through handleStringResult. Their request contents come
     * entirely from params.
     */
    public l_2<String> saveHomeRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .saveHomeRecord(params)
                .a(RxUtils.handleStringResult());
    }

    public l_2<String> updateHomeRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .updateHomeRecord(params)
                .a(RxUtils.handleStringResult());
    }

    public l_2<List<CourseLevelBean>> getCourseLevels(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getCourseLevels(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<HomeVideoBean>> getHomeVideoList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomeVideoList(params)
                .a(RxUtils.handleResult());
    }

    public l_2<BaseCourseBean> getBaseCourse(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getBaseCourse(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<CourseSetList>> getCourseSetsByLevel(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getCourseSetsByLevel(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<Topic>> getTopics(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getTopics(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<HomeVideoBean>> getHomeVideosByTag(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getHomeVideosByTag(params)
                .a(RxUtils.handleResult());
    }


    /**
     * Same handleResult pattern as the rest of the class, decoding a single User.
     */
    public l_2<User> getUserInfo(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getUserInfo(params)
                .a(RxUtils.handleResult());
    }

}
