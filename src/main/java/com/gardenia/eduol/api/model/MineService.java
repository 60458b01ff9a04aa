/*
 * Wraps the MineApi endpoints as Flowables for the personal-account screens. Each method asks
 * ServiceFactory.getRetrofit() for a new MineApi proxy, passes the caller's params or multipart
 * part through unchanged and composes one RxUtils transformer, so nothing is sent until the result
 * is subscribed. Every method uses transformResult except updateMineInfo, which uses
 * transformObject. The class keeps no state of its own. Most public names differ from the MineApi
 * methods they call, so look at the call, not the name, to find the endpoint.
 */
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

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

public class MineService extends BaseModel {

    /**
     * Unwraps to the nested LearnRecordRsBean.VBean type, fetched from getUserCurrentState.
     */
    public Flowable<LearnRecordRsBean.VBean> getLearnRecord(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getUserCurrentState(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Served by getCourseLevelCourseAttrList and decoded as a list of HomeVideoBean, the same
     * element type HomeService uses for its video lists.
     */
    public Flowable<List<HomeVideoBean>> getVideoHistory(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getCourseLevelCourseAttrList(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Yields the same List<OrderDetial> as getOrderList, but from getMyCourseProgress instead of
     * getMyItemList.
     */
    public Flowable<List<OrderDetial>> getOrderDetails(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMyCourseProgress(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Takes one prebuilt MultipartBody.Part instead of a form map, so the caller sets the part's
     * name, file name and body before calling.
     */
    public Flowable<UploadPhotoBean> uploadPhoto(MultipartBody.Part part) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .uploadFeedbackPhoto(part)
                .compose(RxUtils.transformResult());
    }

    /**
     * Returns String through transformResult, while updateMineInfo below returns String through
     * transformObject. Match the one the endpoint's declared type needs.
     */
    public Flowable<String> uploadFile(MultipartBody.Part part) {
        // Differs from uploadPhoto only in the endpoint it calls, uploadFeedbackVideo, and in its
        // payload type.
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .uploadFeedbackVideo(part)
                .compose(RxUtils.transformResult());
    }

    /**
     * String result, so it goes through transformObject.
     */
    public Flowable<String> updateMineInfo(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .editUser(params)
                .compose(RxUtils.transformObject());
    }

    public Flowable<List<OrderDetial>> getOrderList(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMyItemList(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Fetches through getVideoBySubcourseId, and which courses come back depends on params.
     */
    public Flowable<List<Course>> getCourseRecords(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getVideoBySubcourseId(params)
                .compose(RxUtils.transformResult());
    }


    /**
     * Returns a single BaseMineBean object from getReportSummary, not a list.
     */
    public Flowable<BaseMineBean> getMineSummary(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getReportSummary(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Returns a list of ExpertsSuggest from getExpertsSuggest. This is the only method here whose
     * element type comes from the testbank entity package.
     */
    public Flowable<List<ExpertsSuggest>> getExpertSuggestions(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getExpertsSuggest(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * getMoneyLogs and getMoneySources follow the same pattern but hit separate endpoints and
     * decode different element types.
     */
    public Flowable<List<AppMoneyLogs>> getMoneyLogs(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMoneyLogs(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<AppMoneySource>> getMoneySources(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getMoneySourceList(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * getCollectionSubcourseCount, getWrongReviewSubcourseCount and getCourseRecords all yield List<Course> from
     * separate endpoints.
     */
    public Flowable<List<Course>> getCollectionSubcourseCount(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getCollectionSubcourseCount(params)
                .compose(RxUtils.transformResult());
    }

    public Flowable<List<Course>> getWrongReviewSubcourseCount(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getWrongReviewSubcourseCount(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * The payload is typed only as Object, so subscribers get nothing specific to read from it.
     */
    public Flowable<Object> deleteWrongReviews(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .deleteWrongReviews(params)
                .compose(RxUtils.transformResult());
    }

    /**
     * Fetched from getStudentPayInfo and decoded as a list of UserRegistrationPaymentInfo.
     */
    public Flowable<List<UserRegistrationPaymentInfo>> getRegistrationPayments(Map<String, String> params) {
        return ServiceFactory.getRetrofit().create(MineApi.class)
                .getStudentPayInfo(params)
                .compose(RxUtils.transformResult());
    }

}
