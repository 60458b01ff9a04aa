/*
 * Drives the question search through activities built by Robolectric while StandInServerTest
 * points every request at the StandInServer. MainAct's test-bank tab passes a keyword to
 * SearchQuestionResultAct in the "keyWord" extra. The result screen pages its list through a
 * SmartRefreshLayout, and a tapped row starts SearchQuestionDetailAct. Each test builds its own
 * activity and polls with waitFor, because answers reach the views only when the main looper runs.
 * Two tests change shared state, the server's "questions" table and the API host property, and
 * restore it in finally blocks so the later tests see the server as it started.
 */
package com.gardenia.eduol.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.testbank.search.SearchQuestionDetailAct;
import com.gardenia.eduol.ui.activity.testbank.search.SearchQuestionResultAct;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.taltevan.base.network.ServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The question-search job through its screens, against the stand-in server: the test-bank tab's box and
 * hot words, the paged results with their load states, and a result's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchQuestionJobTest extends StandInServerTest {

    @Test
    public void testBankTabShowsHotWordsAndOpensTheResultsForATypedOrTappedWord() throws Exception {
        // setup() takes the activity through create, start and resume, so the tab views exist
        // before the click.
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.tv_tab_test_bank).performClick();
        GridLayout words = act.findViewById(R.id.gl_hot_words);
        // The grid fills only after the hot-word answer is handled on the main looper, so a direct
        // count here would still be zero.
        waitFor(() -> words.getChildCount() == 10);
        assertEquals("管理", ((TextView) words.getChildAt(0)).getText().toString());

        EditText box = act.findViewById(R.id.et_search);
        // The spaces around the word check that it is trimmed before it goes into the extra: " 合同
        // " must arrive as "合同".
        box.setText(" 合同 ");
        // IME_ACTION_SEARCH acts as the keyboard's search key; under Robolectric the started
        // activity is only recorded, not launched.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // getNextStartedActivity removes the intent it returns, so the call after the tap below
        // sees only the tap's intent.
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(SearchQuestionResultAct.class.getName(), started.getComponent().getClassName());
        assertEquals("合同", started.getStringExtra("keyWord"));

        // Index 2 is the third hot word in the grid, so its text is the keyword expected in the
        // next started intent.
        words.getChildAt(2).performClick();
        assertEquals("弹性", shadowOf(act).getNextStartedActivity().getStringExtra("keyWord"));
    }

    @Test
    public void resultsComeFifteenAPageAndLoadMoreStopsAtTheEnd() throws Exception {
        SearchQuestionResultAct act = openResults("管理");
        RecyclerView list = act.findViewById(R.id.rv_search_result);
        SmartRefreshLayout refresh = act.findViewById(R.id.smart_refresh);
        // The first page holds 15 rows, so the count reaching 15 means page 1 has been loaded.
        waitFor(() -> list.getAdapter().getItemCount() == 15);

        // autoLoadMore returns true when it starts a load; page 2 brings 3 more rows, which gives
        // 18 matches in all for this word.
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        // Past the end (page 3): nothing added, and the page steps back, so the next load-more asks for page 3 again.
        assertTrue(refresh.autoLoadMore());
        // The count does not change here, so the test waits for the load to finish before changing
        // the store; otherwise the insert could reach this request.
        waitFor(() -> !refresh.isLoading());
        assertEquals(18, list.getAdapter().getItemCount());
        // 13 more matches make 31, so page 3 holds one row (page 4 would hold none).
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("questionTitle", "管理补充题" + i);
            // insert returns the stored object, and it is kept so that the finally block removes
            // exactly these rows.
            added.add(StandInServer.store().insert("questions", question));
        }
        try {
            assertTrue(refresh.autoLoadMore());
            // 19 = 18 + 1, which shows the request was for page 3 again; page 4 would have added
            // nothing and left the count at 18.
            waitFor(() -> list.getAdapter().getItemCount() == 19);
        } finally {
            // Removing the rows in finally keeps 18 matches for the other tests even when the wait
            // above times out.
            StandInServer.store().table("questions").removeAll(added);
        }

        // Searching again from the box starts over at page 1.
        act.findViewById(R.id.img_start_search).performClick();
        // The count falls back to 15 and does not rise to 34, so the new search replaces the list
        // instead of appending to it.
        waitFor(() -> list.getAdapter().getItemCount() == 15);
    }

    @Test
    public void aWordWithNoMatchShowsTheEmptyState() throws Exception {
        SearchQuestionResultAct act = openResults("没有这样的题");
        waitFor(() -> shown(act.findViewById(R.id.tv_empty_text)));
        // With nothing found, the list is hidden while the empty text is shown.
        assertFalse(act.findViewById(R.id.rv_search_result).isShown());
    }

    @Test
    public void aPageAnsweredEmptyIsNoMoreData() throws Exception {
        SearchQuestionResultAct act = openResults("管理");
        RecyclerView list = act.findViewById(R.id.rv_search_result);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        assertTrue(((SmartRefreshLayout) act.findViewById(R.id.smart_refresh)).autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        // The results stay; a new search answered so shows the empty state.
        act.onSearchResultsLoaded(new ArrayList<>());
        // After rows have loaded, an empty page keeps the list visible instead of switching to the
        // empty state.
        assertTrue(list.isShown());
        act.findViewById(R.id.img_start_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // The click above reset paging to page 1, so this empty answer now counts as a search with
        // no results.
        act.onSearchResultsLoaded(new ArrayList<>());
        assertTrue(shown(act.findViewById(R.id.tv_empty_text)));
    }

    @Test
    public void tappingAResultOpensItsDetail() throws Exception {
        SearchQuestionResultAct act = openResults("管理");
        RecyclerView list = act.findViewById(R.id.rv_search_result);
        // Row views exist only after the RecyclerView has laid out, so the test waits for a view
        // holder rather than for an item count.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The title is read from the row itself, so the check on the detail screen does not depend
        // on which question sorts first.
        String title = ((TextView) row.findViewById(R.id.item_tv_question_title)).getText().toString();
        row.performClick();

        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals(SearchQuestionDetailAct.class.getName(), started.getComponent().getClassName());
        // The detail activity is built from the recorded intent, so it receives exactly the extras
        // that the tapped row put in.
        SearchQuestionDetailAct detail = Robolectric.buildActivity(SearchQuestionDetailAct.class, started).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.tv_question_title)).getText().toString());
        assertEquals("A", ((TextView) detail.findViewById(R.id.tv_question_answer)).getText().toString());
    }

    @Test
    public void anUnreachableServerShowsTheErrorState() throws Exception {
        int deadPort;
        // Port 0 takes a free port from the system; closing the socket at the end of the try
        // leaves a port that refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // With the host pointed at the closed port, the result request fails to connect instead of
        // reaching the server.
        System.setProperty(ServiceFactory.API_HOST_PROPERTY, "http://127.0.0.1:" + deadPort);
        try {
            SearchQuestionResultAct act = openResults("管理");
            waitFor(() -> shown(act.findViewById(R.id.tv_error_text)));
        } finally {
            // The host is set back to baseUrl rather than cleared, because the server keeps
            // running for the rest of the class; stopServer clears it afterwards.
            System.setProperty(ServiceFactory.API_HOST_PROPERTY, StandInServer.baseUrl());
        }
    }

    private static SearchQuestionResultAct openResults(String keyWord) {
        // The result screen is opened directly with the same extra that MainAct puts in, which
        // skips the tab and its hot-word request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchQuestionResultAct.class)
                .putExtra("keyWord", keyWord);
        return Robolectric.buildActivity(SearchQuestionResultAct.class, intent).setup().get();
    }
}
