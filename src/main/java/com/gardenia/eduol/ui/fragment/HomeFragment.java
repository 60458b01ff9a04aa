/*
 * Fills the home tab's sections, each with its own LoadService. finishCreateView binds the views
 * and adapters and registers each section with the call that reloads it. lazyLoad fires all the
 * loads at once, and each HomePresenter callback updates only its own section, moving it to
 * success, empty or failure. The header also reloads when a sign-in event arrives.
 */
package com.gardenia.eduol.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.entity.home.HomePlanBean;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.entity.other.AppSignFlow;
import com.gardenia.eduol.entity.testbank.AppQuestion;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.presenter.HomePresenter;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.adapter.challenge.ComproblemsAdapter;
import com.gardenia.eduol.ui.adapter.home.HomeLiveVideoTwoAdapter;
import com.gardenia.eduol.ui.adapter.home.HomeNewsAdapter;
import com.gardenia.eduol.ui.adapter.home.HomeVideoGridAdapter;
import com.gardenia.eduol.ui.adapter.testbank.TopicReplyAdapter;
import com.gardenia.eduol.ui.dialog.CoinIntroPopup;
import com.gardenia.eduol.ui.dialog.WechatPopup;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.view.callback.HomeView;
import com.kingja.loadsir.core.LoadService;
import com.taltevan.base.common.BaseLazyFragment;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.NetworkErrorCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.taltevan.base.common.BaseActivity.showFailure;
import static com.taltevan.base.common.BaseActivity.showList;

/**
 * 首页：用户、考试时间、入口（选课中心、加微信、学考币），以及直播课程、推荐课程、资讯、报考方案、常见问题和学员讨论。
 * Each HomePresenter load fills one section; LoadSir shows a section's loading, empty (status 2000)
 * or error state in its place, and tapping that state loads the section again.
 */
public class HomeFragment extends BaseLazyFragment<HomePresenter> implements HomeView {

    private TextView tvUser;
    private TextView tvCourse;
    private TextView tvExamTime;
    private LinearLayout llSignFlows;
    private HomeLiveVideoTwoAdapter videoAdapter;
    private HomeNewsAdapter newsAdapter;
    private ComproblemsAdapter questionAdapter;
    /**
     * The grid adapter holds this list, so it is refilled in place instead of replaced.
     */
    private final List<HomeVideoBean> recommendVideos = new ArrayList<>();
    private HomeVideoGridAdapter recommendAdapter;
    /**
     * Shared with TopicReplyAdapter and refilled in place, like recommendVideos.
     */
    private final List<Topic> topics = new ArrayList<>();
    private ListView lvTopics;
    /**
     * One per section; each can show loading, empty, network-error or success on its own.
     */
    private LoadService userState, examState, videoState, recommendState, newsState, planState,
            signFlowState, questionState, topicState;

    @Override
    public void finishCreateView(Bundle state) {
        tvUser = parentView.findViewById(R.id.tv_home_user);
        tvCourse = parentView.findViewById(R.id.tv_home_course);
        tvExamTime = parentView.findViewById(R.id.tv_home_exam_time);
        llSignFlows = parentView.findViewById(R.id.ll_home_sign_flows);
        // The adapters start empty; each is filled only by its section's callback.
        videoAdapter = new HomeLiveVideoTwoAdapter(R.layout.item_home_live_video, new ArrayList<>());
        newsAdapter = new HomeNewsAdapter(new ArrayList<AppNews>());
        questionAdapter = new ComproblemsAdapter(R.layout.item_comproblems, new ArrayList<AppQuestion>());
        list(R.id.rv_home_videos).setAdapter(videoAdapter);
        list(R.id.rv_home_news).setAdapter(newsAdapter);
        list(R.id.rv_home_questions).setAdapter(questionAdapter);
        // Built over recommendVideos, so a change to that list needs notifyDataSetChanged.
        recommendAdapter = new HomeVideoGridAdapter(mContext, recommendVideos);
        ((GridView) parentView.findViewById(R.id.gv_home_recommend)).setAdapter(recommendAdapter);
        lvTopics = parentView.findViewById(R.id.lv_home_topics);
        lvTopics.setAdapter(new TopicReplyAdapter(mContext, topics));

        // Each section is registered with the same call that lazyLoad makes for it, so a reload
        // requests exactly the first load again.
        userState = register(R.id.tv_home_user, this::loadUser);
        examState = register(R.id.tv_home_exam_time, () -> mPresenter.loadExamTime(courseParams()));
        videoState = register(R.id.rv_home_videos, this::loadVideos);
        recommendState = register(R.id.gv_home_recommend, this::loadRecommendVideos);
        newsState = register(R.id.rv_home_news, this::loadNews);
        planState = register(R.id.ll_home_plan, () -> mPresenter.loadHomePlan(courseParams()));
        signFlowState = register(R.id.ll_home_sign_flows, () -> mPresenter.loadSignFlows(courseParams()));
        questionState = register(R.id.rv_home_questions, () -> mPresenter.loadTestQuestions(courseParams()));
        topicState = register(R.id.lv_home_topics, this::loadTopics);

        parentView.findViewById(R.id.tv_home_course_center).setOnClickListener(v -> startActivity(new Intent(mContext, SelectCourseCenterAct.class)));
        // The WeChat popup opens anchored at the tapped view, with a message from resources.
        parentView.findViewById(R.id.tv_home_wechat).setOnClickListener(v -> new WechatPopup(mContext, 0).showAt(v, getString(R.string.home_wechat_message)));
        parentView.findViewById(R.id.tv_home_coin).setOnClickListener(v -> new CoinIntroPopup(mContext).showAsDropDown(v));
    }

