/*
 * Drives the question-bank tab: each section has a LinearLayout of rows and a state TextView, and
 * the presenter's success or failure callback for that section either fills the rows or puts a
 * message in the state. lazyLoad loads hot words and the sections once and sets loaded, after
 * which each onResume reloads the sections. The chapters response sets subCourse, and only then
 * are challenges, papers and reports requested, because params() takes subcourseId from it. For a
 * logged-in user each load also uploads pending learning records, merges the server's reply into
 * the local store and redraws the stats card. The offline bank is drawn from greenDAO on each
 * load, or from the loader's parsed list after a download.
 */
package com.gardenia.eduol.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.AppChallenge;
import com.gardenia.eduol.entity.testbank.AppRankingList;
import com.gardenia.eduol.entity.testbank.BaseTestBankBean;
import com.gardenia.eduol.entity.testbank.CourseBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.Inforproblem;
import com.gardenia.eduol.entity.testbank.LikeSearchBean;
import com.gardenia.eduol.entity.testbank.RecordGet;
import com.gardenia.eduol.entity.testbank.Report;
import com.gardenia.eduol.entity.testbank.ScreeningState;
import com.gardenia.eduol.entity.testbank.Topic;
import com.gardenia.eduol.presenter.TestBankPresenter;
import com.gardenia.eduol.ui.activity.testbank.DailyPracticeListAct;
import com.gardenia.eduol.ui.activity.testbank.ExamPreparationPageAct;
import com.gardenia.eduol.ui.activity.testbank.problem.ChapterExercisesAct;
import com.gardenia.eduol.ui.activity.testbank.search.SearchQuestionResultAct;
import com.gardenia.eduol.ui.adapter.challenge.ChallengeListAdapter;
import com.gardenia.eduol.ui.adapter.challenge.RankingAdapter;
import com.gardenia.eduol.ui.adapter.mine.ExamRecordAdapter;
import com.gardenia.eduol.ui.adapter.testbank.ChapterTypeAdapter;
import com.gardenia.eduol.ui.adapter.testbank.TopicReplyAdapter;
import com.gardenia.eduol.ui.dialog.SharePopupWindow;
import com.gardenia.eduol.util.EntityJsonParser;
import com.gardenia.eduol.util.StringUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.ShareImageHelper;
import com.gardenia.eduol.view.callback.TestBankView;
import com.google.gson.Gson;
import com.greendao.cache.CourseEntityManager;
import com.greendao.cache.LearnRecordManager;
import com.greendao.cache.TikuJsonLoader;
import com.greendao.dao.DaoManager;
import com.greendao.entity.LearnRecord;
import com.greendao.entity.OfflineQuestionBank;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BaseLazyFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题库：搜索框和热门搜索词（搜索打开 SearchQuestionResultAct），我的答题统计，当前科目的章节
 * （按题型进入 ChapterExercisesAct）、闯关挑战和模拟试卷，每日一练入口，做题记录（重做），
 * 做题和学币排行，题友热议；学习统计（图表，可分享），离线题库（下载后按章节离线练习）。
 * Sections reload when the tab comes back from a practice.
 */
public class TestBankFragment extends BaseLazyFragment<TestBankPresenter> implements TestBankView {

    private EditText etSearch;
    private EditText etSocial;
    /**
     * Rebuilt from scratch on each onLikeSearchLoaded.
     */
    private GridLayout glHotWords;
    private TextView tvSummaryState, tvChaptersState, tvChallengesState, tvPapersState, tvReportsState,
            tvRankingsState, tvUsersState, tvSocialState, tvStatsState, tvOfflineState;
    private LinearLayout llChapters, llChallenges, llPapers, llReports, llRankings, llUsers, llSocial, llLearnStats,
            llOffline;
    /**
     * Null until onTestBankCourseLoaded runs; while null, params() omits subcourseId and showStats
     * does nothing.
     */
    private CourseLevelBean.SubCoursesBean subCourse;
    /**
     * Keeps onResume from loading the sections before lazyLoad has done the first load.
     */
    private boolean loaded;

