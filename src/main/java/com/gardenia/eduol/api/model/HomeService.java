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

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

/**
 * Home screen model. Methods returning String use transformObject, and the others use
 * transformResult. Keep that pairing when adding a method, because the two are not interchangeable in
 * the signatures here.
 */
public class HomeService extends BaseModel {

    /**
     * String result, so it goes through transformObject, the same as saveHomeRecord and
     * updateHomeRecord.
     */
    public Flowable<String> getExamTime(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getExamTime(params)
                .compose(RxUtils.transformObject());
    }

    /**
     * This is the only method in this class that passes an argument ("1") to transformStringResult.
     * getHomeVideoList and getHomeVideosByTag return the same type with no argument. Keep the
     * argument when copying this method.
     */
    public Flowable<List<HomeVideoBean>> getHomeVideos(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getCourseLevelCourseAttrId(params)
                .compose(RxUtils.transformStringResult("1"));
    }

    public Flowable<List<AppNews>> getHomeNews(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getAppNewsList(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<HomePlanBean> getHomePlan(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getPlain(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<AppSignFlow>> getSignFlows(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getAppSignFlow(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<AppQuestion>> getHomeQuestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getAppQuestionList(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Save and update both return String through transformObject. Their request contents come
     * entirely from params.
     */
    public Flowable<String> saveHomeRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .payByAlipay(params)
                .compose(RxUtils.transformObject());
    }

    public Flowable<String> updateHomeRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .payByWeixin(params)
                .compose(RxUtils.transformObject());
    }

    public Flowable<List<CourseLevelBean>> getCourseLevels(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getCourseLevelList(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<HomeVideoBean>> getHomeVideoList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getItemList(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<BaseCourseBean> getBaseCourse(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getBanXingItems(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<CourseSetList>> getCourseSetsByLevel(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getSubcourseAndMaterialByItemIds(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<Topic>> getTopics(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getReplyList(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<HomeVideoBean>> getHomeVideosByTag(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .getItemsByAttrId(params)
                .compose(RxUtils.transformResult());
    }


    /**
     * Same transformResult pattern as the rest of the class, decoding a single User.
     */
    public Flowable<User> getUserInfo(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(HomeApi.class)
                .setDefaultCourse(params)
                .compose(RxUtils.transformResult());
    }

}
