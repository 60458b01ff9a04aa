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
 * Presenter for the user centre screens. Each public method starts one MineService request and
 * forwards its outcome to one MineView callback. No request is retried, cached or combined with
 * another, and the network-error flag from ResponseCallback is never passed on.
 */
public class UserCenterPresenter extends BasePresenter {
    /**
     * The view is attached once here. Every callback below casts it to MineView, so the
     * constructor accepts only that type.
     */
    public UserCenterPresenter(MineView view) {
        attachView(view);
    }

    @Override
    protected BaseModel createModel() {
        return createMineModel();
    }

    /**
     * Every request casts model to MineService, so an override must keep returning that type. Each
     * call builds a new instance.
     */
    protected MineService createMineModel() {
        return new MineService();
    }

    //学习记录
    @SuppressLint("CheckResult")
    public void loadLearnRecord(Map<String,String> params) {
        // No field keeps the subscription; addDisposable is its only holder. Success goes to
        // onLearnRecordLoaded. Failure goes to onMineFailed with the message and code.
        addDisposable(((MineService) model).getLearnRecord(params)
               .subscribeWith(new ResponseCallback<LearnRecordRsBean.VBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMineFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(LearnRecordRsBean.VBean data) {
                        ((MineView) view).onLearnRecordLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadHomeVideos(Map<String,String> params) {
        addDisposable(((MineService) model).getVideoHistory(params)
                .subscribeWith(new ResponseCallback<List<HomeVideoBean>>() {
                    // Failures are dropped here and the view gets no call at all. A screen waiting
                    // on onHistoryVideosLoaded cannot count on an error callback to end its wait.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {

                    }

                    @Override
                    protected void onSuccess(List<HomeVideoBean> data) {
                        ((MineView) view).onHistoryVideosLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadOrders(Map<String,String> params) {

        addDisposable( ((MineService) model).getOrderDetails(params)
                .subscribeWith( new ResponseCallback<List<OrderDetial>>() {

                    // Failures of this order request arrive through onRegistrationFailed, so a
                    // view showing orders must handle that callback.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onRegistrationFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<OrderDetial> data) {
                        ((MineView) view).onOrdersLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void uploadPhoto(MultipartBody.Part part){
        // The part is sent as given, so the caller fixes its name and media type. Failure is
        // reported through onOrdersFailed.
        addDisposable(((MineService) model).uploadPhoto(part)
                .subscribeWith(new ResponseCallback<UploadPhotoBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onOrdersFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(UploadPhotoBean data) {
                        ((MineView) view).onPhotoUploaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void uploadFile(MultipartBody.Part part){
        // The reply is a plain string handed to onPaymentTextReceived. Failures go to
        // onPaymentFailed.
        addDisposable(((MineService) model).uploadFile(part)
                .subscribeWith(new ResponseCallback<String>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onPaymentFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        ((MineView) view).onPaymentTextReceived(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadText(Map<String,String> params) {

        // Sends params to updateMineInfo and hands the string reply to onOrderTextReceived.
        // Failures arrive through onFavoritesFailed.
        addDisposable( ((MineService) model).updateMineInfo(params)
                .subscribeWith( new ResponseCallback<String>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onFavoritesFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        ((MineView) view).onOrderTextReceived(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadCompletedOrders(Map<String,String> params) {
        // Results of getOrderList reach onPaymentOrdersLoaded, while loadOrders uses
        // onOrdersLoaded. Failures go to onExpertFailed.
        addDisposable(((MineService) model).getOrderList(params)
                .subscribeWith(new ResponseCallback<List<OrderDetial>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onExpertFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<OrderDetial> data) {
                        ((MineView) view).onPaymentOrdersLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadCourses(Map<String,String> params) {

        // Course records reach the view through onFavoritesLoaded. Failures go to
        // onMoneyLogFailed.
        addDisposable( ((MineService) model).getCourseRecords(params)
                .subscribeWith(new ResponseCallback<List<Course>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMoneyLogFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Course> data) {
                        ((MineView) view).onFavoritesLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadMineInfo(Map<String,String> params) {

        // The summary goes to onMineLoaded. Failures arrive through onMoneySourceFailed.
        addDisposable( ((MineService) model).getMineSummary(params)
                .subscribeWith(new ResponseCallback<BaseMineBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMoneySourceFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(BaseMineBean data) {

                        ((MineView) view).onMineLoaded(data);
                    }
                }));
    }


    @SuppressLint("CheckResult")
    public void loadExpertSuggestions(Map<String,String> params) {
        // Suggestions go to onExpertSuggestsLoaded. Failures arrive through onStudyFailed.
        addDisposable( ((MineService) model).getExpertSuggestions(params)
                .subscribeWith( new ResponseCallback<List<ExpertsSuggest>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onStudyFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<ExpertsSuggest> data) {
                        ((MineView) view).onExpertSuggestsLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadMoneyLogs(Map<String,String> params) {
        // Money logs go to onMoneyLogsLoaded. Failures arrive through onPaymentInfoFailed.
        addDisposable(((MineService) model).getMoneyLogs(params)
                .subscribeWith( new ResponseCallback<List<AppMoneyLogs>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onPaymentInfoFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<AppMoneyLogs> data) {
                        ((MineView) view).onMoneyLogsLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadMoneySources(Map<String,String> params) {
        // Money sources go to onMoneySourcesLoaded. Failures arrive through onMineSectionFailed.
        addDisposable(((MineService) model).getMoneySources(params)
                .subscribeWith(new ResponseCallback<List<AppMoneySource>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMineSectionFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<AppMoneySource> data) {
                        ((MineView) view).onMoneySourcesLoaded(data);
                    }
                }));
    }


    @SuppressLint("CheckResult")
    public void loadCollectionCounts(Map<String,String> params) {
        // This method and loadWrongReviewCounts share both onStudyCoursesLoaded and
        // onMineBannerFailed. If both are in flight, the view cannot tell which request a result
        // or error came from.
        addDisposable(((MineService) model).getCollectionSubcourseCount(params)
                .subscribeWith(new ResponseCallback<List<Course>>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMineBannerFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Course> data) {
                        ((MineView) view).onStudyCoursesLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadWrongReviewCounts(Map<String,String> params) {
        // Calls getWrongReviewSubcourseCount and reports through the same two callbacks as
        // loadCollectionCounts.
        addDisposable(((MineService) model).getWrongReviewSubcourseCount(params)
                .subscribeWith(new ResponseCallback<List<Course>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMineBannerFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Course> data) {
                        ((MineView) view).onStudyCoursesLoaded(data);
                    }
                }));
    }


    /**************************************其他模块**********************************/
    public void loadRegistrationPayments(Map<String,String> params) {

        // Payment records go to onRegistrationPaymentsLoaded. Failures arrive through
        // onMineMiscFailed.
        addDisposable(((MineService) model).getRegistrationPayments(params)
                .subscribeWith(new ResponseCallback<List<UserRegistrationPaymentInfo>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((MineView) view).onMineMiscFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<UserRegistrationPaymentInfo> data) {
                        ((MineView) view).onRegistrationPaymentsLoaded(data);
                    }
                }));
    }

}
