/*
 * Fetches the data for a home screen and hands each result to a HomeView. Each public method
 * passes its parameter map to one HomeService request, subscribes a ResponseCallback and hands the
 * subscription to addDisposable. The callback forwards either the success data or the error
 * message and code to one pair of view methods. The view is attached in the constructor, so it is
 * in place before any load method can run. No method here changes the map or keeps state between
 * calls, and no failure handler passes the isNetError flag on to the view.
 */
package com.gardenia.eduol.presenter;

import android.annotation.SuppressLint;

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
import com.gardenia.eduol.api.model.HomeService;
import com.gardenia.eduol.view.callback.HomeView;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.network.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 首页Presenter
 */

public class HomePresenter extends BasePresenter<HomeService, HomeView> {

    /**
     * Attaches the view first, so that every callback below can reach it through the inherited
     * view field.
     */
    public HomePresenter(HomeView view) {
        attachView(view);
    }

    @Override
    protected HomeService createModel() {
        // Returns a new HomeService on each call; every method below makes its request through the
        // inherited model field.
        return new HomeService();
    }


    /**
     * Loads getExamTime as a raw string. The view gets text via
     * onExamTimeLoaded or an error via onExamTimeFailed.
     */
    @SuppressLint("CheckResult")
    public void loadExamTime(Map<String,String> params){
        // Each call starts a new request. Nothing here merges or cancels earlier calls, so calling
        // twice quickly delivers two results to the view.
        addDisposable(model.getExamTime(params).subscribeWith(new ResponseCallback<String>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                // Only the message and code reach the view; the isNetError flag is dropped, as in
                // every handler in this class.
                view.onExamTimeFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(String data) {
                view.onExamTimeLoaded(data);
            }
        }));
    }

    /**
     * Home videos and recommended videos use different endpoints and different callbacks. Here a
     * failure is reported through onHomeVideosFailed.
     */
    @SuppressLint("CheckResult")
    public void loadHomeVideos(Map<String,String> params){
        // Uses getHomeVideos. loadRecommendVideos and loadVideoSets return the same
        // List<HomeVideoBean> type but call getHomeVideoList and getHomeVideosByTag.
        addDisposable(model.getHomeVideos(params).subscribeWith(new ResponseCallback<List<HomeVideoBean>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onHomeVideosFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<HomeVideoBean> data) {
                view.onHomeVideosLoaded(data);
            }
        }));
    }

    /**
     * Loads getHomeVideoList. Success goes to onRecommendedVideosLoaded and failure to
     * onRecommendedVideoFailed, so the view should pair those two.
     */
    @SuppressLint("CheckResult")
    public void loadRecommendVideos(Map<String,String> params){
        addDisposable(model.getHomeVideoList(params).subscribeWith(new ResponseCallback<List<HomeVideoBean>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onRecommendedVideoFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<HomeVideoBean> data) {
                // The list is passed on exactly as it arrives; any empty-list handling is left to
                // the view.
                view.onRecommendedVideosLoaded(data);


            }
        }));
    }

    /**
     * News success goes to onNewsLoaded, while a failure is reported through onNewsFailed.
     */
    @SuppressLint("CheckResult")
    public void loadNews(Map<String,String> params){
        // The params map is forwarded to getHomeNews unchanged.
        addDisposable(model.getHomeNews(params).subscribeWith(new ResponseCallback<List<AppNews>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onNewsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<AppNews> data) {
                view.onNewsLoaded(data);
            }
        }));
    }

    /**
     * Plan failures are reported through onPlanFailed.
     */
    @SuppressLint("CheckResult")
    public void loadHomePlan(Map<String,String> params){
        // The plan arrives as a single HomePlanBean object, not as a list.
        addDisposable(model.getHomePlan(params).subscribeWith(new ResponseCallback<HomePlanBean>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onPlanFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(HomePlanBean data) {
                view.onPlanLoaded(data);
            }
        }));
    }

    /**
     * Question failures arrive through onQuestionsFailed.
     */
    @SuppressLint("CheckResult")
    public void loadTestQuestions(Map<String,String> params){
        // Questions come from getHomeQuestions as a list of AppQuestion.
        addDisposable(model.getHomeQuestions(params).subscribeWith(new ResponseCallback<List<AppQuestion>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onQuestionsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<AppQuestion> data) {
                view.onQuestionsLoaded(data);
            }
        }));
    }

    /**
     * Sign-flow failures arrive through onSignFlowsFailed.
     */
    @SuppressLint("CheckResult")
    public void loadSignFlows(Map<String,String> params){
        // Sign flows come from getSignFlows as a list of AppSignFlow.
        addDisposable(model.getSignFlows(params).subscribeWith(new ResponseCallback<List<AppSignFlow>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onSignFlowsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<AppSignFlow> data) {
                view.onSignFlowsLoaded(data);
            }
        }));
    }

    /**
     * Posts params to saveHomeRecord. The string reply goes to onNewsTextLoaded and a failure goes
     * to onCourseSetFailedHome, so a view that uses this call must implement those two methods.
     */
    @SuppressLint("CheckResult")
    public void submitAction(Map<String,String> params){
        addDisposable(model.saveHomeRecord(params).subscribeWith(new ResponseCallback<String>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                // Here the error code and message pass to onCourseSetFailedHome, which no other
                // method in this class calls.
                view.onCourseSetFailedHome(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(String data) {
                view.onNewsTextLoaded(data);
            }
        }));
    }

    /**
     * Posts params to updateHomeRecord. The string reply goes to onSignTextLoaded and a failure
     * goes to onTopicFailed, which is separate from the onTopicsFailed used by loadTopics.
     */
    @SuppressLint("CheckResult")
    public void submitRequest(Map<String,String> params){
        addDisposable(model.updateHomeRecord(params).subscribeWith(new ResponseCallback<String>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onTopicFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(String data) {
                view.onSignTextLoaded(data);
            }
        }));
    }

    /**
     * Course-level failures are reported through onCourseLevelsFailed.
     */
    @SuppressLint("CheckResult")
    public void loadCourseLevels(Map<String,String> params){
        // Course levels come from getCourseLevels as a list of CourseLevelBean.
        addDisposable(model.getCourseLevels(params).subscribeWith(new ResponseCallback<List<CourseLevelBean>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onCourseLevelsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<CourseLevelBean> data) {
                view.onCourseLevelsLoaded(data);
            }
        }));
    }


    /**
     * Loads a single BaseCourseBean rather than a list. A failure goes to onBaseCourseFailed.
     */
    @SuppressLint("CheckResult")
    public void loadBaseCourse(Map<String,String> params){
        addDisposable(model.getBaseCourse(params).subscribeWith(new ResponseCallback<BaseCourseBean>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onBaseCourseFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(BaseCourseBean data) {
                // Success is reported as onCourseLoaded, which does not follow the onBaseCourse
                // name of the failure callback.
                view.onCourseLoaded(data);
            }
        }));
    }


    /**
     * Course sets are fetched by level here. Failures arrive through onCourseSetsFailed.
     */
    @SuppressLint("CheckResult")
    public void loadCourseSets(Map<String,String> params){
        // Uses getCourseSetsByLevel. VideoCoursePresenter fetches course sets through
        // getCourseSets and uses different view callbacks.
        addDisposable(model.getCourseSetsByLevel(params).subscribeWith(new ResponseCallback<List<CourseSetList>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onCourseSetsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<CourseSetList> data) {
                view.onCourseSetsLoaded(data);
            }
        }));
    }

    /**
     * Topic failures arrive through onTopicsFailed.
     */
    @SuppressLint("CheckResult")
    public void loadTopics(Map<String,String> params){
        // Topics come from getTopics as a list of Topic.
        addDisposable(model.getTopics(params).subscribeWith(new ResponseCallback<List<Topic>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onTopicsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<Topic> data) {
                view.onTopicsLoaded(data);
            }
        }));
    }


    /**
     * Loads home videos filtered by tag. Success goes to onVideoSetsLoaded, which differs
     * from onRecommendedVideosLoaded used by loadRecommendVideos.
     */
    @SuppressLint("CheckResult")
    public void loadVideoSets(Map<String,String> params){
        // The tag filter travels inside params; this method adds no key of its own.
        addDisposable(model.getHomeVideosByTag(params).subscribeWith(new ResponseCallback<List<HomeVideoBean>>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onVideoSetsFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(List<HomeVideoBean> data) {
                view.onVideoSetsLoaded(data);
            }
        }));
    }

    /**
     * User info failures arrive through onUserFailed.
     */
    @SuppressLint("CheckResult")
    public void loadUserInfo(Map<String,String> params){
        // The User object is passed to the view as it arrives; nothing is cached here.
        addDisposable(model.getUserInfo(params).subscribeWith(new ResponseCallback<User>() {
            @Override
            protected void onFailure(String errorMsg, int errorCode, boolean isNetError) {
                view.onUserFailed(errorMsg,errorCode);
            }

            @Override
            protected void onSuccess(User data) {
                view.onUserLoaded(data);
            }
        }));
    }


}
