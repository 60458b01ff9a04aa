/*
 * Feeds the user-centre screens: each public method starts one MineService request with the
 * caller's parameter map or multipart part, subscribes a ResponseCallback, and hands the outcome
 * to MineView. The constructor attaches the view and createModel supplies the service, and every
 * method casts the inherited model and view back to MineService and MineView. Subscriptions go to
 * addDisposable so that BasePresenter holds them. Most requests report through their own success
 * and failure callbacks, but loadHomeVideos sends nothing on failure and the two subcourse-count
 * loaders share one pair.
 */
package com.gardenia.eduol.presenter;

import android.annotation.SuppressLint;

import com.gardenia.eduol.api.model.MineService;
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
import com.gardenia.eduol.view.callback.MineView;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.network.ResponseCallback;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Every request method casts model to MineService and view to MineView. Within this class, the
 * constructor and createMineModel are the only sources of those objects, which keeps the casts
 * valid.
 */
public class UserCenterPresenter extends BasePresenter {
    /**
     * The view attached here receives every success and failure callback from this presenter.
     */
    public UserCenterPresenter(MineView view) {
        attachView(view);
    }

    /**
     * Routes model creation through createMineModel, whose MineService return type is what the
     * casts in each method rely on. A subclass can override that hook to supply a different
     * MineService.
     */
    @Override
    protected BaseModel createModel() {
        return createMineModel();
    }

    /**
     * Returns a new MineService on each call, holding no state of its own.
     */
    protected MineService createMineModel() {
        return new MineService();
    }

