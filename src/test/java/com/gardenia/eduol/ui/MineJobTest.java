/*
 * Drives the launcher's Mine tab in Robolectric against the server StandInServer serves: the
 * signed-in user's sections, an order's course sets and renewal, registrations and receipts,
 * per-subcourse question counts, the feedback video upload, the update download and the entry
 * popups. Each test starts signed out with the home keys cleared, signs in with signIn when it
 * needs a user, and then uses openMineTab. The rows and state helpers read the boxes the tab fills
 * and the load views LoadSir inserts. Rows a test adds to the store or removes from it are put
 * back in finally blocks, because the store is shared by the whole run.
 */
package com.gardenia.eduol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.server.Store;
import com.gardenia.eduol.ui.activity.MainAct;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.activity.mine.MineOfflineVideoSucAct;
import com.gardenia.eduol.ui.activity.mine.StudentProfileDetailsAct;
import com.gardenia.eduol.ui.activity.mine.ZoomImageActivity;
import com.gardenia.eduol.ui.activity.mine.login.LoginRegisterAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Mine tab's jobs through the launcher against the stand-in server: every section of the
 * signed-in user, an order's course sets and renewal, registrations and their receipts, the
 * collection and wrong-review counts, the feedback video, the update, and the entries.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobTest extends StandInServerTest {

    @Before
    public void signedOut() {
        // AppCacheHelper outlives each test, so the user and session are cleared to start every
        // test logged out.
        AppCacheHelper.getInstance().saveUser(null);
        AppCacheHelper.getInstance().saveSession(null);
        // Clears the same home keys HomeJobTest clears, so a cached subcourse does not change the
        // class lists.
        HomeJobTest.clearHomeCache();
    }

    @Test
    public void theTabShowsEverySectionOfTheSignedInUser() throws Exception {
        signIn(1);
        MainAct main = openMineTab();
        RecyclerView payments = main.findViewById(R.id.rv_mine_payments);
        ListView logs = main.findViewById(R.id.lv_mine_money_logs);
        // Every section loads separately, so the test waits until all six are filled before
        // asserting.
        waitFor(() -> payments.getAdapter().getItemCount() == 2 && logs.getCount() == 5
                && text(main, R.id.tv_mine_learn_record).length() > 0 && rows(main, R.id.ll_mine_suggestions).size() == 2
                && rows(main, R.id.ll_mine_all_orders).size() == 3 && text(main, R.id.tv_mine_video_courses).length() > 0);

        // Asserts the learn record line: the question count, the accuracy, the days studied and
        // the minutes watched.
        assertEquals("做题 326 道 · 正确率 78% · 学习 42 天 · 观看 615 分钟", text(main, R.id.tv_mine_learn_record));
        // My courses are the running orders; all orders include the expired one.
        assertEquals(2, rows(main, R.id.ll_mine_orders).size());
        // Only the running orders appear under my courses, each followed by its remaining days.
        assertEquals("西方经济学精讲班 · 剩余 200 天", rows(main, R.id.ll_mine_orders).get(0));
        // The third of the three orders has expired, so it appears only in the list of all orders.
        assertEquals("中国现代文学史精讲班 · 已过期", rows(main, R.id.ll_mine_all_orders).get(2));
        // No subcourse chosen: the classes of every subcourse.
        assertEquals(9, ((RecyclerView) main.findViewById(R.id.rv_mine_history)).getAdapter().getItemCount());
        assertEquals("管理学原理、西方经济学、经济法概论、基础会计学、中国现代文学史、大学语文、学前心理学", text(main, R.id.tv_mine_video_courses));
        // startsWith is used because the suggestion row continues after the timestamp.
        assertTrue(rows(main, R.id.ll_mine_suggestions).get(0).startsWith("西方经济学：保持每日练习（2026-11-01 10:00:00）"));
        assertEquals("学考币 20", text(main, R.id.tv_mine_coins));
        // Newest coin movement first; the ways to earn coins.
        assertEquals("-2", ((TextView) logs.getAdapter().getView(0, null, logs).findViewById(R.id.currency_item_num)).getText().toString());
        assertEquals(4, ((ListView) main.findViewById(R.id.lv_mine_money_sources)).getCount());
    }

    @Test
    public void anOrderOpensItsCourseSetsAndOneCloseToExpiryIsOfferedForRenewal() throws Exception {
        signIn(1);
        MainAct main = openMineTab();
        waitFor(() -> HomeJobTest.popup() != null && HomeJobTest.popup().isShowing());
        View rebuy = HomeJobTest.popup().getContentView();
        // The near-expiry order's title only has to start with this text.
        assertTrue(((TextView) rebuy.findViewById(R.id.rebuy_title_tv)).getText().toString().startsWith("经济法概论押题班6"));
        rebuy.findViewById(R.id.rebuy_btn_left).performClick();
        // Renewal opens the course centre for a result with request code 9.
        ShadowActivity.IntentForResult renew = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SelectCourseCenterAct.class.getName(), renew.intent.getComponent().getClassName());
        assertEquals(9, renew.requestCode);

        LinearLayout orders = main.findViewById(R.id.ll_mine_orders);
        // Clicking the first running order loads that order's course sets into a separate list.
        orders.getChildAt(0).performClick();
        ListView sets = main.findViewById(R.id.lv_mine_course_sets);
        // The list has no adapter until the course sets load, so that is checked before the count.
        waitFor(() -> sets.getAdapter() != null && sets.getCount() == 1);
        TextView set = sets.getAdapter().getView(0, null, sets).findViewById(R.id.course_mychilend_txt);
        assertEquals("《西方经济学》 精讲视频", set.getText().toString());
        set.performClick();
        ShadowActivity.IntentForResult videos = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(HomeMyCourseVideosAct.class.getName(), videos.intent.getComponent().getClassName());
        // The course's videos open for a result with request code 10, carrying the order's item 3,
        // course 102 and Type 1.
        assertEquals(10, videos.requestCode);
        assertEquals(3, ((OrderDetial) videos.intent.getSerializableExtra("orDetial")).getItemsId().intValue());
        assertEquals(102, ((Course) videos.intent.getSerializableExtra("vCourse")).getId().intValue());
        assertEquals(1, videos.intent.getIntExtra("Type", 0));
    }

    @Test
    public void aRegistrationsPaymentsOpenWithTheirReceiptImages() throws Exception {
        signIn(1);
        MainAct main = openMineTab();
        RecyclerView cards = main.findViewById(R.id.rv_mine_payments);
        waitFor(() -> cards.getAdapter().getItemCount() == 2);
        // The RecyclerView needs a size before it creates view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        cards.measure(0, 0);
        cards.layout(0, 0, 1000, 4000);
        View first = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("东城区学府路18号继续教育学院", ((TextView) first.findViewById(R.id.item_tv_info_address)).getText().toString());
        // A day with a time shows the day; a day alone shows as it is.
        assertEquals("2026-09-05", ((TextView) first.findViewById(R.id.item_tv_info_time)).getText().toString());
        // The second card shows its date unchanged.
        assertEquals("2026-11-02", ((TextView) cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_tv_info_time)).getText().toString());
        // The second registration has no payment records.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_fl_payment_details).performClick();
        // The toast is posted to the main looper, so the looper is idled before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("暂无缴费信息", ShadowToast.getTextOfLatestToast());

        first.findViewById(R.id.item_fl_payment_details).performClick();
        StudentProfileDetailsAct details = open(main, StudentProfileDetailsAct.class);
        RecyclerView records = details.findViewById(R.id.rv_payment_details);
        records.measure(0, 0);
        // The details list is laid out with a size for the same reason as the cards.
        records.layout(0, 0, 1000, 2000);
        TextView pending = records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_tv_electronic_receipt);
        assertEquals("费用审核中", pending.getText().toString());
        assertEquals("2026-09-20", ((TextView) records.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_tv_pay_time)).getText().toString());
        // The second payment is still pending, so its receipt button reads as under review and is
        // disabled.
        assertFalse(pending.isEnabled());
        records.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_tv_electronic_receipt).performClick();

        // The first payment's receipt opens the zoom viewer with that payment's image list.
        ZoomImageActivity zoom = open(details, ZoomImageActivity.class);
        assertEquals("http://yun.files.example/yunmanager/receipt_1_b.jpg", zoom.getIntent().getStringArrayListExtra("imageData").get(1));
        // The title reads position/total, and it updates when the pager moves to the second image.
        assertEquals("1/2", HomeJobTest.text(zoom, R.id.act_title));
        ((ViewPager) zoom.findViewById(R.id.vp_zoom_images)).setCurrentItem(1);
        assertEquals("2/2", HomeJobTest.text(zoom, R.id.act_title));
    }

    @Test
    public void collectedAndWrongQuestionsAreCountedBySubcourseOfTheirChapter() throws Exception {
        Store store = StandInServer.store();
        // Adds a subcourse, a chapter in it and a question in that chapter, linking each by the id
        // of the row before.
        JsonObject subcourse = row(store, "subcourses", "name", "测试科目");
        JsonObject chapter = row(store, "chapters", "subcourseId", subcourse.get("id").getAsInt());
        JsonObject question = row(store, "questions", "chapterId", chapter.get("id").getAsInt());
        int id = question.get("id").getAsInt();
        List<JsonObject> rows = new ArrayList<>();
        try {
            // Two collection rows for the same question are counted as 2, so duplicates are not
            // merged.
            rows.add(row(store, "collections", "questionLibId", id));
            rows.add(row(store, "collections", "questionLibId", id));
            rows.add(row(store, "wrongReviews", "questionLibId", id));
            signIn(1);
            MainAct main = openMineTab();
            // The study box lists collection counts by default, one row per subcourse, found
            // through the question's chapter.
            waitFor(() -> rows(main, R.id.ll_mine_study_courses).contains("测试科目：2 题"));
            // This switches the same box to counts of wrong reviews.
            main.findViewById(R.id.tv_mine_wrong_reviews).performClick();
            waitFor(() -> rows(main, R.id.ll_mine_study_courses).contains("测试科目：1 题"));
        } finally {
            // rows mixes collection and wrong-review rows; removeAll on each table drops only the
            // rows that table holds.
            store.table("collections").removeAll(rows);
            store.table("wrongReviews").removeAll(rows);
            store.table("subcourses").remove(subcourse);
            store.table("chapters").remove(chapter);
            store.table("questions").remove(question);
        }
    }

    @Test
    public void aPickedVideoIsUploadedAsFeedback() throws Exception {
        // These bytes are written to a temporary file and later compared with what the server
        // stored.
        byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        File file = File.createTempFile("feedback", ".mp4");
        Files.write(file.toPath(), video);
        MainAct main = openMineTab();
        main.findViewById(R.id.tv_mine_feedback_video).performClick();
        // While logged out, the entry shows the login dialog instead of the video picker.
        assertNotNull(main.getWindow().getDecorView().findViewById(R.id.go_login_dialog_btn_login));

        signIn(1);
        main.findViewById(R.id.tv_mine_feedback_video).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker is started for a result and asks for any video type.
        assertEquals("video/*", pick.getType());
        // The pick result is fed back with the file's Uri, which starts the upload.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(() -> "视频已上传，感谢反馈".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> videos = StandInServer.store().table("feedbackVideos");
        // The upload is the last row appended to the table.
        JsonObject stored = videos.get(videos.size() - 1);
        assertEquals(1, stored.get("userId").getAsInt());
        // Fetching the stored URL and comparing the bytes shows that the server received the whole
        // file.
        try (InputStream in = new URL(stored.get("url").getAsString()).openStream()) {
            assertArrayEquals(video, okio.Okio.buffer(okio.Okio.source(in)).readByteArray());
        }
        file.delete();

        main.findViewById(R.id.tv_mine_feedback).performClick();
        // The text feedback entry opens a popup whose title is checked.
        assertEquals("意见反馈", ((TextView) HomeJobTest.popup().getContentView().findViewById(R.id.main_top_title)).getText().toString());
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenTheServersVersionIsNewerThenDownloadedForTheInstaller() throws Exception {
        // Mounted external storage and permission to install packages let the download and install
        // steps run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        MainAct main = openMineTab();
        main.findViewById(R.id.tv_mine_update).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt appears only because the server's newest version is newer than the installed
        // app, and its title names that version.
        assertEquals("发现新版本：2.1.0", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI from the app's provider authority rather than a file
        // URI.
        assertEquals("com.gardenia.eduol.provider", install.getData().getAuthority());
        // The APK is saved under the external cache with the version code in its name, and its
        // contents are what the server served.
        File apk = new File(main.getExternalCacheDir(), "download/eduol_84.apk");
        assertEquals("eduol 2.1.0 (84)\n", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // Removing version 2 leaves no newer version on the server; it is added back in finally.
        JsonObject newest = StandInServer.store().find("versions", 2);
        StandInServer.store().table("versions").remove(newest);
        try {
            // The earlier prompt is cleared, so the null check below can show that no new dialog
            // opened.
            ShadowAlertDialog.reset();
            main.findViewById(R.id.tv_mine_update).performClick();
            waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            StandInServer.store().table("versions").add(newest);
        }
    }

    @Test
    public void loggedOutTheUsersSectionsOfferLoginAndAnEmptyListShowsItsState() throws Exception {
        MainAct main = openMineTab();
        // The coin sources do not need a user, so they load while logged out, and the test waits
        // for them before checking the other sections.
        waitFor(() -> ((ListView) main.findViewById(R.id.lv_mine_money_sources)).getCount() == 4);
        View login = state(main, R.id.ll_mine_suggestions);
        // The state's first child carries the prompt text.
        assertEquals("登录后查看，点击去登录", ((TextView) ((ViewGroup) login).getChildAt(0)).getText().toString());
        assertFalse(shown(main.findViewById(R.id.tv_mine_learn_record)));
        login.performClick();
        // The login screen is started for a result.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginRegisterAct.class.getName(), started.intent.getComponent().getClassName());

        // User 2 has no expert suggestions and no learn record.
        signIn(2);
        // A new activity is built because the earlier one loaded its sections while logged out.
        MainAct other = openMineTab();
        // The state view may not be present yet, so the wait checks it for null before reading its
        // empty text.
        waitFor(() -> state(other, R.id.ll_mine_suggestions) != null
                && shown(state(other, R.id.ll_mine_suggestions).findViewById(R.id.tv_empty_text)));
        waitFor(() -> shown(state(other, R.id.tv_mine_learn_record).findViewById(R.id.tv_empty_text)));
    }

    @Test
    public void theEntriesOpenTheOfflineCacheTheShareTheWechatAndTheCoinPopups() {
        // None of these entries need a signed-in user.
        MainAct main = openMineTab();
        main.findViewById(R.id.tv_mine_offline).performClick();
        assertEquals(MineOfflineVideoSucAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.tv_mine_share).performClick();
        assertNotNull(HomeJobTest.popup().getContentView().findViewById(R.id.wx_hy));
        main.findViewById(R.id.tv_mine_wechat).performClick();
        assertEquals("添加老师微信，免费领取备考资料", ((TextView) HomeJobTest.popup().getContentView().findViewById(R.id.popg_txt)).getText().toString());
        main.findViewById(R.id.tv_mine_coin_intro).performClick();
        assertNotNull(HomeJobTest.popup().getContentView().findViewById(R.id.bxkb_btncourse));
    }

    private static MainAct openMineTab() {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // Idling the main looper runs the work the tab switch posts, so callers see the Mine tab
        // in place.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** The texts of the rows the tab put in a section's box. */
    private static List<String> rows(Activity act, int id) {
        LinearLayout box = act.findViewById(id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            rows.add(((TextView) box.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    /** The load state LoadSir shows in a section's place, or null. */
    private static View state(Activity act, int section) {
        // LoadSir puts its state view as the parent's second child; with only one child no state
        // is showing, and the method returns null.
        ViewGroup frame = (ViewGroup) act.findViewById(section).getParent();
        return frame.getChildCount() > 1 ? frame.getChildAt(1) : null;
    }

    /**
     * Every inserted row gets userId 1, and the value is stored as a string, so 5 becomes "5";
     * callers read the new row's id from the returned row.
     */
    private static JsonObject row(Store store, String table, String column, Object value) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", 1);
        row.addProperty(column, value.toString());
        return store.insert(table, row);
    }

    /**
     * Takes the next started intent from the queue, checks that it targets type, and builds that
     * activity from it with setup.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }
}
