/*
 * Checks MainAct's test-bank tab against the StandInServer, with each test opening the tab fresh
 * through openTab and waiting for its sections to fill. Signed-in tests call
 * StandInServerTest.signIn before the activity is built, so the tab finds a cached user and
 * session. logOut then removes the cached account after each test. Clicks in the sections start
 * activities that Robolectric only records, and the tests read the Filter and string extras from
 * those intents instead of running the screens. The last test points the API host at a closed port
 * and restores the server's base URL in finally.
 */
package com.gardenia.eduol.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.ScreeningState;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.testbank.ExamPreparationPageAct;
import com.gardenia.eduol.ui.activity.testbank.problem.ChapterExercisesAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.taltevan.base.network.ServiceFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test-bank tab's sections against the stand-in server: what each shows, a chapter opened by
 * question type, a paper, a topic posted, and the states when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class TestBankTabJobTest extends StandInServerTest {

    @After
    public void logOut() {
        // The account stays in AppCacheHelper after the activity is gone, so without this a
        // signed-out test such as the chapter one could start signed in.
        AppCacheHelper.getInstance().removeKey("Emaccount");
    }

    static MainAct openTab() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        // The tab is clicked after setup(), once MainAct's views exist; callers then wait for the
        // sections to fill.
        act.findViewById(R.id.tv_tab_test_bank).performClick();
        return act;
    }

    private static String text(LinearLayout box, int row) {
        // Casts the child to a TextView, so it only suits sections whose rows are plain text;
        // report, ranking and user rows are read through their own view ids instead.
        return ((TextView) box.getChildAt(row)).getText().toString();
    }

    @Test
    public void loggedInTheSectionsShowTheUsersSummaryChaptersPapersRecordsRankingsAndTopics() throws Exception {
        // The user is cached before openTab, so the summary and the user's records are fetched for
        // user 1.
        signIn(1);
        MainAct act = openTab();
        TextView summary = act.findViewById(R.id.tv_summary_state);
        LinearLayout chapters = act.findViewById(R.id.ll_chapters);
        LinearLayout challenges = act.findViewById(R.id.ll_challenges);
        LinearLayout papers = act.findViewById(R.id.ll_papers);
        LinearLayout reports = act.findViewById(R.id.ll_reports);
        LinearLayout rankings = act.findViewById(R.id.ll_rankings);
        LinearLayout users = act.findViewById(R.id.ll_users);
        LinearLayout topics = act.findViewById(R.id.ll_social);
        // The sections answer separately and in any order, so all the counts are awaited together
        // before anything is read.
        waitFor(() -> reports.getChildCount() == 2 && papers.getChildCount() == 1 && challenges.getChildCount() == 1
                && rankings.getChildCount() == 2 && users.getChildCount() == 2 && topics.getChildCount() == 1);

        // user 1: 4 + 3 answered, 3 + 2 right
        assertEquals("已做 7 题 · 正确率 71% · 练习 2 次", summary.getText().toString());
        assertEquals("第一章 管理与管理者（11 题）", text(chapters, 0));
        assertEquals("管理学原理模拟试卷（一）（6 题）　上次 2.0 分", text(papers, 0));
        assertEquals("管理学原理模拟试卷（一）", ((TextView) reports.getChildAt(0).findViewById(R.id.item_tv_title)).getText());
        assertEquals("小明", ((TextView) rankings.getChildAt(0).findViewById(R.id.rank_item_ursename)).getText());
        assertEquals("7", ((TextView) rankings.getChildAt(0).findViewById(R.id.rank_item_mun)).getText());
        assertEquals("小明", ((TextView) users.getChildAt(0).findViewById(R.id.rank_item_ursename)).getText());
        assertTrue(text(topics, 0).startsWith("小明:大家每天刷多少道题？"));

        // A paper opens as an exam over its questions, sorted by type.
        papers.getChildAt(0).performClick();
        Intent exam = shadowOf(act).getNextStartedActivity();
        assertEquals(ExamPreparationPageAct.class.getName(), exam.getComponent().getClassName());
        Filter filter = (Filter) exam.getSerializableExtra("Filter");
        // Comparing keySet().toString() checks both which question ids are grouped under each type
        // and the order they are kept in.
        assertEquals("[4, 5, 6]", filter.getTidanMap().keySet().toString());
        assertEquals("[17]", filter.getTiduoMap().keySet().toString());
        assertEquals("[41, 42]", filter.getTipanMap().keySet().toString());

        // Without a network a record started again asks nothing and leaves no loading dialog up.
        shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reports.getChildAt(0).findViewById(R.id.item_tv_start).performClick();
        // getLatestDialog is the last dialog created, which here must exist; the check is only
        // that it is not left showing after the click.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChapterOpensTheQuestionsOfTheChosenType() throws Exception {
        MainAct act = openTab();
        LinearLayout chapters = act.findViewById(R.id.ll_chapters);
        // The chapters load while signed out, and two chapters come back.
        waitFor(() -> chapters.getChildCount() == 2);
        assertEquals("登录后查看", ((TextView) act.findViewById(R.id.tv_summary_state)).getText().toString());

        chapters.getChildAt(0).performClick();
        // Tapping a chapter opens an AlertDialog whose list holds the question types to choose
        // from.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView types = dialog.getListView();
        // all, single choice, true or false
        assertEquals(3, types.getAdapter().getCount());
        assertEquals("判断题", ((ScreeningState) types.getAdapter().getItem(2)).getTname());
        // performItemClick on position 2 picks the true-or-false type and starts the chapter's
        // exercises.
        shadowOf(types).performItemClick(2);

        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(ChapterExercisesAct.class.getName(), started.getComponent().getClassName());
        // The chosen type's question ids are joined with commas; 41 and 42 are also the
        // true-or-false ids in the paper's Filter above.
        assertEquals("41,42", started.getStringExtra("Questionstr"));
        Filter filter = (Filter) started.getSerializableExtra("SelectMap");
        // Both the Filter and its inforprobm carry subject 1 for the chapter that was tapped.
        assertEquals(Integer.valueOf(1), filter.getSubid());
        assertEquals(Integer.valueOf(1), filter.getInforprobm().getSubcourseId());
    }

    @Test
    public void aPostedTopicLeadsTheDiscussion() throws Exception {
        signIn(2);
        MainAct act = openTab();
        LinearLayout topics = act.findViewById(R.id.ll_social);
        // The one existing topic must be shown before posting, so the next count change can only
        // come from the new post.
        waitFor(() -> topics.getChildCount() == 1);
        ((EditText) act.findViewById(R.id.et_social)).setText("今天刷了三十道题");
        act.findViewById(R.id.tv_social_post).performClick();
        // The count rising from 1 to 2 shows that the post reached the server and the list was
        // refreshed.
        waitFor(() -> topics.getChildCount() == 2);
        assertTrue(text(topics, 0).startsWith("小红:今天刷了三十道题"));
        // The box is emptied once the post is accepted.
        assertEquals("", ((EditText) act.findViewById(R.id.et_social)).getText().toString());
    }

    @Test
    public void unreachedSectionsSayTheyFailed() throws Exception {
        int deadPort;
        // The same closed-port setup as in the search test: a free port is taken and its socket
        // closed before use.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        System.setProperty(ServiceFactory.API_HOST_PROPERTY, "http://127.0.0.1:" + deadPort);
        try {
            MainAct act = openTab();
            // Each of the six section state views is checked in turn.
            for (int state : new int[]{R.id.tv_chapters_state, R.id.tv_papers_state, R.id.tv_reports_state,
                    R.id.tv_rankings_state, R.id.tv_users_state, R.id.tv_social_state}) {
                TextView view = act.findViewById(state);
                // Every wait can take up to 5 s; the requests all fail at the same time, so the
                // later waits usually end at once.
                waitFor(() -> view.getText().toString().startsWith("加载失败"));
            }
        } finally {
            // The host is restored rather than cleared, because the server still runs for the
            // other tests in the class.
            System.setProperty(ServiceFactory.API_HOST_PROPERTY, StandInServer.baseUrl());
        }
    }
}
