/*
 * Drives the launcher's Home tab in Robolectric against the server StandInServer serves, checking
 * what each section renders, how its load state changes and where each tap leads. A typical test
 * builds MainAct, uses waitFor to wait for the asynchronous loads, then clicks views and reads the
 * next started intent from the activity's shadow. AppCacheHelper and the server's store outlive a
 * single test, so cached keys are cleared before each test, and any test that edits the store or
 * the API host property puts it back. MineJobTest also uses popup, text, open and clearHomeCache.
 */
package com.gardenia.eduol.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseWebViewActivity;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.home.AppNews;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.activity.mine.AgreementWebViewAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taltevan.base.network.ServiceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home jobs through the launcher's Home tab against the stand-in server: every section, their
 * load states, news and question pages, the share reward, the WeChat and coin popups.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest extends StandInServerTest {

    /**
     * Turns JSON literals into User, CourseLevelBean and AppNews objects, setting their fields by
     * JSON name.
     */
    private static final Gson GSON = new Gson();

    /**
     * Runs before every test, so a major or subcourse cached by one test cannot change what the
     * Home tab loads in the next.
     */
    @Before
    public void clearCache() {
        clearHomeCache();
    }

    /** AppCacheHelper is one instance for the whole run: forget what the home jobs cache. */
    static void clearHomeCache() {
        // Only these keys are removed; the cached user and session are left alone here, and
        // MineJobTest clears those itself.
        for (String key : new String[]{"Emaccount", "DeftCourse", "CourseLevel", "ConfigShare", "isFirstLocation",
                "indexCouselist", "couseNewList"}) {
            AppCacheHelper.getInstance().removeKey(key);
        }
    }

    @Test
    public void homeTabShowsEverySectionForTheCachedUserMajorAndSubcourse() throws Exception {
        // User 1, major 1 and subcourse 101 go into the cache before the activity is built,
        // because the tab reads them when it starts its loads.
        cacheUser();
        AppCacheHelper.getInstance().saveCourseLevel(GSON.fromJson("{\"id\":1,\"name\":\"工商管理\"}", CourseLevelBean.class));
        AppCacheHelper.getInstance().saveDeftCourse(new Course(101, "管理学原理"));
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView topics = act.findViewById(R.id.lv_home_topics);
        // Each section loads on its own, so the test waits until both the topic list and the user
        // header have been filled before asserting anything.
        waitFor(() -> topics.getCount() == 3 && text(act, R.id.tv_home_user).length() > 3);

        // The header joins the cached user's nickname with their 20 coins.
        assertEquals("小明 · 学考币 20", text(act, R.id.tv_home_user));
        assertEquals("当前科目：管理学原理", text(act, R.id.tv_home_course));
        assertEquals("2027年4月自考：2027-04-17", text(act, R.id.tv_home_exam_time));
        // Classes of major 1 and subcourse 101; recommended: all of major 1.
        assertEquals(2, ((RecyclerView) act.findViewById(R.id.rv_home_videos)).getAdapter().getItemCount());
        // The recommended grid holds four classes because it is filtered by major only, not by
        // subcourse.
        assertEquals(4, ((GridView) act.findViewById(R.id.gv_home_recommend)).getAdapter().getCount());
        RecyclerView news = act.findViewById(R.id.rv_home_news);
        assertEquals(4, news.getAdapter().getItemCount());
        // The leading spaces are part of the title text that the news row sets, so the comparison
        // keeps them.
        assertEquals("            2027年4月自学考试报名时间公布", newsTitle(news, 0));
        assertEquals("一年半拿证方案", text(act, R.id.tv_home_plan_title));
        LinearLayout steps = act.findViewById(R.id.ll_home_sign_flows);
        // Sign-up steps are numbered from 1 in the order the server lists them, one TextView per
        // step.
        assertEquals("1. 注册报名：首次报考在省教育考试院网站注册并现场确认", ((TextView) steps.getChildAt(0)).getText().toString());
        assertEquals(4, steps.getChildCount());
        assertEquals(3, ((RecyclerView) act.findViewById(R.id.rv_home_questions)).getAdapter().getItemCount());
        // The header's setDefaultCourse kept the subcourse for the user.
        assertEquals(101, StandInServer.store().find("users", 1).get("defaultCourseId").getAsInt());
    }

    @Test
    public void aSectionWithoutDataShowsEmptyAnUnreachableServerErrorsAndATapReloads() throws Exception {
        // The rows are copied out before the table is cleared, so the finally block can put the
        // same objects back.
        List<JsonObject> news = new ArrayList<>(StandInServer.store().table("news"));
        StandInServer.store().table("news").clear();
        MainAct act;
        try {
            act = Robolectric.buildActivity(MainAct.class).setup().get();
            // stateText finds the empty view that LoadSir puts beside the news list, and the test
            // waits until it becomes visible.
            waitFor(() -> shown(stateText(act, R.id.rv_home_news, R.id.tv_empty_text)));
        } finally {
            // The news rows are restored before any assertion runs, so a failure here cannot leave
            // later tests without news.
            StandInServer.store().table("news").addAll(news);
        }
        // An empty news table affects only the news section; the questions list is still shown.
        assertTrue(shown(act.findViewById(R.id.rv_home_questions)));
        ((View) stateText(act, R.id.rv_home_news, R.id.tv_empty_text).getParent()).performClick();
        // The news rows are back by now, so the reload that the tap starts fills the list and
        // shows it again.
        waitFor(() -> shown(act.findViewById(R.id.rv_home_news)));

        // Port 0 asks the OS for a free port, and the socket is closed when the block ends, so
        // nothing listens there and every request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            // Any activity built after this line sends its requests to that closed port.
            System.setProperty(ServiceFactory.API_HOST_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
        }
        try {
            MainAct offline = Robolectric.buildActivity(MainAct.class).setup().get();
            // Each of these sections must reach its own error state; every waitFor in the loop
            // waits separately, because the failures arrive one at a time.
            for (int section : new int[]{R.id.tv_home_exam_time, R.id.rv_home_videos, R.id.gv_home_recommend, R.id.rv_home_news,
                    R.id.ll_home_plan, R.id.ll_home_sign_flows, R.id.rv_home_questions, R.id.lv_home_topics}) {
                waitFor(() -> shown(stateText(offline, section, R.id.tv_error_text)));
            }
        } finally {
            // Restores the server's base URL; without this, every later test in the run would load
            // against the closed port.
            System.setProperty(ServiceFactory.API_HOST_PROPERTY, StandInServer.baseUrl());
        }
    }

    @Test
    public void withoutANetworkTheTabSaysSoAndLoadsNothing() throws Exception {
        // Clearing the active network makes the tab treat the device as offline.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        waitFor(() -> "当前没有网络".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(act.findViewById(R.id.rv_home_news)));
        // The tab shows a toast and starts no loads, so the news adapter stays empty as well as
        // hidden.
        assertEquals(0, ((RecyclerView) act.findViewById(R.id.rv_home_news)).getAdapter().getItemCount());
    }

    @Test
    public void newsItemsAndQuestionsOpenTheirPages() throws Exception {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        RecyclerView news = act.findViewById(R.id.rv_home_news);
        RecyclerView questions = act.findViewById(R.id.rv_home_questions);
        // Both lists must be filled before their rows can be clicked.
        waitFor(() -> news.getAdapter().getItemCount() == 4 && questions.getAdapter().getItemCount() == 3);

        row(news, 0).findViewById(R.id.item_rv_layout).performClick();
        AgreementWebViewAct page = open(act, AgreementWebViewAct.class);
        // Item 0 carries an absolute URL, and the page loads it unchanged; news pages show the
        // share button.
        assertEquals("http://img.learning.example/app/appNews_1.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("2027年4月自学考试报名时间公布", text(page, R.id.act_title));
        assertTrue(shown(page.findViewById(R.id.tv_web_share)));

        // A video item (state 2) opens the page the server handed out.
        row(news, 2).findViewById(R.id.item_rv_layout).performClick();
        // The server sends this item's address without a host, so the page loads it relative to
        // the server's base URL.
        assertEquals(StandInServer.baseUrl() + "/app/appNews_3.html", shadowOf(webView(open(act, AgreementWebViewAct.class))).getLastLoadedUrl());

        // The question row's text view is the click target, not the whole row.
        row(questions, 1).findViewById(R.id.comproblens_item_context).performClick();
        AgreementWebViewAct answer = open(act, AgreementWebViewAct.class);
        assertEquals("http://img.quizsite.example/app/appQuestion_2.html", shadowOf(webView(answer)).getLastLoadedUrl());
        assertEquals("一年有几次自考？", text(answer, R.id.act_title));
        // Question answers open the same page class, but without the share button.
        assertFalse(shown(answer.findViewById(R.id.tv_web_share)));
    }

    /**
     * Item 1 is gated by a share prompt, and only a successful share to Moments unlocks it.
     */
    @Test
    public void aShareGatedItemOpensOnlyAfterASharedToMoments() throws Exception {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        RecyclerView news = act.findViewById(R.id.rv_home_news);
        waitFor(() -> news.getAdapter().getItemCount() == 4);

        // Without WeChat the share fails: nothing opens, and the prompt comes again.
        row(news, 1).findViewById(R.id.item_rv_layout).performClick();
        // The prompt is a dialog on the activity's window, so its confirm button is looked up from
        // the decor view.
        act.getWindow().getDecorView().findViewById(R.id.default_dialog_btn_yes).performClick();
        waitFor(() -> " 分享失败啦".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share starts nothing, so the gated page has not been opened.
        assertNull(shadowOf(act).getNextStartedActivity());

        installWeChat();
        row(news, 1).findViewById(R.id.item_rv_layout).performClick();
        act.getWindow().getDecorView().findViewById(R.id.default_dialog_btn_yes).performClick();
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still read
        // it.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        // Reading the intent removes it from the queue, so the intent read after the following
        // click belongs to that click.
        assertEquals("自考本科毕业需要满足哪些条件", ((AppNews) shadowOf(act).getNextStartedActivity().getSerializableExtra("AppShare")).getTitle());
        // Once shared, the item opens straight away.
        row(news, 1).findViewById(R.id.item_rv_layout).performClick();
        // Once the share succeeds, the item opens its page directly, and no confirm dialog is
        // shown (checked next).
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra("Url").endsWith("/appNews_2.html"));
        assertNull(act.getWindow().getDecorView().findViewById(R.id.default_dialog_btn_yes));
    }

    @Test
    public void sharingANewsPageEarnsTheUserFiveCoins() throws Exception {
        // A server-side session is needed here because the reward is credited on the server, not
        // only in the cache.
        signIn(1);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The Mine tab is loaded first, so the coin count it shows later can be compared with this
        // starting value of 20.
        waitFor(() -> "学考币 20".equals(text(main, R.id.tv_mine_coins)));
        main.findViewById(R.id.tv_tab_home).performClick();
        AppNews item = GSON.fromJson("{\"id\":1,\"title\":\"2027年4月自学考试报名时间公布\",\"thumb\":\"app/news_1.png\",\"state\":1}", AppNews.class);
        // The news page is started directly with the item as its AppShare extra, without going
        // through the news list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementWebViewAct.class)
                .putExtra("Url", "http://img.learning.example/app/appNews_1.html").putExtra("AppShare", item);
        AgreementWebViewAct page = Robolectric.buildActivity(AgreementWebViewAct.class, intent).setup().get();
        // The log count is saved first, so the new log row can be found at index logs.
        int logs = StandInServer.store().table("moneyLogs").size();

        page.findViewById(R.id.tv_web_share).performClick();
        // 微博, which nothing shares to, is not offered.
        assertTrue(shown(popup().getContentView().findViewById(R.id.wx_hy)));
        // Only the WeChat friends target is offered.
        assertFalse(shown(popup().getContentView().findViewById(R.id.wbsina)));
        popup().getContentView().findViewById(R.id.wx_hy).performClick();
        // Without WeChat installed, the share stops at a toast, and nothing is credited.
        waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));

        installWeChat();
        page.findViewById(R.id.tv_web_share).performClick();
        popup().getContentView().findViewById(R.id.wx_hy).performClick();
        // The cached user's coins go from 20 to 25, a reward of 5 for this share.
        waitFor(() -> AppCacheHelper.getInstance().getUser().getXkwMoney() == 25);
        // Back on the Mine tab, its header shows the coins earned.
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The Mine header reads the cached user again when the tab is reopened, so it shows the
        // credited coins.
        assertEquals("学考币 25", text(main, R.id.tv_mine_coins));
        List<JsonObject> table = StandInServer.store().table("moneyLogs");
        assertEquals(logs + 1, table.size());
        // The new money log is appended at the end of the table, so it sits at index logs.
        assertEquals("articleShare", table.get(logs).get("actionName").getAsString());
        assertEquals(5, table.get(logs).get("xkwMoney").getAsInt());
        // The server credited the session's user too.
        JsonObject stored = StandInServer.store().find("users", 1);
        assertEquals(25, stored.get("xkwMoney").getAsInt());
        // Resets the stored coins to 20, because other tests count from that value.
        stored.addProperty("xkwMoney", 20);
    }

    @Test
    public void wechatPopupCopiesTheGeneralAccountOrOpensTheSubcoursesLink() throws Exception {
        // WeChat must be installed first, or the button below could not start it.
        installWeChat();
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.tv_home_wechat).performClick();
        View popup = popup().getContentView();
        assertEquals("添加老师微信，免费领取备考资料", ((TextView) popup.findViewById(R.id.popg_txt)).getText().toString());
        // The general account loads asynchronously into the popup's button text, so the test waits
        // for it.
        waitFor(() -> ((TextView) popup.findViewById(R.id.popgg_btn)).getText().toString().startsWith("添加班主任微信"));
        popup.findViewById(R.id.popgg_btn_No).performClick();
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no subcourse cached, the button copies the general account to the clipboard and
        // then starts the WeChat app.
        assertEquals("eduol_kefu", clipboard.getText().toString());
        assertEquals("com.tencent.mm", shadowOf(act).getNextStartedActivity().getComponent().getPackageName());

        // With a subcourse cached, the popup loads that subcourse's account, and the same button
        // opens a web page instead.
        AppCacheHelper.getInstance().saveDeftCourse(new Course(101, "管理学原理"));
        act.findViewById(R.id.tv_home_wechat).performClick();
        View course = popup().getContentView();
        // The button's layout text is already "打开微信": wait for the course's account instead.
        waitFor(() -> ((TextView) course.findViewById(R.id.popgg_btn)).length() > 0);
        assertEquals("打开微信", ((TextView) course.findViewById(R.id.popgg_btn_No)).getText().toString());
        course.findViewById(R.id.popgg_btn_No).performClick();
        // The web page is a BaseWebViewActivity whose address is relative to the server's base
        // URL.
        BaseWebViewActivity page = open(act, BaseWebViewActivity.class);
        assertEquals("关注公众号", text(page, R.id.act_title));
        assertEquals(StandInServer.baseUrl() + "/app/weixin_2.html", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void coinIntroLeadsToTheCourseCentreOnlyWhenLoggedIn() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.tv_home_coin).performClick();
        popup().getContentView().findViewById(R.id.bxkb_btncourse).performClick();
        // While no user is cached, the course-centre button starts nothing.
        assertNull(shadowOf(act).getNextStartedActivity());

        // The gate checks only the cached user, so no server sign-in is needed here.
        cacheUser();
        act.findViewById(R.id.tv_home_coin).performClick();
        popup().getContentView().findViewById(R.id.bxkb_btncourse).performClick();
        assertEquals(SelectCourseCenterAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    private static void cacheUser() {
        // Caches user 1 with 20 coins locally, without creating a server session.
        AppCacheHelper.getInstance().saveUser(GSON.fromJson("{\"id\":1,\"account\":\"13800000001\",\"nickName\":\"小明\",\"xkwMoney\":20}", User.class));
    }

    private static void installWeChat() {
        // Registers a package named com.tencent.mm, so the app's WeChat checks find it installed
        // for the rest of the test.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    static PopupWindow popup() {
        // Returns the most recent popup the application shadow has recorded, so tests click the
        // entry first and call this afterwards.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(android.app.Activity act, int id) {
        // Casts the view to TextView, so an id that names another view type throws
        // ClassCastException.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The text view of a section's load state (LoadSir puts it beside the section's view). */
    private static View stateText(android.app.Activity act, int section, int textId) {
        // Searches the section's whole parent, so the first view with textId among the section and
        // its siblings is returned.
        return ((ViewGroup) act.findViewById(section).getParent()).findViewById(textId);
    }

    private static View row(RecyclerView list, int position) {
        // Only rows that have been laid out have a view holder; for any other position this throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String newsTitle(RecyclerView news, int position) {
        return ((TextView) row(news, position).findViewById(R.id.item_tv_news_title)).getText().toString();
    }

    /**
     * Takes the next started intent from the queue, checks that it targets type, and builds that
     * activity with setup so its own loads start.
     */
    static <T extends android.app.Activity> T open(android.app.Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static WebView webView(android.app.Activity page) {
        // Both the news pages and BaseWebViewActivity hold their WebView under this id.
        return page.findViewById(R.id.wv_page);
    }
}
