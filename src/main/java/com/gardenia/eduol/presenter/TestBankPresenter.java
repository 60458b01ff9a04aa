/*
 * Drives the test bank screens: each public method starts exactly one TestBankService request,
 * subscribes a ResponseCallback to it, and routes the outcome to TestBankView. The constructor
 * attaches the view and createModel supplies the service, and every method casts the inherited
 * model and view back to TestBankService and TestBankView. Each subscription is handed to
 * addDisposable so that BasePresenter holds it. Most methods report through their own success and
 * failure pair, loadCourseBean and loadCourseDetail share one pair, and uploadLearnRecords reports
 * only success. Only loadUsers, loadRankings and loadLikeSearch build request keys themselves, and
 * the rest forward the caller's map as it is.
 */
package com.gardenia.eduol.presenter;

import android.annotation.SuppressLint;

import com.gardenia.eduol.api.model.TestBankService;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.testbank.AppChallenge;
import com.gardenia.eduol.entity.testbank.AppDailyPractice;
import com.gardenia.eduol.entity.testbank.AppRankingList;
import com.gardenia.eduol.entity.testbank.BaseTestBankBean;
import com.gardenia.eduol.entity.testbank.CourseBean;
import com.gardenia.eduol.entity.testbank.LikeSearchBean;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.Report;
import com.gardenia.eduol.entity.testbank.SearchQuestionResultBean;
import com.gardenia.eduol.view.callback.TestBankView;
import com.greendao.entity.LearnRecord;
import com.taltevan.base.common.BaseModel;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.network.ResponseCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method assumes that model is a TestBankService and that view is a TestBankView. Within
 * this class, the constructor and createModel are the only places that supply those two objects,
 * which keeps every cast below valid.
 */
public class TestBankPresenter extends BasePresenter {
    /**
     * attachView stores the one view that every callback later casts to TestBankView, so all
     * requests started from this presenter report back to that same view.
     */
    public TestBankPresenter(TestBankView view) {
        attachView(view);
    }

    /**
     * Delegates to createTestBankModel, so a subclass can change the service by overriding that
     * narrower hook. Its return type still guarantees the TestBankService that the casts in every
     * request method need.
     */
    @Override
    protected BaseModel createModel() {
        return createTestBankModel();
    }

    /**
     * Returns a new TestBankService each time it is called. It holds no state of its own, and the
     * instance it returns is what createModel hands back.
     */
    protected TestBankService createTestBankModel() {
        return new TestBankService();
    }