    //学习记录
    @SuppressLint("CheckResult")
    public void loadLearnRecord(Map<String,String> params) {
        // No field keeps the subscription; addDisposable is its only holder. Success goes to
        // onLearnRecordLoaded. Failure goes to onLearnRecordFailed with the message and code.
        addDisposable(((MineService) model).getLearnRecord(params)
               .subscribeWith(new ResponseCallback<LearnRecordRsBean.VBean>() {
                    // isNetWorkError is dropped, here and in every other failure callback in this
                    // class, so the view sees only the message and the code.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onLearnRecordFailed(errorMsg, erroCode);
                    }

                    // The callback is typed to the nested LearnRecordRsBean.VBean, and that object
                    // is passed to onLearnRecordLoaded as it is delivered.
                    @Override
                    protected void onSuccess(LearnRecordRsBean.VBean data) {
                        ((MineView) view).onLearnRecordLoaded(data);
                    }
                }));
    }

    /**
     * Despite the method name, the request is getVideoHistory and the result goes to
     * onHistoryVideosLoaded, so this loads the video history list.
     */
    @SuppressLint("CheckResult")
    public void loadHomeVideos(Map<String,String> params) {
        addDisposable(((MineService) model).getVideoHistory(params)
                .subscribeWith(new ResponseCallback<List<HomeVideoBean>>() {
                    // The failure body is empty, so the view gets no callback when this request
                    // fails. A screen waiting on onHistoryVideosLoaded will not hear about the
                    // error.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {

                    }

                    @Override
                    protected void onSuccess(List<HomeVideoBean> data) {
                        ((MineView) view).onHistoryVideosLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getOrderDetails, and the caller supplies every key.
     */
    @SuppressLint("CheckResult")
    public void loadOrders(Map<String,String> params) {

        addDisposable( ((MineService) model).getOrderDetails(params)
                .subscribeWith( new ResponseCallback<List<OrderDetial>>() {

                    // Failures of this order request arrive through onOrdersFailed, so a
                    // view showing orders must handle that callback.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onOrdersFailed(errorMsg, erroCode);
                    }

                    // The OrderDetial list reaches the view unchanged.
                    @Override
                    protected void onSuccess(List<OrderDetial> data) {
                        ((MineView) view).onOrdersLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void uploadPhoto(MultipartBody.Part part){
        // The part is sent as given, so the caller fixes its name and media type. Failure is
        // reported through onPhotoUploadFailed.
        addDisposable(((MineService) model).uploadPhoto(part)
                .subscribeWith(new ResponseCallback<UploadPhotoBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onPhotoUploadFailed(errorMsg, erroCode);
                    }

                    // The UploadPhotoBean returned by the service is handed to onPhotoUploaded
                    // without being inspected.
                    @Override
                    protected void onSuccess(UploadPhotoBean data) {
                        ((MineView) view).onPhotoUploaded(data);
                    }
                }));
    }

    /**
     * Takes a multipart part in the same way as uploadPhoto, but calls uploadFile and expects a
     * string instead of an UploadPhotoBean.
     */
    @SuppressLint("CheckResult")
    public void uploadFile(MultipartBody.Part part){
        // The reply is a plain string handed to onFileUploaded. Failures go to
        // onFileUploadFailed.
        addDisposable(((MineService) model).uploadFile(part)
                .subscribeWith(new ResponseCallback<String>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onFileUploadFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        ((MineView) view).onFileUploaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void editUser(Map<String,String> params) {

        // Sends params to updateMineInfo and hands the string reply to onUserEdited.
        // Failures arrive through onEditUserFailed.
        addDisposable( ((MineService) model).updateMineInfo(params)
                .subscribeWith( new ResponseCallback<String>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onEditUserFailed(errorMsg, erroCode);
                    }

                    // The string is not parsed here, so the view decides what the reply means.
                    @Override
                    protected void onSuccess(String data) {
                        ((MineView) view).onUserEdited(data);
                    }
                }));
    }

    /**
     * Params are forwarded unchanged to getOrderList, with no defaults added.
     */
    @SuppressLint("CheckResult")
    public void loadAllOrders(Map<String,String> params) {
        // Results of getOrderList reach onAllOrdersLoaded, while loadOrders uses
        // onOrdersLoaded. Failures go to onAllOrdersFailed.
        addDisposable(((MineService) model).getOrderList(params)
                .subscribeWith(new ResponseCallback<List<OrderDetial>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onAllOrdersFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<OrderDetial> data) {
                        ((MineView) view).onAllOrdersLoaded(data);
                    }
                }));
    }

    /**
     * Despite the method name, the service call is getCourseRecords, and the result is a list of
     * Course objects.
     */
    @SuppressLint("CheckResult")
    public void loadVideoCourses(Map<String,String> params) {

        // Course records reach the view through onVideoCoursesLoaded. Failures go to
        // onVideoCoursesFailed.
        addDisposable( ((MineService) model).getCourseRecords(params)
                .subscribeWith(new ResponseCallback<List<Course>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onVideoCoursesFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Course> data) {
                        ((MineView) view).onVideoCoursesLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getMineSummary, and the reply is typed as BaseMineBean.
     */
    @SuppressLint("CheckResult")
    public void loadMineInfo(Map<String,String> params) {

        // The summary goes to onMineLoaded. Failures arrive through onMineFailed.
        addDisposable( ((MineService) model).getMineSummary(params)
                .subscribeWith(new ResponseCallback<BaseMineBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMineFailed(errorMsg, erroCode);
                    }

                    // The BaseMineBean is passed to onMineLoaded as delivered.
                    @Override
                    protected void onSuccess(BaseMineBean data) {

                        ((MineView) view).onMineLoaded(data);
                    }
                }));
    }


    /**
     * Params pass through to getExpertSuggestions without defaults.
     */
    @SuppressLint("CheckResult")
    public void loadExpertSuggestions(Map<String,String> params) {
        // Suggestions go to onExpertSuggestsLoaded. Failures arrive through onExpertSuggestsFailed.
        addDisposable( ((MineService) model).getExpertSuggestions(params)
                .subscribeWith( new ResponseCallback<List<ExpertsSuggest>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onExpertSuggestsFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<ExpertsSuggest> data) {
                        ((MineView) view).onExpertSuggestsLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getMoneyLogs, and the caller supplies every key.
     */
    @SuppressLint("CheckResult")
    public void loadMoneyLogs(Map<String,String> params) {
        // Money logs go to onMoneyLogsLoaded. Failures arrive through onMoneyLogsFailed.
        addDisposable(((MineService) model).getMoneyLogs(params)
                .subscribeWith( new ResponseCallback<List<AppMoneyLogs>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMoneyLogsFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<AppMoneyLogs> data) {
                        ((MineView) view).onMoneyLogsLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getMoneySources, with nothing added here.
     */
    @SuppressLint("CheckResult")
    public void loadMoneySources(Map<String,String> params) {
        // Money sources go to onMoneySourcesLoaded. Failures arrive through onMoneySourcesFailed.
        addDisposable(((MineService) model).getMoneySources(params)
                .subscribeWith(new ResponseCallback<List<AppMoneySource>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMoneySourcesFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<AppMoneySource> data) {
                        ((MineView) view).onMoneySourcesLoaded(data);
                    }
                }));
    }


    /**
     * Params are forwarded unchanged to getCollectionSubcourseCount, and the result is typed as a
     * Course list, the same type used by loadWrongReviewCounts.
     */
    @SuppressLint("CheckResult")
    public void loadCollectionCounts(Map<String,String> params) {
        // This method and loadWrongReviewCounts share both onSubcourseCountsLoaded and
        // onSubcourseCountsFailed. If both are in flight, the view cannot tell which request a result
        // or error came from.
        addDisposable(((MineService) model).getCollectionSubcourseCount(params)
                .subscribeWith(new ResponseCallback<List<Course>>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onSubcourseCountsFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Course> data) {
                        ((MineView) view).onSubcourseCountsLoaded(data);
                    }
                }));
    }

    /**
     * Params pass through unchanged. Since the callbacks are shared with loadCollectionCounts, a
     * screen that shows both counts needs to run the two requests one after the other if it must
     * match each result to its source.
     */
    @SuppressLint("CheckResult")
    public void loadWrongReviewCounts(Map<String,String> params) {
        // Calls getWrongReviewSubcourseCount and reports through the same two callbacks as
        // loadCollectionCounts.
        addDisposable(((MineService) model).getWrongReviewSubcourseCount(params)
                .subscribeWith(new ResponseCallback<List<Course>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onSubcourseCountsFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Course> data) {
                        ((MineView) view).onSubcourseCountsLoaded(data);
                    }
                }));
    }


    /**************************************其他模块**********************************/
    public void loadRegistrationPayments(Map<String,String> params) {

        // Payment records go to onRegistrationPaymentsLoaded. Failures arrive through
        // onRegistrationPaymentsFailed.
        addDisposable(((MineService) model).getRegistrationPayments(params)
                .subscribeWith(new ResponseCallback<List<UserRegistrationPaymentInfo>>() {
                    // Failure reporting follows the same pattern as the other methods: only the
                    // message and code reach the view.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onRegistrationPaymentsFailed(errorMsg, erroCode);
                    }

                    // The payment records are handed to onRegistrationPaymentsLoaded as delivered,
                    // without filtering or sorting.
                    @Override
                    protected void onSuccess(List<UserRegistrationPaymentInfo> data) {
                        ((MineView) view).onRegistrationPaymentsLoaded(data);
                    }
                }));
    }

}