    /**
     * Runs once, when the tab is first shown. Without a network every section shows the network
     * state (CommonUtils has said so in a toast); tapping one loads it.
     */
    @Override
    protected void lazyLoad() {
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            for (LoadService service : new LoadService[]{userState, examState, videoState, recommendState, newsState,
                    planState, signFlowState, questionState, topicState}) {
                service.showCallback(NetworkErrorCallback.class);
            }
            return;
        }
        // The loads do not wait for each other; each callback settles only its own section.
        loadUser();
        mPresenter.loadExamTime(courseParams());
        loadVideos();
        loadRecommendVideos();
        loadNews();
        mPresenter.loadHomePlan(courseParams());
        mPresenter.loadSignFlows(courseParams());
        mPresenter.loadTestQuestions(courseParams());
        loadTopics();
    }

    /** A sign-in (LoginRegisterAct posts "ISlOGIN") shows the user in the header, as on the Mine tab. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Matches the event string exactly as posted, "ISlOGIN".
        if ("ISlOGIN".equals(event.getMessage())) {
            loadUser();
        }
    }

    /** The app's course (R.string.zkw_id), for the sections that belong to it. */
    private Map<String, String> courseParams() {
        // A new map on each call, so loadNews can add paging keys without affecting the other
        // requests.
        Map<String, String> params = new HashMap<>();
        params.put("courseId", getString(R.string.zkw_id));
        return params;
    }

    /**
     * The cached user, whose default course (chosen in the course centre) is set on the server,
     * which answers the user; without a user the header says so.
     */
    private void loadUser() {
        User user = AppCacheHelper.getInstance().getUser();
        Course course = AppCacheHelper.getInstance().getDeftCourse();
        // The course line comes from the cache and is set before the sign-in check, so it shows
        // even when no one is signed in.
        tvCourse.setText(course == null ? "" : getString(R.string.home_default_course, course.getName()));
        if (user == null) {
            // With no user, the section is set to success so the "no user" text is visible instead
            // of a loading state.
            tvUser.setText(R.string.home_user_none);
            userState.showSuccess();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", user.getId() + "");
        // The course is the current one from CommonUtils, not the app-wide zkw_id that
        // courseParams sends.
        params.put("courseId", CommonUtils.getCurrentCourseId() + "");
        mPresenter.loadUserInfo(params);
    }

    /** Classes of the major (level) and the subcourse chosen in the course centre, when chosen. */
    private void loadVideos() {
        // When no level has been chosen, the request carries only courseAttrId.
        Map<String, String> params = levelParams();
        params.put("courseAttrId", CommonUtils.getCurrentCourseId() + "");
        mPresenter.loadHomeVideos(params);
    }

    private void loadRecommendVideos() {
        mPresenter.loadRecommendVideos(levelParams());
    }

    private Map<String, String> levelParams() {
        // Left empty when no level is cached, so recommended videos are then requested with no
        // parameters.
        Map<String, String> params = new HashMap<>();
        CourseLevelBean level = AppCacheHelper.getInstance().getCourseLevel();
        if (level != null) {
            params.put("courseLevelId", level.getId() + "");
        }
        return params;
    }

    private void loadNews() {
        Map<String, String> params = courseParams();
        // Only the first page of 10 news items is requested.
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        mPresenter.loadNews(params);
    }

    private void loadTopics() {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", "1");
        // Only the first page of five topics is requested.
        params.put("pageSize", "5");
        mPresenter.loadTopics(params);
    }

    @Override
    public void onUserLoaded(User user) {
        // Shows the user's nickname and coin balance through the home_user format string.
        tvUser.setText(getString(R.string.home_user, user.getNickName(), user.getXkwMoney()));
        userState.showSuccess();
    }

    @Override
    public void onUserFailed(String msg, int statusCode) {
        showFailure(userState, statusCode);
    }

    /** The exam-time answer is the raw envelope; V holds the exam's name and date. */
    @Override
    public void onExamTimeLoaded(String data) {
        // A status other than 1 is passed to showFailure as the section's code.
        if (CommonUtils.getJsonStatus(data) != 1) {
            showFailure(examState, CommonUtils.getJsonStatus(data));
            return;
        }
        // The data field is itself a JSON string, so examName and examTime are read from it.
        String exam = CommonUtils.getJsonDataField(data);
        tvExamTime.setText(getString(R.string.home_exam_time, CommonUtils.getJsonString(exam, "examName"),
                CommonUtils.getJsonString(exam, "examTime")));
        examState.showSuccess();
    }

    @Override
    public void onExamTimeFailed(String msg, int statusCode) {
        showFailure(examState, statusCode);
    }

    @Override
    public void onHomeVideosLoaded(List<HomeVideoBean> list) {
        // The adapter gets the list before showList picks the section's state from that same list.
        videoAdapter.setNewData(list);
        showList(videoState, list);
    }

    /** HomePresenter reports a failure of loadHomeVideos here. */
    @Override
    public void onHomeVideosFailed(String msg, int statusCode) {
        showFailure(videoState, statusCode);
    }

    @Override
    public void onRecommendedVideosLoaded(List<HomeVideoBean> list) {
        // Refilled in place because recommendAdapter holds this list.
        recommendVideos.clear();
        recommendVideos.addAll(list);
        recommendAdapter.notifyDataSetChanged();
        showList(recommendState, list);
    }

    @Override
    public void onRecommendedVideoFailed(String msg, int statusCode) {
        showFailure(recommendState, statusCode);
    }

    @Override
    public void onNewsLoaded(List<AppNews> list) {
        // The state follows replaceNews's result: true shows the list, false shows the empty
        // state.
        if (newsAdapter.replaceNews(list)) {
            newsState.showSuccess();
        } else {
            newsState.showCallback(EmptyCallback.class);
        }
    }

    /** HomePresenter reports a failure of loadNews here. */
    @Override
    public void onNewsFailed(String msg, int statusCode) {
        showFailure(newsState, statusCode);
    }

    @Override
    public void onPlanLoaded(HomePlanBean plan) {
        ((TextView) parentView.findViewById(R.id.tv_home_plan_title)).setText(plan.getTitle());
        ((TextView) parentView.findViewById(R.id.tv_home_plan_content)).setText(plan.getContent());
        planState.showSuccess();
    }

    /** HomePresenter reports a failure of loadHomePlan here. */
    @Override
    public void onPlanFailed(String msg, int statusCode) {
        showFailure(planState, statusCode);
    }

    @Override
    public void onSignFlowsLoaded(List<AppSignFlow> list) {
        // Cleared first so a reload does not add the steps a second time.
        llSignFlows.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            TextView step = new TextView(mContext);
            // Steps are numbered from 1; for example, the first item shows as 1 with its title and
            // content.
            step.setText(getString(R.string.home_sign_flow, i + 1, list.get(i).getTitle(), list.get(i).getContent()));
            llSignFlows.addView(step);
        }
        showList(signFlowState, list);
    }

    /** HomePresenter reports a failure of loadSignFlows here. */
    @Override
    public void onSignFlowsFailed(String msg, int statusCode) {
        showFailure(signFlowState, statusCode);
    }

    @Override
    public void onQuestionsLoaded(List<AppQuestion> list) {
        questionAdapter.setNewData(list);
        showList(questionState, list);
    }

    /** HomePresenter reports a failure of loadTestQuestions here. */
    @Override
    public void onQuestionsFailed(String msg, int statusCode) {
        showFailure(questionState, statusCode);
    }

    @Override
    public void onTopicsLoaded(List<Topic> list) {
        topics.clear();
        topics.addAll(list);
        ((TopicReplyAdapter) lvTopics.getAdapter()).notifyDataSetChanged();
        // Called after the adapter has been notified, so the height is worked out from the new
        // rows.
        CommonUtils.setListViewHeight(lvTopics);
        showList(topicState, list);
    }

    @Override
    public void onTopicsFailed(String msg, int statusCode) {
        showFailure(topicState, statusCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_fragment;
    }

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter(this);
    }
}