    @Override
    public void finishCreateView(Bundle state) {
        etSearch = parentView.findViewById(R.id.et_search);
        glHotWords = parentView.findViewById(R.id.gl_hot_words);
        // Only the keyboard's search action is consumed (true); any other action returns false so
        // the default handling still runs.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString().trim());
                return true;
            }
            return false;
        });
        // The button runs the same trimmed search as the keyboard action.
        parentView.findViewById(R.id.tv_start_search).setOnClickListener(v -> search(etSearch.getText().toString().trim()));
        etSocial = parentView.findViewById(R.id.et_social);
        tvSummaryState = parentView.findViewById(R.id.tv_summary_state);
        tvChaptersState = parentView.findViewById(R.id.tv_chapters_state);
        tvChallengesState = parentView.findViewById(R.id.tv_challenges_state);
        tvPapersState = parentView.findViewById(R.id.tv_papers_state);
        tvReportsState = parentView.findViewById(R.id.tv_reports_state);
        tvRankingsState = parentView.findViewById(R.id.tv_rankings_state);
        tvUsersState = parentView.findViewById(R.id.tv_users_state);
        tvSocialState = parentView.findViewById(R.id.tv_social_state);
        llChapters = parentView.findViewById(R.id.ll_chapters);
        llChallenges = parentView.findViewById(R.id.ll_challenges);
        llPapers = parentView.findViewById(R.id.ll_papers);
        llReports = parentView.findViewById(R.id.ll_reports);
        llRankings = parentView.findViewById(R.id.ll_rankings);
        llUsers = parentView.findViewById(R.id.ll_users);
        llSocial = parentView.findViewById(R.id.ll_social);
        parentView.findViewById(R.id.tv_daily_practice).setOnClickListener(v ->
                startActivity(new Intent(mContext, DailyPracticeListAct.class)));
        parentView.findViewById(R.id.tv_social_post).setOnClickListener(v -> postTopic());
        tvStatsState = parentView.findViewById(R.id.tv_stats_state);
        llLearnStats = parentView.findViewById(R.id.ll_learn_stats);
        tvOfflineState = parentView.findViewById(R.id.tv_offline_state);
        llOffline = parentView.findViewById(R.id.ll_offline);
        parentView.findViewById(R.id.tv_stats_share).setOnClickListener(v -> {
            // The card exists only after showStats has added it, which needs a logged-in user and
            // a loaded subcourse, so sharing is skipped otherwise.
            if (llLearnStats.getChildCount() > 0) {
                String title = getString(R.string.offline_stats);
                // The same string is passed as both title and text of the share.
                new SharePopupWindow(getActivity(), 0).showPopupFull(llLearnStats, title, title, null, null, null);
            }
        });
        parentView.findViewById(R.id.tv_offline_download).setOnClickListener(v -> downloadBank());
    }

    /**
     * Runs once, when the tab is first shown (BaseLazyFragment's visible hint).
     */
    @Override
    protected void lazyLoad() {
        // Hot words are requested only here, so they are not refreshed on resume.
        mPresenter.loadLikeSearch();
        loadSections();
        // Set after the first load, so that only later resumes reload.
        loaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            loadSections();
        }
    }

    private Map<String, String> params() {
        // A new map on each call, so callers such as postTopic can add keys without affecting
        // other requests.
        Map<String, String> params = new HashMap<>();
        Integer userId = AppCacheHelper.getInstance().getUserId();
        // A logged-out user sends an empty userId rather than no key.
        params.put("userId", userId == null ? "" : userId.toString());
        params.put("courseId", String.valueOf(CommonUtils.getCurrentCourseId()));
        // subcourseId is present only once the chapters response has set subCourse.
        if (subCourse != null) {
            params.put("subcourseId", String.valueOf(subCourse.getId()));
        }
        return params;
    }

    /**
     * The summary and the chapters need a login for their full form; challenges, papers and reports
     * follow the chapters, which name the subcourse.
     */
    private void loadSections() {
        // With null the offline section is redrawn from what greenDAO already stores.
        showOfflineBank(null);
        if (AppCacheHelper.getInstance().getUser() != null) {
            // The course response leads on to challenges, papers and reports through
            // onTestBankCourseLoaded.
            mPresenter.loadTestBank(params());
            mPresenter.loadCourseBean(params());
            uploadLearnRecords();
        } else {
            tvSummaryState.setText(R.string.tb_login_to_see);
            tvStatsState.setText(R.string.tb_login_to_see);
            llLearnStats.removeAllViews();
            mPresenter.loadCourseDetail(params());
        }
        // Rankings and users are requested with null params whether or not a user is logged in.
        mPresenter.loadRankings(null);
        mPresenter.loadUsers(null);
        mPresenter.loadUserSocialList(params());
    }

    @Override
    public void onLikeSearchLoaded(List<LikeSearchBean> list) {
        // Cleared first so a repeated load does not duplicate words.
        glHotWords.removeAllViews();
        for (LikeSearchBean bean : list) {
            TextView tvWord = (TextView) LayoutInflater.from(mContext).inflate(R.layout.test_bank_hot_word_item, glHotWords, false);
            tvWord.setText(bean.getKeyWord());
            // Each word searches for its own text.
            tvWord.setOnClickListener(v -> search(bean.getKeyWord()));
            glHotWords.addView(tvWord);
        }
    }

    /**
     * Blank input is ignored.
     */
    private void search(String keyWord) {
        // isEmpty checks only null and zero length; the search box's callers trim first, so
        // whitespace-only input there is ignored too.
        if (!StringUtils.isEmpty(keyWord)) {
            startActivity(new Intent(mContext, SearchQuestionResultAct.class).putExtra("keyWord", keyWord));
        }
    }

    /**
     * A section's rows, or its state when there are none.
     */
    private void fill(LinearLayout box, TextView state, BaseAdapter adapter) {
        // The adapter serves only as a view factory: each row is built with no convertView and
        // added to the box, which is never an AdapterView.
        box.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            box.addView(adapter.getView(i, null, box));
        }
        // The text is reset because showFailure may have left an error message; it shows only when
        // the adapter is empty, e.g. 3 challenges give 3 rows and a hidden state, 0 give the
        // no-data text.
        state.setText(R.string.tb_no_data);
        state.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFailure(LinearLayout box, TextView state, String msg, int code) {
        // The summary passes a null box because it has no rows, only the state text.
        if (box != null) {
            box.removeAllViews();
        }
        state.setVisibility(View.VISIBLE);
        // A NO_DATA code shows the no-data text; any other code shows msg inside tb_load_failed.
        state.setText(code == BaseActivity.NO_DATA ? getString(R.string.tb_no_data) : getString(R.string.tb_load_failed, msg));
    }

    private TextView addRow(LinearLayout box, CharSequence text) {
        // Inflated against the box for its layout params but not attached, then added explicitly;
        // the row is returned so callers can set a click listener.
        TextView row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.test_bank_row, box, false);
        row.setText(text);
        box.addView(row);
        return row;
    }

    @Override
    public void onTestBankLoaded(BaseTestBankBean bean) {
        // Fills the summary with questions done, correct rate and number of records.
        tvSummaryState.setText(getString(R.string.tb_summary_text, bean.getDidQuestionNum(), bean.getCorrectRate(),
                bean.getDidRecordNum()));
    }

    @Override
    public void onTestBankFailed(String msg, int statusCode) {
        showFailure(null, tvSummaryState, msg, statusCode);
    }

    @Override
    public void onTestBankCourseLoaded(CourseBean bean) {
        // Must come first: showStats, the params() call below and the chapter click handlers all
        // read subCourse.
        subCourse = new CourseLevelBean.SubCoursesBean(bean.getId(), bean.getName());
        showStats();
        tvChaptersState.setText(bean.getName());
        llChapters.removeAllViews();
        for (final Course chapter : bean.getChapters()) {
            // The count shown is the number of [id, type] pairs in the chapter, i.e. its question
            // entries.
            addRow(llChapters, getString(R.string.tb_chapter_row, chapter.getName(), chapter.getQuestionIdTypes().length))
                    .setOnClickListener(v -> chooseType(chapter));
        }
        // Built after subCourse is set, so the dependent requests carry subcourseId.
        Map<String, String> params = params();
        mPresenter.loadChallenges(params);
        // Logged in, papers come with the user's scores and reports are loaded; otherwise the
        // plain paper detail is loaded and reports show a login hint.
        if (AppCacheHelper.getInstance().getUser() != null) {
            mPresenter.loadExamSummary(params);
            mPresenter.loadReports(params);
        } else {
            mPresenter.loadExamDetail(params);
            llReports.removeAllViews();
            tvReportsState.setText(R.string.tb_login_to_see);
        }
    }

    @Override
    public void onTestBankCourseFailed(String msg, int statusCode) {
        // Challenges, papers and reports are only requested after a chapters success, so they
        // share its failure.
        showFailure(llChapters, tvChaptersState, msg, statusCode);
        showFailure(llChallenges, tvChallengesState, msg, statusCode);
        showFailure(llPapers, tvPapersState, msg, statusCode);
        showFailure(llReports, tvReportsState, msg, statusCode);
    }

    /**
     * The chapter's question types (ChapterTypeAdapter); the chosen one opens those questions.
     */
    private void chooseType(final Course chapter) {
        String[] typeNames = getResources().getStringArray(R.array.tb_question_types);
        final List<ScreeningState> types = new ArrayList<>();
        // Option 0 is always present, with tid 0 meaning all types.
        types.add(new ScreeningState(0, typeNames[0]));
        List<Integer> seen = new ArrayList<>();
        // Each pair is [questionId, typeId]; a type is offered once, in order of first appearance,
        // and only if the names array has an entry for it, e.g. pairs (11,1),(12,2),(13,1) give
        // options all, 1, 2.
        for (Integer[] idType : chapter.getQuestionIdTypes()) {
            if (!seen.contains(idType[1]) && idType[1] < typeNames.length) {
                seen.add(idType[1]);
                types.add(new ScreeningState(idType[1], typeNames[idType[1]]));
            }
        }
        final ChapterTypeAdapter adapter = new ChapterTypeAdapter(mContext, types);
        new AlertDialog.Builder(mContext).setTitle(chapter.getName()).setAdapter(adapter, (dialog, which) -> {
            // which indexes types, the list the adapter was built from.
            adapter.setSelectedPosition(which);
            StringBuilder ids = new StringBuilder();
            // filter also fills ids with the matching question ids.
            Filter filter = filter(chapter.getQuestionIdTypes(), types.get(which).getTid(), ids, subCourse.getId());
            filter.setSubid(chapter.getId());
            startActivity(new Intent(mContext, ChapterExercisesAct.class).putExtra("SelectMap", filter)
                    .putExtra("Questionstr", ids.toString()).putExtra("subCourse", subCourse));
        }).show();
    }

    /**
     * The questions of idTypes of type tid (0: all) of the subcourse in the Filter's maps by type; ids
     * gets them in order.
     */
    private Filter filter(Integer[][] idTypes, int tid, StringBuilder ids, int subcourseId) {
        // One map per type id 1 to 5, stored at index type minus 1.
        List<Map<Integer, Integer>> byType = new ArrayList<>();
        for (int type = 1; type <= 5; type++) {
            byType.add(new HashMap<>());
        }
        for (Integer[] idType : idTypes) {
            // tid 0 takes every type; type ids outside 1 to 5 go into neither a map nor ids, e.g.
            // pairs (11,1),(12,2),(13,1) with tid 1 give map 0 = {11:1, 13:1} and ids "11,13".
            if ((tid == 0 || idType[1] == tid) && idType[1] >= 1 && idType[1] <= 5) {
                byType.get(idType[1] - 1).put(idType[0], idType[1]);
                // A comma is written only before the second and later ids.
                ids.append(ids.length() == 0 ? "" : ",").append(idType[0]);
            }
        }
        Filter filter = new Filter();
        // The five maps are handed to the Filter in type order 1 to 5.
        filter.setTidanMap(byType.get(0));
        filter.setTiduoMap(byType.get(1));
        filter.setTipanMap(byType.get(2));
        filter.setTibuMap(byType.get(3));
        filter.setTijianeMap(byType.get(4));
        filter.setInforprobm(new Inforproblem(subcourseId));
        return filter;
    }

    @Override
    public void onChallengesLoaded(List<AppChallenge> list) {
        fill(llChallenges, tvChallengesState, new ChallengeListAdapter(mContext, list));
    }

    @Override
    public void onChallengesFailed(String msg, int statusCode) {
        showFailure(llChallenges, tvChallengesState, msg, statusCode);
    }

    /**
     * Logged in (loadExamSummary) the papers carry the user's last score.
     */
    @Override
    public void onExamSummaryLoaded(BaseTestBankBean bean) {
        // Rendered exactly like the detail; only the data differs, in carrying lastScore.
        onExamDetailLoaded(bean);
    }

    @Override
    public void onExamDetailLoaded(BaseTestBankBean bean) {
        llPapers.removeAllViews();
        // Unlike fill, the state is hidden whatever the list's size.
        tvPapersState.setVisibility(View.GONE);
        for (final RecordGet.PaperBean paper : bean.getPapers()) {
            String name = getString(R.string.tb_chapter_row, paper.getPaperName(), paper.getQuestionIdTypes().length);
            // The score is appended only when lastScore is non-null; the paper's Filter is built
            // at click time over all types, and its id string is discarded.
            addRow(llPapers, paper.getLastScore() == null ? name : getString(R.string.tb_paper_score, name, paper.getLastScore()))
                    .setOnClickListener(v -> startActivity(new Intent(mContext, ExamPreparationPageAct.class)
                            .putExtra("Paper", paper).putExtra("subCourse", subCourse)
                            .putExtra("Filter", filter(paper.getQuestionIdTypes(), 0, new StringBuilder(), subCourse.getId()))));
        }
    }

    @Override
    public void onExamSummaryFailed(String msg, int statusCode) {
        showFailure(llPapers, tvPapersState, msg, statusCode);
    }

    @Override
    public void onExamDetailFailed(String msg, int statusCode) {
        showFailure(llPapers, tvPapersState, msg, statusCode);
    }

    @Override
    public void onReportsLoaded(List<Report> list) {
        // The adapter gets subCourse, which is already set because reports are requested from
        // onTestBankCourseLoaded.
        fill(llReports, tvReportsState, new ExamRecordAdapter(mContext, list, subCourse));
    }

    @Override
    public void onReportsFailed(String msg, int statusCode) {
        showFailure(llReports, tvReportsState, msg, statusCode);
    }

    @Override
    public void onRankingsLoaded(List<AppRankingList> list) {
        // Rankings and users share RankingAdapter: the list goes in one slot or the other, with 0
        // or 1 as the last argument.
        fill(llRankings, tvRankingsState, new RankingAdapter(mContext, null, list, 0));
    }

    @Override
    public void onRankingsFailed(String msg, int statusCode) {
        showFailure(llRankings, tvRankingsState, msg, statusCode);
    }

    @Override
    public void onUsersLoaded(List<User> list) {
        fill(llUsers, tvUsersState, new RankingAdapter(mContext, list, null, 1));
    }

    @Override
    public void onUsersFailed(String msg, int statusCode) {
        showFailure(llUsers, tvUsersState, msg, statusCode);
    }

    /**
     * The discussion list comes as the raw envelope.
     */
    @Override
    public void onUserSocialListLoaded(String text) {
        // Status 1 is read as success; any other status is passed as the code, so a NO_DATA status
        // shows the no-data text and others the server's msg.
        int status = CommonUtils.getJsonStatus(text);
        if (status == 1) {
            showTopics(EntityJsonParser.parseTopicList(CommonUtils.getJsonDataField(text)));
        } else {
            showFailure(llSocial, tvSocialState, CommonUtils.getJsonString(text, "msg"), status);
        }
    }

    @Override
    public void onUserSocialListFailed(String msg, int statusCode) {
        showFailure(llSocial, tvSocialState, msg, statusCode);
    }

    private void showTopics(List<Topic> topics) {
        fill(llSocial, tvSocialState, new TopicReplyAdapter(mContext, topics));
    }

    private void postTopic() {
        String title = etSocial.getText().toString().trim();
        // Empty text returns before the login check, so a logged-out user sees the login dialog
        // only after typing something.
        if (title.isEmpty()) {
            return;
        }
        if (AppCacheHelper.getInstance().getUser() == null) {
            CommonUtils.showGoLoginDialog(mContext, "");
            return;
        }
        Map<String, String> params = params();
        params.put("title", title);
        // askUserId copies the userId that params() just put in.
        params.put("askUserId", params.get("userId"));
        mPresenter.addUserSocial(params);
    }

    /**
     * The topic was posted: the discussion's first page comes back.
     */
    @Override
    public void onUserSocialAdded(BaseTestBankBean bean) {
        // On success the input is cleared and the returned rows replace the discussion list.
        etSocial.setText("");
        showTopics(bean.rows);
    }

    @Override
    public void onAddUserSocialFailed(String msg, int statusCode) {
        // A failed post only shows a toast; the list and the typed text stay.
        showToast(msg);
    }

    /**
     * The user's learning statistics of the subcourse shown (LearnRecordManager): days, questions done
     * and correct rate, and the rate of the last 7 days, on the chart card that the share shows too.
     */
    private void showStats() {
        Integer userId = AppCacheHelper.getInstance().getUserId();
        // Returns without change when logged out or before the chapters have loaded.
        if (userId == null || subCourse == null) {
            return;
        }
        LearnRecordManager records = new LearnRecordManager();
        List<String> dates = new ArrayList<>();
        // Each of the 7 recent dates has its dashes replaced by dots before querying.
        for (String date : CommonUtils.getRecentDates(7)) {
            dates.add(date.replace("-", "."));
        }
        // Reversed, so the chart gets the dates in the opposite order to getRecentDates.
        Collections.reverse(dates);
        // The helper singleton's day stats and chart data are set before createChartShareView
        // builds the card from them.
        ShareImageHelper.getInstance().setDayStats(records.querySumData(userId, String.valueOf(subCourse.getId())));
        ShareImageHelper.getInstance().setChartData(records.queryByDates(userId, dates));
        View card = ShareImageHelper.getInstance().createChartShareView(mContext);
        // The card's delete control is hidden inside the tab.
        card.findViewById(R.id.lr_share_del).setVisibility(View.GONE);
        // The old card is removed so only one is ever shown.
        llLearnStats.removeAllViews();
        llLearnStats.addView(card);
        tvStatsState.setText(getString(R.string.offline_stats_text));
    }

    /**
     * Sends the learning records not uploaded yet; see onLearnRecordsUploaded.
     */
    private void uploadLearnRecords() {
        Map<String, String> params = params();
        // The pending records of the current user go out as one JSON array under learnRecords.
        params.put("learnRecords", new Gson().toJson(new LearnRecordManager()
                .queryUnuploaded(AppCacheHelper.getInstance().getUserId(), null)));
        mPresenter.uploadLearnRecords(params);
    }

    /**
     * The records sent are marked uploaded; the user's records that the server holds for days this
     * device has none (kept elsewhere) are added.
     */
    @Override
    public void onLearnRecordsUploaded(List<LearnRecord> list) {
        LearnRecordManager records = new LearnRecordManager();
        // The user's records are marked uploaded before the server's records are inserted, then
        // the card is redrawn from the merged store.
        records.markUploaded(AppCacheHelper.getInstance().getUserId());
        records.insertIfAbsent(list);
        showStats();
    }

    /** The offline bank's id: the chosen course's. */
    private static int bankId() {
        return CommonUtils.getCurrentCourseId();
    }

    /**
     * Checks the offline bank's version, asks before a download and shows its progress
     * (TikuJsonLoader); a bank downloaded is shown at once.
     */
    private void downloadBank() {
        final TikuJsonLoader loader = TikuJsonLoader.getInstance();
        // The loader is a singleton, so each tap replaces its listener with one bound to this
        // fragment.
        loader.setDownloadListener(new TikuJsonLoader.DownloadListener() {
            @Override
            public void onSuccess(final String targetDir) {
                // The work is posted to the view's queue so the views are touched on the main
                // thread, and skipped if the fragment is no longer added.
                parentView.post(() -> {
                    if (isAdded()) {
                        showOfflineBank(loader.getCachedList(String.valueOf(bankId())));
                        // A null targetDir shows the up-to-date text, overriding what
                        // showOfflineBank just set.
                        if (targetDir == null) {
                            tvOfflineState.setText(R.string.offline_latest);
                        }
                    }
                });
            }

            @Override
            public void onFailed() {
                parentView.post(() -> {
                    if (isAdded()) {
                        tvOfflineState.setText(R.string.offline_failed);
                    }
                });
            }
        });
        // The check runs for the current course's id.
        loader.checkUpdate(getActivity(), bankId(), true);
    }

    /**
     * The course's offline bank, the one just parsed or else the one stored in greenDAO: its
     * subjects' chapters, each opening its questions practised offline.
     */
    private void showOfflineBank(List<OfflineQuestionBank> parsed) {
        CourseEntityManager manager = new CourseEntityManager();
        // A freshly parsed list takes precedence; otherwise the stored bank for bankId() is
        // converted.
        List<Course> subjects = manager.convertToCourses(parsed != null ? parsed : manager.queryByCourseId(bankId()));
        llOffline.removeAllViews();
        // With no subjects the rows are already cleared and only the none text remains.
        if (subjects == null) {
            tvOfflineState.setText(R.string.offline_none);
            return;
        }
        // what was just parsed is still being written
        // greenDAO gives them by its index, subject ids descending
        Collections.sort(subjects, (a, b) -> a.getId() - b.getId());
        // A parsed bank shows the done text; a stored one shows the size of queryDistinctValues in
        // offline_stored.
        tvOfflineState.setText(parsed != null ? getString(R.string.offline_done) : getString(R.string.offline_stored,
                manager.queryDistinctValues(DaoManager.getDaoSession()).size()));
        for (final Course subject : subjects) {
            for (final Course chapter : subject.getChapters()) {
                // Chapters without question pairs get no row.
                if (chapter.getQuestionIdTypes() == null) {
                    continue;
                }
                addRow(llOffline, getString(R.string.offline_chapter_row, subject.getName(), chapter.getName(),
                        chapter.getQuestionIdTypes().length)).setOnClickListener(v -> {
                    StringBuilder ids = new StringBuilder();
                    // All types (tid 0) are practised, with the subject's id as the subcourse
                    // rather than the subCourse field.
                    Filter filter = filter(chapter.getQuestionIdTypes(), 0, ids, subject.getId());
                    filter.setSubid(chapter.getId());
                    // Offline marks the practice as offline, and the subCourse extra is built from
                    // the subject so it works before any online chapters load.
                    startActivity(new Intent(mContext, ChapterExercisesAct.class).putExtra("SelectMap", filter)
                            .putExtra("Questionstr", ids.toString()).putExtra("Offline", true)
                            .putExtra("subCourse", new CourseLevelBean.SubCoursesBean(subject.getId(), subject.getName())));
                });
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.test_bank_fragment;
    }

    @Override
    protected TestBankPresenter getPresenter() {
        // The presenter gets this fragment as its TestBankView, which receives every load callback
        // above.
        return new TestBankPresenter(this);
    }
}
