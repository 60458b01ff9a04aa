package com.gardenia.eduol.api.model;

import com.gardenia.eduol.api.MineApi;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.mine.AppMoneyLogs;
import com.gardenia.eduol.entity.mine.AppMoneySource;
import com.gardenia.eduol.entity.mine.BaseMineBean;
import com.gardenia.eduol.entity.mine.LearnRecordRsBean;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.entity.other.UploadPhotoBean;
import com.gardenia.eduol.entity.testbank.ExpertsSuggest;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.network.RxUtils;
import com.taltevan.base.network.ServiceFactory;

import io.a.l_2;

import java.util.List;
import java.util.Map;

import okhttp3.y;

/**
 * "Mine" model. Upload methods take a prepared multipart part, and every other method takes a
 * form-field map.
 */
public class MineService extends BaseModel {

    /**
     * The payload type is the nested LearnRecordRsBean.VBean, not LearnRecordRsBean itself.
     */
    public l_2<LearnRecordRsBean.VBean> getLearnRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getLearnRecord(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<HomeVideoBean>> getVideoHistory(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getVideoHistory(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<OrderDetial>> getOrderDetails(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getOrderDetails(params)
                .a(RxUtils.handleResult());
    }

    /**
     * The part is handed to MineApi as given. Building the part, including its name and content
     * type, is left to the caller.
     */
    public l_2<UploadPhotoBean> uploadPhoto(y.b_2 part) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .uploadPhoto(part)
                .a(RxUtils.handleResult());
    }

    /**
     * Returns String through handleResult, while updateMineInfo below returns String through
     * handleStringResult. Match the one the endpoint's declared type needs.
     */
    public l_2<String> uploadFile(y.b_2 part) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .uploadFile(part)
                .a(RxUtils.handleResult());
    }

    /**
     * String result, so it goes through handleStringResult.
     */
    public l_2<String> updateMineInfo(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .updateMineInfo(params)
                .a(RxUtils.handleStringResult());
    }

    /**
     * Same result type as getOrderDetails but a separate endpoint.
     */
    public l_2<List<OrderDetial>> getOrderList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getOrderList(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<Course>> getCourseRecords(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getCourseRecords(params)
                .a(RxUtils.handleResult());
    }


    public l_2<BaseMineBean> getMineSummary(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMineSummary(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<ExpertsSuggest>> getExpertSuggestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getExpertSuggestions(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<AppMoneyLogs>> getMoneyLogs(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMoneyLogs(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<AppMoneySource>> getMoneySources(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMoneySources(params)
                .a(RxUtils.handleResult());
    }

    /**
     * getPurchasedCourses, getStudyCourses and getCourseRecords all yield List<Course> from
     * separate endpoints.
     */
    public l_2<List<Course>> getPurchasedCourses(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getPurchasedCourses(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<Course>> getStudyCourses(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getStudyCourses(params)
                .a(RxUtils.handleResult());
    }

    /**
     * The result type is Object: only completion or error matters to callers.
     */
    public l_2<Object> submitFeedback(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .submitFeedback(params)
                .a(RxUtils.handleResult());
    }

    public l_2<List<UserRegistrationPaymentInfo>> getRegistrationPayments(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getRegistrationPayments(params)
                .a(RxUtils.handleResult());
    }

}
