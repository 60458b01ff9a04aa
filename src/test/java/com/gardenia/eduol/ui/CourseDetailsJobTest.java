/*
 * Exercises the class-detail screen (HomeCourseDetailsAct) and the buy screen (SureBuyCourseAct)
 * against the in-process Store, checking both the views and the rows that each action writes.
 * Before each test the current rows of five tables are copied into seeded; after it, each table
 * keeps only those rows, which drops anything the test added, and user 1's coins and comment 1's
 * like count are reset because tests change them in place. open builds the detail screen from an
 * items row converted by Gson into the HomeVideoBean that the screen receives, while signIn and
 * waitFor come from the base class. tap sends real down and up touch events through the window, so
 * the list's own touch handling runs as it would on a device.
 */
package com.gardenia.eduol.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.BaseWebViewActivity;
import com.gardenia.eduol.entity.course.AppComment;
import com.gardenia.eduol.entity.course.BanXing;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CommentListRsBean;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.server.Store;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.activity.home.SureBuyCourseAct;
import com.gardenia.eduol.ui.activity.mine.PersonalOrderDetailsAct;
import com.gardenia.eduol.ui.adapter.home.CourseCommentAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course-detail jobs against the stand-in server: the class with its packages, sets, live
 * lessons and comments; liking and rating; joining a live lesson for coins; buying, which stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsJobTest extends StandInServerTest {

    /** Rows a test adds to these tables are removed after it. */
    private static final String[] TABLES = {"comments", "diggUps", "moneyLogs", "liveAttendances", "trades"};
    /**
     * Snapshot of the tracked tables' rows taken before each test. JUnit makes a new instance per
     * test method, so the list starts empty every time.
     */
    private final List<JsonObject> seeded = new ArrayList<>();

    @Before
    public void signOut() {
        HomeJobTest.clearHomeCache();
        for (String table : TABLES) {
            // Rows from all five tables share this one list; retainAll compares the JsonObjects by
            // content, and rows that were there at the start always match themselves.
            seeded.addAll(store().table(table));
        }
    }

    @After
    public void restore() {
        for (String table : TABLES) {
            // retainAll only removes rows that were not in the snapshot; a row edited in place
            // keeps its edits, hence the two resets below.
            store().table(table).retainAll(seeded);
        }
        // The free live lesson spends user 1's coins (20 down to 10) and a like raises comment 1
        // from 3 to 4; both are put back here.
        store().find("users", 1).addProperty("xkwMoney", 20);
        store().find("comments", 1).addProperty("diggUp", 3);
    }

    @Test
    public void detailShowsTheClassPackagesSetsAndLiveLessons() throws Exception {
        HomeCourseDetailsAct act = open(1);
        assertEquals("管理学原理精讲班", HomeJobTest.text(act, R.id.act_title));
        assertEquals("¥ 298　原价 ¥ 498", HomeJobTest.text(act, R.id.tv_course_price));
        assertEquals("名师精讲 · 章节练习 · 答疑", HomeJobTest.text(act, R.id.tv_course_labels));
        ExpandableListView packages = act.findViewById(R.id.elv_course_package);
        ExpandableListView sets = act.findViewById(R.id.elv_course_sets);
        RecyclerView lessons = act.findViewById(R.id.rv_live_lessons);
        RecyclerView calendar = act.findViewById(R.id.rv_live_calendar);
        // The package list, the sets list and the calendar are filled by separate loads, so the
        // test waits for all three adapters before reading any.
        waitFor(() -> packages.getExpandableListAdapter() != null && sets.getExpandableListAdapter() != null
                && calendar.getAdapter() != null);

        // The packages of the subcourse by class type; a package's order details lead on to paying.
        ExpandableListAdapter byType = packages.getExpandableListAdapter();
        // Packages are grouped by class type: two groups, with group 1 being 直播班.
        assertEquals(2, byType.getGroupCount());
        assertEquals("直播班", ((BanXing) byType.getGroup(1)).getTitle());
        // A tap on a package's check box selects it as a tap on its row does: that package is bought.
        tap(checkBox(packages, "管理学原理考前直播冲刺"));
        act.findViewById(R.id.tv_buy).performClick();
        // The buy screen receives the package chosen by the tap on its check box, item 2, not the
        // class that was opened.
        assertEquals(2, ((HomeVideoBean) HomeJobTest.open(act, SureBuyCourseAct.class).getIntent().getSerializableExtra("selItem")).getId());
        // A package row's body opens its order details, and their pay button leads to the same buy
        // screen with item 2.
        byType.getChildView(1, 0, true, null, packages).findViewById(R.id.row_course_re).performClick();
        PersonalOrderDetailsAct details = HomeJobTest.open(act, PersonalOrderDetailsAct.class);
        assertEquals("管理学原理考前直播冲刺", HomeJobTest.text(details, R.id.tv_course_name));
        details.findViewById(R.id.tv_order_pay).performClick();
        assertEquals(2, ((HomeVideoBean) HomeJobTest.open(details, SureBuyCourseAct.class).getIntent().getSerializableExtra("selItem")).getId());

        // Two materials: the expandable sets; a subcourse opens its videos under the class.
        assertEquals(2, sets.getExpandableListAdapter().getGroupCount());
        View subcourse = sets.getExpandableListAdapter().getChildView(1, 0, true, null, sets).findViewById(R.id.course_mychilend_txt);
        assertEquals("管理学原理", ((TextView) subcourse).getText().toString());
        subcourse.performClick();
        ShadowActivity.IntentForResult videos = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(HomeMyCourseVideosAct.class.getName(), videos.intent.getComponent().getClassName());
        // Opened for a result with request code 10, carrying the subcourse 101, Type 2 and the
        // order of items id 1.
        assertEquals(10, videos.requestCode);
        assertEquals(101, ((Course) videos.intent.getSerializableExtra("vCourse")).getId().intValue());
        assertEquals(2, videos.intent.getIntExtra("Type", 0));
        assertEquals(1, ((OrderDetial) videos.intent.getSerializableExtra("orDetial")).getItemsId().intValue());

        // Three lessons; today's is marked on this month's calendar.
        assertEquals(3, lessons.getAdapter().getItemCount());
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid is taken to start each week on Sunday, so the blank cells before the 1st equal
        // its DAY_OF_WEEK minus SUNDAY. If the 1st is a Wednesday (4), there are 3 blanks, and on
        // the 10th today's cell is 3 + 10 - 1 = 12.
        int today = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        // Both rows must be laid out before their view holders exist; lesson 2 is the third row.
        waitFor(() -> calendar.findViewHolderForAdapterPosition(today) != null && lessons.findViewHolderForAdapterPosition(2) != null);
        View cell = calendar.findViewHolderForAdapterPosition(today).itemView;
        assertEquals("今", ((TextView) cell.findViewById(R.id.item_tv_day)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_tv_has_live).getVisibility());

        // Signed out, a lesson asks to log in first.
        lessons.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The login dialog lives in the window's decor view, not in the activity's content, so it
        // is looked up there.
        assertNotNull(act.getWindow().getDecorView().findViewById(R.id.go_login_dialog_btn_login));
    }

    @Test
    public void aLikeCountsOnceForTheSignedInUser() throws Exception {
        signIn(1);
        HomeCourseDetailsAct act = open(1);
        ListView comments = act.findViewById(R.id.lv_course_comments);
        // The subcourse's comments, newest first; the older one has a reply.
        waitFor(() -> comments.getCount() == 2);
        // Position 1 is the older comment (newest first), comment 1, with 3 likes and a reply.
        View row = comments.getAdapter().getView(1, null, comments);
        TextView count = row.findViewById(R.id.ccommt_zannum);
        assertEquals("3", count.getText().toString());
        assertEquals("同感，配合章节练习效果更好",
                ((TextView) row.findViewById(R.id.ccommt_reply_item_context)).getText().toString());

        row.findViewById(R.id.ccommt_zand).performClick();
        // The count is updated asynchronously after the like reaches the server, so the test waits
        // for it before checking the button and the stored diggUp.
        waitFor(() -> "4".equals(count.getText().toString()));
        assertFalse(row.findViewById(R.id.ccommt_zand).isEnabled());
        assertEquals(4, store().find("comments", 1).get("diggUp").getAsInt());
        // The liked row, recycled for the other comment, can like that one.
        assertTrue(comments.getAdapter().getView(0, row, comments).findViewById(R.id.ccommt_zand).isEnabled());
    }

    @Test
    public void aCommentWithNoAuthorListsItsReplies() {
        HomeCourseDetailsAct act = open(1);
        // A comment with no user field, whose reply does have a user; both adapters must render
        // the reply without an author.
        String json = "{\"content\": \"作者已注销\", \"recordTime\": \"2026-11-20 20:15:00\","
                + " \"toAppComment\": [{\"user\": {\"nickName\": \"小红\"}, \"content\": \"同感\"}]}";
        ListView comments = act.findViewById(R.id.lv_course_comments);
        // The ListView adapter is built directly and asked for a row, so no load from the server
        // is involved.
        View row = new CourseCommentAdapter(act, Collections.singletonList(new Gson().fromJson(json, AppComment.class)))
                .getView(0, null, comments);
        assertEquals("同感", ((TextView) row.findViewById(R.id.ccommt_reply_item_context)).getText().toString());

        RecyclerView rated = act.findViewById(R.id.rv_rated_comments);
        // A different CourseCommentAdapter, from the course package, which the RecyclerView uses
        // for rated comments; it is fully qualified to avoid clashing with the import.
        com.gardenia.eduol.ui.adapter.course.CourseCommentAdapter adapter = new com.gardenia.eduol.ui.adapter.course.CourseCommentAdapter(
                Collections.singletonList(new Gson().fromJson(json, CommentListRsBean.VBean.AppCommentsListBean.class)));
        // The holder is created and bound by hand, because this adapter is never attached to the
        // RecyclerView here.
        BaseViewHolder holder = adapter.onCreateViewHolder(rated, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(1, ((ViewGroup) holder.getView(R.id.ccommt_listrepleyview)).getChildCount());
    }

    @Test
    public void aBuyerPostsARatedCommentOnceAndIsOfferedRenewalNearExpiry() throws Exception {
        // User 2 has an order of this class that ends soon, so opening it shows the renewal popup;
        // its left button buys item 1 again.
        signIn(2);
        HomeCourseDetailsAct act = open(1);
        // The cached order of this class has 5 days left.
        waitFor(() -> HomeJobTest.popup() != null && HomeJobTest.popup().isShowing());
        HomeJobTest.popup().getContentView().findViewById(R.id.rebuy_btn_left).performClick();
        assertEquals(1, ((HomeVideoBean) HomeJobTest.open(act, SureBuyCourseAct.class).getIntent().getSerializableExtra("selItem")).getId());

        RecyclerView rated = act.findViewById(R.id.rv_rated_comments);
        waitFor(() -> rated.getAdapter().getItemCount() == 1);
        ((RatingBar) act.findViewById(R.id.rb_comment)).setRating(4);
        act.findViewById(R.id.tv_comment_submit).performClick();
        waitFor(() -> "请填写评价内容并打分".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) act.findViewById(R.id.et_comment)).setText("习题和真题很接近");
        act.findViewById(R.id.tv_comment_submit).performClick();
        waitFor(() -> rated.getAdapter().getItemCount() == 2);
        // The new comment is at position 0 and is attributed to the signed-in user's nickname.
        CommentListRsBean.VBean.AppCommentsListBean posted = (CommentListRsBean.VBean.AppCommentsListBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rated.getAdapter()).getItem(0);
        assertEquals("习题和真题很接近", posted.getContent());
        assertEquals(4f, posted.getScore(), 0f);
        assertEquals("小红", posted.getUser().getNickName());

        ((EditText) act.findViewById(R.id.et_comment)).setText("再评一次");
        act.findViewById(R.id.tv_comment_submit).performClick();
        waitFor(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCommentNeedsAnOrderOfTheClass() throws Exception {
        signIn(1);
        HomeCourseDetailsAct act = open(1);
        // Counting rows first lets the test show that the refusal wrote nothing to the store.
        int before = store().table("comments").size();
        ((EditText) act.findViewById(R.id.et_comment)).setText("还没买也想评价");
        act.findViewById(R.id.tv_comment_submit).performClick();
        waitFor(() -> "购买课程后才能评价".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, store().table("comments").size());
    }

    @Test
    public void buyingByAlipayOrWechatEndsUnpaid() throws Exception {
        HomeVideoBean item = item(1);
        int orders = store().table("orders").size();
        SureBuyCourseAct act = Robolectric.buildActivity(SureBuyCourseAct.class,
                new Intent(RuntimeEnvironment.getApplication(), SureBuyCourseAct.class).putExtra("selItem", item)).setup().get();
        assertEquals("管理学原理精讲班", HomeJobTest.text(act, R.id.tv_course_name));
        // Signed out, paying shows the login dialog instead of starting a trade.
        act.findViewById(R.id.tv_pay_alipay).performClick();
        assertNotNull(act.getWindow().getDecorView().findViewById(R.id.go_login_dialog_btn_login));

        signIn(1);
        // Each channel is tapped in turn, and each tap ends on the same unpaid result text before
        // the next one.
        for (int id : new int[]{R.id.tv_pay_alipay, R.id.tv_pay_weixin}) {
            act.findViewById(id).performClick();
            waitFor(() -> HomeJobTest.text(act, R.id.tv_pay_result).equals("订单未支付（支付未完成，订单未支付）"));
        }
        List<JsonObject> trades = store().table("trades");
        // One trade row per channel; the second is weixin, for the class price of 298.
        assertEquals(2, trades.size());
        assertEquals("weixin", trades.get(1).get("channel").getAsString());
        assertEquals(298, trades.get(1).get("money").getAsInt());
        for (JsonObject trade : trades) {
            assertEquals("unpaid", trade.get("state").getAsString());
        }
        // No order row is created by an unpaid trade.
        assertEquals(orders, store().table("orders").size());
    }

    @Test
    public void aFreeLiveLessonIsWatchedForCoinsAndOpensItsRoomALockedOneAsksForTheCourse() throws Exception {
        signIn(1);
        HomeCourseDetailsAct act = open(1);
        RecyclerView lessons = act.findViewById(R.id.rv_live_lessons);
        waitFor(() -> lessons.getAdapter() != null && lessons.findViewHolderForAdapterPosition(1) != null);

        // Lesson 0 is free: confirming the dialog spends 10 of user 1's 20 coins and opens the
        // lesson's room page under the server's base URL.
        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick();
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        BaseWebViewActivity room = HomeJobTest.open(act, BaseWebViewActivity.class);
        assertEquals(StandInServer.baseUrl() + "/live/room_1.html", room.getIntent().getStringExtra("Url"));
        assertEquals("第一章 管理与管理学（试听）", HomeJobTest.text(room, R.id.act_title));
        assertEquals(10, store().find("users", 1).get("xkwMoney").getAsInt());
        // The attendance row is written after the room has opened, so it is waited for separately.
        waitFor(() -> store().table("liveAttendances").size() == 1);

        // Lesson 2 is not free and not bought: it asks for the course.
        lessons.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lesson 1 is neither free nor bought; its dialog's yes button opens the buy screen for
        // the class, item 1.
        act.getWindow().getDecorView().findViewById(R.id.default_dialog_btn_yes).performClick();
        assertEquals(1, ((HomeVideoBean) HomeJobTest.open(act, SureBuyCourseAct.class).getIntent().getSerializableExtra("selItem")).getId());
    }

    @Test
    public void withoutEnoughCoinsAFreeLessonStaysClosedAndAsksToUnlockACourse() throws Exception {
        signIn(2);
        // User 2 opening class 5, a class with a single material, so its sets appear in the flat
        // ListView.
        HomeCourseDetailsAct act = open(5);
        RecyclerView lessons = act.findViewById(R.id.rv_live_lessons);
        ListView sets = act.findViewById(R.id.lv_course_sets);
        waitFor(() -> sets.getAdapter() != null && lessons.getAdapter() != null && lessons.findViewHolderForAdapterPosition(0) != null);
        // (This class has one material: its sets are the flat list.)
        assertEquals("《基础会计学》 直播视频", ((TextView) sets.getAdapter().getView(0, null, sets)
                .findViewById(R.id.course_mychilend_txt)).getText().toString());
        int logs = store().table("moneyLogs").size();

        lessons.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_alert_confirm).performClick();
        waitFor(() -> "学币不足".equals(ShadowToast.getTextOfLatestToast()));
        // Runs pending main-thread tasks so that the dialog is in the window before its yes button
        // is looked up.
        ShadowLooper.idleMainLooper();
        act.getWindow().getDecorView().findViewById(R.id.default_dialog_btn_yes).performClick();
        ShadowActivity.IntentForResult centre = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(SelectCourseCenterAct.class.getName(), centre.intent.getComponent().getClassName());
        // Too few coins lead to the course centre with request code 9; no coin log and no
        // attendance are written.
        assertEquals(9, centre.requestCode);
        assertEquals(logs, store().table("moneyLogs").size());
        assertTrue(store().table("liveAttendances").isEmpty());
    }

    private static Store store() {
        return StandInServer.store();
    }

    private static HomeVideoBean item(int id) {
        // The items row is converted to the same bean the screens take as their cItem extra.
        return new Gson().fromJson(store().find("items", id), HomeVideoBean.class);
    }

    /** The check box of the package on screen with the name. */
    private static View checkBox(ExpandableListView packages, String name) {
        // getChildAt only reaches rows that are currently laid out, so the package must be on
        // screen; otherwise this throws, naming the package.
        for (int i = 0; i < packages.getChildCount(); i++) {
            TextView box = packages.getChildAt(i).findViewById(R.id.row_name);
            if (box != null && name.equals(box.getText().toString())) {
                return box;
            }
        }
        throw new AssertionError("no package " + name);
    }

    /** Scrolled to, a finger's tap on the middle of the view, sent to its window as a touch screen sends it. */
    private static void tap(View view) {
        // Scrolls the view into its window first, so the coordinates below fall inside the screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Down and up at the same point are sent to the root view, as the window would dispatch
        // them, and the looper is then idled so the posted click runs before returning.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private static HomeCourseDetailsAct open(int itemsId) {
        // The detail screen is opened for an items row, just as a tap on a class passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCourseDetailsAct.class).putExtra("cItem", item(itemsId));
        return Robolectric.buildActivity(HomeCourseDetailsAct.class, intent).setup().get();
    }
}