    /**
     * Forwards params unchanged to getTestBankData. Nothing is validated or defaulted here, so a
     * null or incomplete map reaches the service exactly as the caller built it.
     */
    @SuppressLint("CheckResult")
    public void loadTestBank(Map<String,String> params) {

        // Subscribing happens inside the same expression that registers the callback, so the
        // request starts as soon as this method runs and the callback is already held by
        // addDisposable.
        addDisposable(
                ((TestBankService) model).getTestBankData(params)
                        .subscribeWith(new ResponseCallback<BaseTestBankBean>() {
                            // isNetWorkError is not passed on, here or in any other failure
                            // callback in this class, so the view receives only the message and
                            // the code and cannot tell a connection failure from a server error
                            // this way.
                            @Override
                            protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                                ((TestBankView) view).onTestBankFailed(errorMsg,erroCode);
                            }

                            // The BaseTestBankBean is handed to onTestBankLoaded as
                            // ResponseCallback delivers it, without any check on its contents.
                            @Override
                            protected void onSuccess(BaseTestBankBean data) {
                                ((TestBankView) view).onTestBankLoaded(data);
                            }
                        }));
    }

    /**
     * Params are forwarded unchanged to getChapterCourse, with no defaults or checks added.
     */
    @SuppressLint("CheckResult")
    public void loadCourseBean(Map<String,String> params) {

        // Uses getChapterCourse, while loadCourseDetail calls getChapterCourseNoLogin. Both report
        // to onTestBankCourseLoaded and onTestBankCourseFailed, so the view cannot tell which request
        // answered.
        addDisposable(((TestBankService) model).getChapterCourse(params)
                .subscribeWith(new ResponseCallback<CourseBean>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onTestBankCourseFailed(errorMsg,erroCode);
                    }

                    // The CourseBean goes to the view untouched, in the same way as the result of
                    // loadCourseDetail.
                    @Override
                    protected void onSuccess(CourseBean data) {
                        ((TestBankView) view).onTestBankCourseLoaded(data);
                    }
                }));
    }

    /**
     * Same flow as loadCourseBean, but through getChapterCourseNoLogin. Params pass through
     * unchanged, so the caller decides every key that is sent.
     */
    @SuppressLint("CheckResult")
    public void loadCourseDetail(Map<String,String> params) {
        addDisposable(((TestBankService) model).getChapterCourseNoLogin(params)
                .subscribeWith( new ResponseCallback<CourseBean>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onTestBankCourseFailed(errorMsg,erroCode);
                    }

                    @Override
                    protected void onSuccess(CourseBean data) {

                        ((TestBankView) view).onTestBankCourseLoaded(data);
                    }
                }));
    }

    /**
     * Forwards params to getQuestionLibList with no defaults added.
     */
    @SuppressLint("CheckResult")
    public void loadQuestionLibs(Map<String,String> params) {
        // Question libraries go to onQuestionLibsLoaded. Failures arrive through onQuestionLibsFailed.
        addDisposable(((TestBankService) model).getQuestionLibList(params)
                .subscribeWith(new ResponseCallback<List<QuestionLib>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onQuestionLibsFailed(errorMsg,erroCode);
                    }

                    // The list is passed to the view exactly as ResponseCallback delivers it. This
                    // class neither sorts nor filters it.
                    @Override
                    protected void onSuccess(List<QuestionLib> data) {
                        ((TestBankView) view).onQuestionLibsLoaded(data);
                    }
                }));
    }

    /**
     * Sends params unchanged to addUserSocial, so the caller's map fully decides what is
     * submitted.
     */
    @SuppressLint("CheckResult")
    public void addUserSocial(Map<String,String> params) {
        // addUserSocial, getPaperQuestions and getPaperQuestionsNoLogin all return BaseTestBankBean but
        // reach different callbacks: onUserSocialAdded, onExamSummaryLoaded and onExamDetailLoaded.
        // Failures here go to onAddUserSocialFailed.
        addDisposable(((TestBankService) model).addUserSocial(params)
                .subscribeWith(new ResponseCallback<BaseTestBankBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onAddUserSocialFailed(errorMsg,erroCode);

                    }


                    // The BaseTestBankBean reply goes directly to onUserSocialAdded. The view is
                    // not asked to reload anything.
                    @Override
                    protected void onSuccess(BaseTestBankBean data) {
                        ((TestBankView) view).onUserSocialAdded(data);
                    }
                }));
    }

    /**
     * Params pass unchanged to the service, and the caller builds every key.
     */
    @SuppressLint("CheckResult")
    public void loadCommentsByCourseOrItem(Map<String,String> params) {

        // Sends params to getCommentsByCourseOrItem. The raw string reply goes to onCommentsByCourseOrItemLoaded,
        // and failures go to onCommentsByCourseOrItemFailed.
        addDisposable(((TestBankService) model).getCommentsByCourseOrItem(params)
                .subscribeWith(new ResponseCallback<String>() {

                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onCommentsByCourseOrItemFailed(errorMsg,erroCode);
                    }

                    // The string is not parsed here, so any decoding of the reply is left to the
                    // view.
                    @Override
                    protected void onSuccess(String data) {
                        ((TestBankView) view).onCommentsByCourseOrItemLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getCommentList. The resulting list is typed as AppComment, unlike the
     * string reply of loadCommentsByCourseOrItem.
     */
    @SuppressLint("CheckResult")
    public void loadComments(Map<String,String> params) {
        // Comments go to onCommentsLoaded. Failures arrive through onCommentsFailed.
        addDisposable(((TestBankService) model).getCommentList(params)
                .subscribeWith(new ResponseCallback<List<AppComment>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onCommentsFailed(errorMsg,erroCode);

                    }

                    @Override
                    protected void onSuccess(List<AppComment> data) {
                        ((TestBankView) view).onCommentsLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getUserSocialList, and the caller supplies every key.
     */
    @SuppressLint("CheckResult")
    public void loadUserSocialList(Map<String,String> params) {

        // Sends params to getUserSocialList. The string reply goes to onUserSocialListLoaded, and
        // failures go to onUserSocialListFailed.
        addDisposable(((TestBankService) model).getUserSocialList(params)
                .subscribeWith(new ResponseCallback<String>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onUserSocialListFailed(errorMsg,erroCode);
                    }


                    @Override
                    protected void onSuccess(String data) {
                        ((TestBankView) view).onUserSocialListLoaded(data);
                    }



                }));
    }

    /**
     * Params go unchanged to getDailyPractices.
     */
    @SuppressLint("CheckResult")
    public void loadDailyPractice(Map<String,String> params) {

        // Daily practices go to onDailyPracticesLoaded. Failures arrive through onDailyPracticesFailed.
        addDisposable(((TestBankService) model).getDailyPractices(params)
                .subscribeWith(new ResponseCallback<List<AppDailyPractice>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onDailyPracticesFailed(errorMsg,erroCode);
                    }

                    @Override
                    protected void onSuccess(List<AppDailyPractice> data) {
                        ((TestBankView) view).onDailyPracticesLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getReports, with no keys added here.
     */
    @SuppressLint("CheckResult")
    public void loadReports(Map<String,String> params) {

        // Reports go to onReportsLoaded. Failures arrive through onReportsFailed.
        addDisposable(((TestBankService) model).getReports(params)
                .subscribeWith(new ResponseCallback<List<Report>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onReportsFailed(errorMsg,erroCode);
                    }

                    @Override
                    protected void onSuccess(List<Report> data) {
                        ((TestBankView) view).onReportsLoaded(data);
                    }
                }));

    }

    /**
     * Calls getPaperQuestions, while loadExamDetail calls getPaperQuestionsNoLogin. The choice of
     * method decides both the service call and which pair of view callbacks fires.
     */
    @SuppressLint("CheckResult")
    public void loadExamSummary(Map<String,String> params){
        // The result goes to onExamSummaryLoaded. Failures arrive through onExamSummaryFailed.
        addDisposable( ((TestBankService) model).getPaperQuestions(params)
                .subscribeWith(new ResponseCallback<BaseTestBankBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onExamSummaryFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(BaseTestBankBean data) {
                        ((TestBankView) view).onExamSummaryLoaded(data);
                    }
                }));
    }

    /**
     * Params pass through unchanged, in the same way as in loadExamSummary.
     */
    @SuppressLint("CheckResult")
    public void loadExamDetail(Map<String,String> params){
        // The result goes to onExamDetailLoaded. Failures arrive through onExamDetailFailed.
        addDisposable(((TestBankService) model).getPaperQuestionsNoLogin(params)
                .subscribeWith(new ResponseCallback<BaseTestBankBean>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onExamDetailFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(BaseTestBankBean data) {
                        ((TestBankView) view).onExamDetailLoaded(data);
                    }
                }));
    }


    /**
     * A null map is replaced by one that holds only the two default keys. A non-null map is sent
     * unchanged and gets no defaults merged in, so a caller passing its own map must add xkwphone
     * and token itself if they are wanted.
     */
    @SuppressLint("CheckResult")
    public void loadUsers(Map<String,String> params){
        // Example: loadUsers(null) sends {xkwphone=app, token=result of
        // CommonUtils.generateTag()}, while loadUsers(new HashMap<>()) sends an empty map.
        if (params==null) {
            params= new HashMap<>();
            params.put("xkwphone",  "app");
            // generateTag is called again on every defaulted call, so no token is cached between
            // calls.
            params.put("token", com.gardenia.eduol.util.common.CommonUtils.generateTag());
        }
        // Users go to onUsersLoaded. Failures arrive through onUsersFailed.
        addDisposable(((TestBankService) model).getRankingUsers(params)
                .subscribeWith(new ResponseCallback<List<User>>() {
                    // Failures from getRankingUsers reach onUsersFailed, which is separate from
                    // the onRankingsFailed callback used by loadRankings.
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onUsersFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<User> data) {
                        ((TestBankView) view).onUsersLoaded(data);
                    }
                }));
    }

    /**
     * Uses the same null-only defaulting as loadUsers. A caller's map, even one that is empty,
     * goes to getRankingList as it is.
     */
    @SuppressLint("CheckResult")
    public void loadRankings(Map<String,String> params){
        if (params==null) {
            params= new HashMap<>();
            params.put("xkwphone",  "app");
            params.put("token", com.gardenia.eduol.util.common.CommonUtils.generateTag());
        }
        // Rankings go to onRankingsLoaded. Failures arrive through onRankingsFailed.
        addDisposable(((TestBankService) model).getRankingList(params)
                .subscribeWith(new ResponseCallback<List<AppRankingList>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onRankingsFailed(errorMsg, erroCode);
                    }

                    // The AppRankingList entries reach the view in the order ResponseCallback
                    // delivers them, with no sorting done here.
                    @Override
                    protected void onSuccess(List<AppRankingList> data) {
                        ((TestBankView) view).onRankingsLoaded(data);
                    }
                }));
    }

    /**
     * Params go unchanged to getChallengeList, and no defaults are applied even when params is
     * null.
     */
    @SuppressLint("CheckResult")
    public void loadChallenges(Map<String,String> params){
        // Challenges go to onChallengesLoaded. Failures arrive through onChallengesFailed.
        addDisposable(((TestBankService) model).getChallengeList(params)
                .subscribeWith(new ResponseCallback<List<AppChallenge>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onChallengesFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<AppChallenge> data) {
                        ((TestBankView) view).onChallengesLoaded(data);
                    }
                }));
    }

    /**
     * Takes no input. The map is always built here with the two fixed keys, so every call sends
     * xkwphone=app together with a freshly generated token.
     */
    @SuppressLint("CheckResult")
    public void loadLikeSearch(){
        Map<String, String> params= new HashMap<>();
        params.put("xkwphone",  "app");
        params.put("token", com.gardenia.eduol.util.common.CommonUtils.generateTag());
        // Calls getHotSearchWords, and its results are reported through the onLikeSearch
        // callbacks.
        addDisposable(((TestBankService) model).getHotSearchWords(params)
                .subscribeWith(new ResponseCallback<List<LikeSearchBean>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onLikeSearchFailed(errorMsg, erroCode);
                    }

                    @Override
                    protected void onSuccess(List<LikeSearchBean> data) {
                        ((TestBankView) view).onLikeSearchLoaded(data);
                    }
                }));
    }

    @SuppressLint("CheckResult")
    public void loadSearchResults(Map<String,String> params) {
        // Params pass through unchanged, and no default keys are added as in loadUsers, so the
        // caller supplies every key. Failures arrive through onSearchResultsFailed.
        addDisposable(((TestBankService) model).searchQuestions(params)
                .subscribeWith(new ResponseCallback<List<SearchQuestionResultBean>>() {
                    @Override
                    protected void onFailure(String errorMsg, int erroCode, boolean isNetWorkError) {
                        ((TestBankView) view).onSearchResultsFailed(errorMsg,erroCode);
                    }

                    // The search results go to onSearchResultsLoaded without any further filtering
                    // here.
                    @Override
                    protected void onSuccess(List<SearchQuestionResultBean> data) {
                        ((TestBankView) view).onSearchResultsLoaded(data);
                    }
                }));
    }

    /**
     * Sends the learning records in params ("learnRecords"); the user's records on the server come
     * back to onLearnRecordsUploaded. A failure leaves them to be sent next time.
     */
    public void uploadLearnRecords(Map<String,String> params) {
        // Only onSuccess is overridden, so this class sends no failure to the view. What happens
        // on an error is left to ResponseCallback's own onFailure.
        addDisposable(((TestBankService) model).saveLearnRecords(params)
                .subscribeWith(new ResponseCallback<List<LearnRecord>>() {
                    // The LearnRecord list from saveLearnRecords is handed to
                    // onLearnRecordsUploaded unchanged.
                    @Override
                    protected void onSuccess(List<LearnRecord> data) {
                        ((TestBankView) view).onLearnRecordsUploaded(data);
                    }
                }));
    }

}
