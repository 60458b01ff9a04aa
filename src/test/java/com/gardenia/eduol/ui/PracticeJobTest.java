/*
 * Exercises the practice screens under Robolectric against the StandInServer store: each test
 * opens a screen through the tab or an intent built here, taps views, and then checks the views,
 * the popup windows and the rows the store received. start builds an activity and waits for its
 * first question, chapter wraps it with a chapter-1 intent, popup returns the showing popup's
 * content, and rows filters a store table by an integer field. Several kinds of state outlive a
 * test: the cached account and course keys, cleared after each test, and the RxJava IO scheduler
 * handler, the skin, the night-mode setting and inserted store rows, which the tests that change
 * them restore in finally blocks.
 */
package com.gardenia.eduol.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.Inforproblem;
import com.gardenia.eduol.entity.testbank.QuestionLib;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.testbank.DailyPracticeListAct;
import com.gardenia.eduol.ui.activity.testbank.ExamPreparationPageAct;
import com.gardenia.eduol.ui.activity.testbank.problem.ChapterExercisesAct;
import com.gardenia.eduol.ui.activity.testbank.problem.PracticeDailyAct;
import com.gardenia.eduol.ui.dialog.QuestionReplyPopup;
import com.gardenia.eduol.util.SettingsPrefs;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import skin.support.SkinCompatManager;

