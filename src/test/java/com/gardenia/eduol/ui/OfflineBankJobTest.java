/*
 * Drives the test-bank tab and the chapter practice screen under Robolectric against the
 * StandInServer store, then checks both the screens and the stored rows. The first test downloads
 * the bank from the tab, checks the greenDAO tables, empties the server's questions table and
 * practises from what was stored. The second hands in a two-question session and follows its
 * learning record from the local store to the server and into the statistics view. The server
 * store is reached statically and shared by all tests, so rows a test removes are put back before
 * it ends.
 */
package com.gardenia.eduol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.Inforproblem;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.testbank.problem.ChapterExercisesAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.google.gson.JsonObject;
import com.greendao.cache.LearnRecordManager;
import com.greendao.dao.DaoManager;
import com.greendao.dao.DaoSession;
import com.greendao.entity.LearnRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.gardenia.eduol.ui.TestBankTabJobTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The offline bank and the learning records from the test-bank tab against the stand-in server: the
 * bank downloaded, stored and practised offline; a session handed in recorded, sent and shown in the
 * statistics.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineBankJobTest extends StandInServerTest {

    /**
     * Runs before each test so that code checking the external storage state finds it mounted.
     */
    @Before
    public void mounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Removing the cached account key after each test keeps a sign-in from carrying into the next
     * test.
     */
    @After
    public void logOut() {
        AppCacheHelper.getInstance().removeKey("Emaccount");
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if no view has that id.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view in the activity's window is found.
     */
    private static String text(Activity act, int id) {
        return text(act.getWindow().getDecorView(), id);
    }

    /**
     * Reads the child at that index directly, so it only works while each child of the box is
     * itself a TextView.
     */
    private static String row(LinearLayout box, int row) {
        return ((TextView) box.getChildAt(row)).getText().toString();
    }

    @Test
    public void theBankIsDownloadedFromTheTabStoredAndPractisedOffline() throws Exception {
        MainAct main = openTab();
        assertEquals("尚未下载，下载后可离线练习", text(main, R.id.tv_offline_state));
        main.findViewById(R.id.tv_offline_download).performClick();
        // The download click answers asynchronously, so the test polls until an AlertDialog exists
        // before reading it.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getTitle().toString().startsWith("发现新版本："));
        // Confirming the prompt starts the download; the chapter rows waited for below appear only
        // after it.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LinearLayout chapters = main.findViewById(R.id.ll_offline);
        waitFor(() -> chapters.getChildCount() == 3);
        // no course chosen: the first course's two subcourses, as the tab's chapters
        assertEquals("管理学原理 · 第一章 管理与管理者（11 题）", row(chapters, 0));
        assertEquals("西方经济学 · 第一章 需求、供给与宏观经济（14 题）", row(chapters, 2));
        DaoSession session = DaoManager.getDaoSession();
        // The bank counts as stored only once greenDAO holds two course rows and 36 question rows;
        // the wait polls until both counts are reached.
        waitFor(() -> session.getCourseEntityDao().count() == 2 && session.getQuestionLibDao().count() == 36);

        // the server has no question to give now: what is practised comes from the stored bank
        List<JsonObject> questions = StandInServer.store().table("questions");
        // A copy is kept so the shared questions table can be emptied now and refilled in the
        // finally block, even if an assertion fails.
        List<JsonObject> kept = new ArrayList<>(questions);
        questions.clear();
        try {
            // A fresh tab instance reads its state from the local store, which now reports the two
            // stored courses.
            MainAct again = openTab();
            assertEquals("本机已存 2 个科目的题库，点章节离线练习", text(again, R.id.tv_offline_state));
            ((LinearLayout) again.findViewById(R.id.ll_offline)).getChildAt(0).performClick();
            // The activity is built from the intent the chapter tap started, so it receives the
            // extras the tab put on it.
            ChapterExercisesAct act = Robolectric.buildActivity(ChapterExercisesAct.class,
                    shadowOf(again).getNextStartedActivity()).setup().get();
            // "1/11" agrees with the 11 questions listed for that chapter row; they can only come
            // from the stored bank, since the server table is empty.
            assertEquals("1/11　单选题", text(act, R.id.tv_question_index));
            assertTrue(text(act, R.id.tv_question_title).startsWith("管理的四项基本职能是指"));
            // Tapping an option of a single-choice question answers it at once and shows the
            // analysis, with no confirm step.
            act.findViewById(R.id.check_a).performClick();
            assertTrue(text(act, R.id.tv_question_analysis).startsWith("正确答案：A　你的答案：A　回答正确"));
        } finally {
            questions.addAll(kept);
        }
    }

    @Test
    public void aSessionHandedInIsRecordedSentAndShownInTheStatistics() throws Exception {
        signIn(2);
        // a day the user practised on another device, kept by the server
        JsonObject elsewhere = new JsonObject();
        elsewhere.addProperty("courseId", 2);
        elsewhere.addProperty("chapterId", 1);
        elsewhere.addProperty("date", CommonUtils.getYesterdayDate());
        elsewhere.addProperty("doneCount", 4);
        elsewhere.addProperty("practiceCount", 1);
        elsewhere.addProperty("totalScore", 100);
        elsewhere.addProperty("correctRate", 100);
        elsewhere.addProperty("timeSpent", 1800);
        // Yesterday's server record makes the statistics span two days once today's session is
        // added.
        StandInServer.store().insert("learnRecords", elsewhere);

        Filter filter = new Filter();
        filter.setSubid(1);
        filter.setInforprobm(new Inforproblem(1));
        // The extras are the chapter filter, the question ids as the comma-separated string "1,2"
        // and the subcourse.
        ChapterExercisesAct act = Robolectric.buildActivity(ChapterExercisesAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ChapterExercisesAct.class).putExtra("SelectMap", filter)
                        .putExtra("Questionstr", "1,2").putExtra("subCourse", new CourseLevelBean.SubCoursesBean(1, "管理学原理")))
                .setup().get();
        waitFor(() -> text(act, R.id.tv_question_index).startsWith("1/2"));
        // question 1 right, question 2 wrong
        for (int id : new int[]{R.id.check_a, R.id.tv_next_question, R.id.check_a, R.id.tv_submit_paper}) {
            act.findViewById(id).performClick();
        }
        // Handing in writes today's record to the local store at once, so it is read back here
        // without waiting.
        LearnRecord today = new LearnRecordManager().queryByDate(2, CommonUtils.getTodayDate());
        assertEquals(Integer.valueOf(2), today.getDoneCount());
        // One right out of two gives a correct rate of 50.
        assertEquals(50f, today.getCorrectRate(), 0.001f);
        // Upload state 0 marks the record as not yet sent; the tab opened below sends it, after
        // which queryUnuploaded finds nothing.
        assertEquals(0, today.getUploadState());

        MainAct main = openTab();
        LinearLayout stats = main.findViewById(R.id.ll_learn_stats);
        // Two days: yesterday's server record plus today's.
        waitFor(() -> stats.getChildCount() == 1 && text(stats, R.id.lr_share_days).equals("2天"));
        // 6 is yesterday's 4 questions plus today's 2.
        assertEquals("6", text(stats, R.id.lr_share_dids));
        // 75% is the plain mean of the two days' rates, 100 and 50; a mean weighted by questions
        // would give (4·100 + 2·50)/6 ≈ 83%.
        assertEquals("75%", text(stats, R.id.lr_share_correct_rate));
        assertEquals(0, new LearnRecordManager().queryUnuploaded(2, null).size());
        // Sums doneCount over the server rows dated today, so the check holds however the upload
        // splits the record; 2 means today's questions arrived exactly once.
        int sent = 0;
        for (JsonObject record : StandInServer.store().table("learnRecords")) {
            if (record.get("date").getAsString().equals(CommonUtils.getTodayDate())) {
                sent += record.get("doneCount").getAsInt();
            }
        }
        assertEquals(2, sent);
    }
}