import static com.gardenia.eduol.ui.TestBankTabJobTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The practice screens against the stand-in server: questions answered, scored and handed in, the
 * answer sheet, the settings, and the discussion, correction and collection of a question.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeJobTest extends StandInServerTest {

    /**
     * Some tests sign in or pick a default course; clearing both keys keeps either from carrying
     * into the next test.
     */
    @After
    public void logOut() {
        AppCacheHelper.getInstance().removeKey("Emaccount");
        AppCacheHelper.getInstance().removeKey("DeftCourse");
    }

    /**
     * setup() runs the activity's lifecycle up to visible; the wait then polls until the index
     * text begins "1/", which shows the first question has loaded.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T act = Robolectric.buildActivity(type, intent).setup().get();
        TextView index = act.findViewById(R.id.tv_question_index);
        waitFor(() -> index.getText().toString().startsWith("1/"));
        return act;
    }

    /** Chapter 1 practice over the given questions. */
    private static ChapterExercisesAct chapter(String ids) throws Exception {
        // ids is a comma-separated id list such as "1,2,17"; subid 1 and Inforproblem(1) pick the
        // subcourse and chapter, and the subcourse name becomes the screen title.
        Filter filter = new Filter();
        filter.setSubid(1);
        filter.setInforprobm(new Inforproblem(1));
        return start(ChapterExercisesAct.class, new Intent(RuntimeEnvironment.getApplication(), ChapterExercisesAct.class)
                .putExtra("SelectMap", filter).putExtra("Questionstr", ids)
                .putExtra("subCourse", new CourseLevelBean.SubCoursesBean(1, "管理学原理")));
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Returns null both when no popup was ever shown and when the latest one has been dismissed,
     * so a null result can check that a popup closed.
     */
    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    /**
     * Rows lacking the key are skipped; getAsInt throws on a value that is not a number.
     */
    private static List<JsonObject> rows(String table, String key, int value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : StandInServer.store().table(table)) {
            if (row.has(key) && row.get(key).getAsInt() == value) {
                rows.add(row);
            }
        }
        return rows;
    }

    @Test
    public void aDailyPracticeHandedInCountsInTheSummary() throws Exception {
        signIn(1);
        ActivityController<MainAct> tab = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = tab.get();
        main.findViewById(R.id.tv_tab_test_bank).performClick();
        TextView summary = main.findViewById(R.id.tv_summary_state);
        // User 1 starts with 7 questions done, counts already held by the store.
        waitFor(() -> summary.getText().toString().startsWith("已做 7 题"));
        main.findViewById(R.id.tv_daily_practice).performClick();
        DailyPracticeListAct list = Robolectric.buildActivity(DailyPracticeListAct.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView sets = list.findViewById(R.id.lv_daily_practice);
        waitFor(() -> sets.getAdapter() != null);
        // The first row's view is built from the adapter and clicked directly; starting a set also
        // finishes the list screen, as the next line checks.
        sets.getAdapter().getView(0, null, sets).performClick();
        assertTrue(list.isFinishing());

        PracticeDailyAct act = start(PracticeDailyAct.class, shadowOf(list).getNextStartedActivity());
        assertEquals("每日一练", text(act, R.id.act_title));
        act.findViewById(R.id.check_a).performClick();
        act.findViewById(R.id.tv_next_question).performClick();
        // The second question takes three options and needs the confirm button before moving on.
        for (int option : new int[]{R.id.check_a, R.id.check_b, R.id.check_c, R.id.tv_confirm_answer, R.id.tv_next_question}) {
            act.findViewById(option).performClick();
        }
        act.findViewById(R.id.check_b).performClick();
        act.findViewById(R.id.tv_submit_paper).performClick();
        // 66% is two right out of three, 66.7 shown without rounding up to 67.
        waitFor(() -> popup() != null && popup().findViewById(R.id.eval_share_corrate) != null);
        assertEquals("66%", ((TextView) popup().findViewById(R.id.eval_share_corrate)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());

        // The handed-in set reaches the server as one didRecords row listing its three question
        // ids in order, with the signed-in user.
        JsonObject record = rows("didRecords", "dailyPracticeSetId", 1).get(0);
        assertEquals("1,17,41", record.get("didQuestionIdSet").getAsString());
        assertEquals(1, record.get("userId").getAsInt());
        // back on the tab
        tab.pause().resume();
        waitFor(() -> summary.getText().toString().equals("已做 10 题 · 正确率 70% · 练习 3 次"));
    }

    @Test
    public void aChallengeAnsweredRightIsPassed() throws Exception {
        signIn(2);
        MainAct main = openTab();
        LinearLayout challenges = main.findViewById(R.id.ll_challenges);
        // User 2 has one challenge, not yet started.
        waitFor(() -> challenges.getChildCount() == 1);
        assertEquals("开始挑战", ((TextView) challenges.getChildAt(0).findViewById(R.id.challenge_item_start)).getText());
        challenges.getChildAt(0).performClick();

        PracticeDailyAct act = start(PracticeDailyAct.class, shadowOf(main).getNextStartedActivity());
        assertEquals("闯关挑战", text(act, R.id.act_title));
        // No confirm taps are needed: each of the three answers, B, B and A, takes effect on the
        // option tap.
        for (int option : new int[]{R.id.check_b, R.id.tv_next_question, R.id.check_b, R.id.tv_next_question, R.id.check_a}) {
            act.findViewById(option).performClick();
        }
        act.findViewById(R.id.tv_submit_paper).performClick();
        // Handing in is confirmed by the didRecords row for challenge set 1, not by the screen.
        waitFor(() -> rows("didRecords", "challengeSetId", 1).size() == 1);

        LinearLayout after = openTab().findViewById(R.id.ll_challenges);
        // A freshly opened tab shows the result; the wait requires the result view to be shown,
        // not merely present.
        waitFor(() -> after.getChildCount() == 1 && shown(after.getChildAt(0).findViewById(R.id.challenge_item_deflstart)));
        assertEquals("挑战成功", ((TextView) after.getChildAt(0).findViewById(R.id.challenge_item_deflstart)).getText());
    }

    @Test
    public void answersAreScoredByTypeAndCountedOnTheSheet() throws Exception {
        ChapterExercisesAct act = chapter("1,2,17,30,41,42");
        // single A (right), single A (wrong: B), multiple AB (wrong: ABC), multiple CBA (right),
        // true/false A (right), true/false A (wrong: B)
        int[][] taps = {{R.id.check_a}, {R.id.check_a}, {R.id.check_a, R.id.check_b, R.id.tv_confirm_answer},
                {R.id.check_c, R.id.check_b, R.id.check_a, R.id.tv_confirm_answer}, {R.id.check_a}, {R.id.check_a}};
        for (int[] question : taps) {
            for (int id : question) {
                act.findViewById(id).performClick();
            }
            // In chapter practice every question, right or wrong, shows its analysis as soon as it
            // is answered.
            assertTrue(shown(act.findViewById(R.id.tv_question_analysis)));
            act.findViewById(R.id.tv_next_question).performClick();
        }
        List<Integer> verdicts = new ArrayList<>();
        for (SaveProblem problem : AppCacheHelper.getInstance().getSaveProblems()) {
            verdicts.add(problem.getAnswerCorrect());
        }
        // Each saved verdict is 2 for right and 4 for wrong: right, wrong, wrong, right, right,
        // wrong gives [2, 4, 4, 2, 2, 4].
        assertEquals("[2, 4, 4, 2, 2, 4]", verdicts.toString());
        // After the last next tap the screen still shows the sixth question, with B as the right
        // answer and A as the one given.
        assertTrue(text(act, R.id.tv_question_analysis).startsWith("正确答案：B　你的答案：A　回答错误"));
        // The options of an answered question are disabled.
        assertFalse(act.findViewById(R.id.check_b).isEnabled());

        act.findViewById(R.id.tv_answer_sheet).performClick();
        View sheet = popup();
        // 3 and 3 match the three right and three wrong verdicts above, and no question is left
        // unanswered.
        assertEquals("3", ((TextView) sheet.findViewById(R.id.cnt_anwer)).getText().toString());
        assertEquals("3", ((TextView) sheet.findViewById(R.id.cnt_wrong)).getText().toString());
        assertEquals("0", ((TextView) sheet.findViewById(R.id.cnt_notanwer)).getText().toString());
    }

    @Test
    public void theAnswerSheetJumpsToATappedQuestion() throws Exception {
        ChapterExercisesAct act = chapter("1,2,17,41");
        act.findViewById(R.id.tv_answer_sheet).performClick();
        ListView groups = popup().findViewById(R.id.expandableListView);
        // One group per question type present among the ids.
        waitFor(() -> groups.getChildCount() == 3);
        // 单选题 1 2, 多选题 3, 判断题 4
        GridView judged = groups.getChildAt(2).findViewById(R.id.channel_item_child_gridView);
        assertEquals("4", ((TextView) judged.getChildAt(0)).getText().toString());
        // A cell made again (as a measure pass does) or reused for another question has its number.
        GridView single = groups.getChildAt(0).findViewById(R.id.channel_item_child_gridView);
        // getView with no convertView makes a new cell; passing that cell back for position 0 must
        // replace its number with "1".
        View cell = single.getAdapter().getView(1, null, single);
        assertEquals("2", ((TextView) cell).getText().toString());
        assertEquals("1", ((TextView) single.getAdapter().getView(0, cell, single)).getText().toString());
        // Tapping the true/false cell moves to question 4 and closes the sheet, so popup() then
        // returns null.
        judged.performItemClick(judged.getChildAt(0), 0, 0);
        assertEquals("4/4　判断题", text(act, R.id.tv_question_index));
        assertEquals(null, popup());
    }

    @Test
    public void aTopicAndAReplyJoinTheDiscussionOfTheQuestion() throws Exception {
        signIn(1);
        ChapterExercisesAct act = chapter("1");
        act.findViewById(R.id.tv_discuss).performClick();
        ExpandableListView list = popup().findViewById(R.id.waterdrop_mylistview_o);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter topics = list.getExpandableListAdapter();
        // Question 1 starts with one topic holding one reply.
        assertEquals(1, topics.getChildrenCount(0));
        // Tapping reply on the first topic makes the text posted below a reply to it.
        topics.getGroupView(0, true, null, list).findViewById(R.id.social_reply_btn).performClick();
        ((EditText) popup().findViewById(R.id.question_ques)).setText("控制之后又回到计划");
        popup().findViewById(R.id.question_qus).performClick();
        waitFor(() -> topics.getChildrenCount(0) == 2);
        // Child 0 is the new reply, so replies are listed newest first.
        View reply = topics.getChildView(0, 0, false, null, list);
        assertEquals("控制之后又回到计划", ((TextView) reply.findViewById(R.id.reply_content)).getText().toString());
        assertEquals("小明", ((TextView) reply.findViewById(R.id.reply_name)).getText().toString());

        // With no topic chosen the text opens a topic of its own (a course must be chosen).
        AppCacheHelper.getInstance().saveDeftCourse(new Course(1, "工商管理"));
        ((EditText) popup().findViewById(R.id.question_ques)).setText("四项职能哪个最难？");
        popup().findViewById(R.id.question_qus).performClick();
        // The new topic comes first, ahead of the existing one.
        waitFor(() -> topics.getGroupCount() == 2);
        assertEquals("四项职能哪个最难？", ((TextView) topics.getGroupView(0, true, null, list)
                .findViewById(R.id.social_content)).getText().toString());
    }

    @Test
    public void loadedPagesOfADiscussionStayWhenNoMoreComeAndItReopensFromTheFirst() throws Exception {
        // Nine topics for question 2 are more than the first page of eight holds, leaving one for
        // a second page.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            JsonObject topic = new JsonObject();
            topic.addProperty("questionId", 2);
            topic.addProperty("userId", 1);
            topic.addProperty("title", "话题" + i);
            topic.addProperty("content", "话题" + i);
            topic.addProperty("recordTime", "2026-11-06 08:00:00.0");
            added.add(StandInServer.store().insert("discussions", topic));
        }
        // The requests run on the caller's thread, so each answer is in once the looper idles.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            ChapterExercisesAct act = chapter("1");
            QuestionLib question = new QuestionLib();
            question.setId(2);
            QuestionReplyPopup discussion = new QuestionReplyPopup(act, question, "", null);
            discussion.showAsDropDown(act.findViewById(R.id.practice_root));
            // With the trampoline scheduler the request has already run, so idling the main looper
            // delivers the first page.
            ShadowLooper.idleMainLooper();
            ExpandableListView list = popup().findViewById(R.id.waterdrop_mylistview_o);
            assertEquals(8, list.getExpandableListAdapter().getGroupCount());
            pullUp(); // the second page: the first topic posted
            pullUp(); // no third page
            // The second pull gets no further page, yet all 9 loaded topics stay and the list
            // stays shown.
            assertEquals(9, list.getExpandableListAdapter().getGroupCount());
            assertTrue(shown(list));

            // Dismissing and showing again reloads from the first page: 8 groups, then 9 after one
            // pull.
            discussion.dismiss();
            discussion.showAsDropDown(act.findViewById(R.id.practice_root));
            ShadowLooper.idleMainLooper();
            assertEquals(8, list.getExpandableListAdapter().getGroupCount());
            pullUp();
            assertEquals(9, list.getExpandableListAdapter().getGroupCount());
        } finally {
            // Resetting the handler to null restores the default IO scheduler for other tests, and
            // the inserted topics leave the shared store.
            RxJavaPlugins.setIoSchedulerHandler(null);
            StandInServer.store().table("discussions").removeAll(added);
        }
    }

    /** Scrolls the discussion to its end, drags it up past its footer and lets it settle again. */
    private static void pullUp() {
        ListView list = popup().findViewById(R.id.waterdrop_mylistview_o);
        // Selecting the last item scrolls the list to its end before the drag.
        list.setSelection(list.getCount() - 1);
        ShadowLooper.idleMainLooper();
        View refresh = popup().findViewById(R.id.waterdrop_refresh_view_o);
        // A press at y 1000 moved to y 0 and released drags the view 1000 pixels upward; obtain
        // takes down time, event time, action, x, y and meta state.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 1000}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            refresh.onTouchEvent(MotionEvent.obtain(0, 0, move[0], 10, move[1], 0));
        }
        // Idles five seconds of looper time so delayed work posted by the drag runs before the
        // caller checks the list.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    @Test
    public void aCorrectionALessonRequestAndACollectionReachTheServer() throws Exception {
        signIn(1);
        AppCacheHelper.getInstance().saveDeftCourse(new Course(1, "工商管理"));
        ChapterExercisesAct act = chapter("2");
        act.findViewById(R.id.tv_correct).performClick();
        ((EditText) popup().findViewById(R.id.error_etxt)).setText("选项C有错别字");
        popup().findViewById(R.id.error_post).performClick();
        // Posting is asynchronous, so the test waits for the feedback row for question 2.
        waitFor(() -> rows("feedbacks", "questionLibId", 2).size() == 1);
        JsonObject correction = rows("feedbacks", "questionLibId", 2).get(0);
        // The correction is stored with errorType "1" and the signed-in user 1, its text at the
        // end of errorContent after "content:".
        assertEquals("1", correction.get("errorType").getAsString());
        assertEquals("1", correction.get("userId").getAsString());
        assertTrue(correction.get("errorContent").getAsString().endsWith("content:选项C有错别字"));

        act.findViewById(R.id.tv_ask_lesson).performClick();
        ((EditText) popup().findViewById(R.id.error_etxt)).setText("想听这道题的讲解");
        popup().findViewById(R.id.error_post).performClick();
        // The lesson request uses the same dialog and feedbacks table and becomes the second row
        // for question 2, its text at the end of the content field.
        waitFor(() -> rows("feedbacks", "questionLibId", 2).size() == 2);
        assertTrue(rows("feedbacks", "questionLibId", 2).get(1).get("content").getAsString().endsWith("想听这道题的讲解"));

        act.findViewById(R.id.tv_collect).performClick();
        // The collect button's text changes once the server answers, and exactly one collection
        // row exists for question 2.
        waitFor(() -> text(act, R.id.tv_collect).equals("已收藏"));
        assertEquals(1, rows("collections", "questionLibId", 2).size());
    }

    @Test
    public void aPaperShowsItsVerdictsOnlyOnceHandedIn() throws Exception {
        signIn(2);
        MainAct main = openTab();
        LinearLayout papers = main.findViewById(R.id.ll_papers);
        // User 2 has one paper.
        waitFor(() -> papers.getChildCount() == 1);
        papers.getChildAt(0).performClick();
        ExamPreparationPageAct act = start(ExamPreparationPageAct.class, shadowOf(main).getNextStartedActivity());
        assertEquals("管理学原理模拟试卷（一）", text(act, R.id.act_title));
        act.findViewById(R.id.check_a).performClick();
        // Before the paper is handed in, answering does not show the analysis.
        assertFalse(shown(act.findViewById(R.id.tv_question_analysis)));

        act.findViewById(R.id.tv_submit_paper).performClick();
        // Paper 1 already has one didRecords row, so handing in makes two and the new row is the
        // second.
        waitFor(() -> rows("didRecords", "paperId", 1).size() == 2);
        waitFor(() -> shown(act.findViewById(R.id.tv_question_analysis)));
        assertTrue(text(act, R.id.tv_question_analysis).startsWith("正确答案：A　你的答案：A　回答正确"));
        JsonObject record = rows("didRecords", "paperId", 1).get(1);
        assertEquals(2, record.get("userId").getAsInt());
        // The new row carries user 2 and an exam score of 1.0.
        assertEquals(1.0, record.get("examScore").getAsDouble(), 0);
    }

    @Test
    public void aRecordRedoneOpensItsQuestions() throws Exception {
        signIn(1);
        MainAct main = openTab();
        LinearLayout reports = main.findViewById(R.id.ll_reports);
        waitFor(() -> reports.getChildCount() == 2);
        // The second report's start button redoes that record's questions.
        reports.getChildAt(1).findViewById(R.id.item_tv_start).performClick();
        // The start is asynchronous, so the test waits until an activity has been started before
        // taking its intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent redo = shadowOf(main).getNextStartedActivity();
        assertEquals("1,2,3,4", redo.getStringExtra("Questionstr"));
        ChapterExercisesAct act = start(ChapterExercisesAct.class, redo);
        // The redo opens at question 1 of the four, with the subcourse name as the title.
        assertEquals("1/4　单选题", text(act, R.id.tv_question_index));
        assertEquals("管理学原理", text(act, R.id.act_title));
    }

    @Test
    public void textSizeAndNightSkinCarryToTheNextScreen() throws Exception {
        ChapterExercisesAct act = chapter("1");
        act.findViewById(R.id.tv_practice_settings).performClick();
        popup().findViewById(R.id.cur_text_size_20).performClick();
        // Text size 20 is in sp, so the expected pixel size is 20 times scaledDensity.
        float px20 = 20 * act.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(px20, ((TextView) act.findViewById(R.id.check_a)).getTextSize(), 0.1);
        // A non-default skin is loaded first so that turning night mode off can be checked to
        // return to it.
        SkinCompatManager.getInstance().loadSkin("blue.skin");
        popup().findViewById(R.id.day_night_switch_btn).performClick();
        try {
            assertEquals("night.skin", SkinCompatManager.getInstance().getCurSkinName());
            assertTrue(SettingsPrefs.getInstance().isNightMode());

            // A new screen reads the saved text size and night mode: its title and options take
            // the 20 sp size and its root the night background colour.
            ChapterExercisesAct next = chapter("2");
            assertEquals(px20, ((TextView) next.findViewById(R.id.tv_question_title)).getTextSize(), 0.1);
            assertEquals(px20, ((TextView) next.findViewById(R.id.check_b)).getTextSize(), 0.1);
            int night = act.getResources().getColor(R.color.practice_night_bg);
            assertEquals(night, ((android.graphics.drawable.ColorDrawable) next.findViewById(R.id.practice_root).getBackground()).getColor());

            // Night mode off brings back the skin the user had.
            next.findViewById(R.id.tv_practice_settings).performClick();
            popup().findViewById(R.id.day_night_switch_btn).performClick();
            assertEquals("blue.skin", SkinCompatManager.getInstance().getCurSkinName());
        } finally {
            // Night mode and the skin are reset even on failure, so later tests do not start in
            // night mode.
            SettingsPrefs.getInstance().putNightMode(false).apply();
            SkinCompatManager.getInstance().loadSkin("");
        }
    }
}
