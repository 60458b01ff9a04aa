/*
 * Drives the video screen (HomeMyCourseVideosAct) on a 360×780 dp screen, either reached from the
 * class detail or built from an intent made by videosOf. The tests check which catalogue adapter
 * is installed (CourseCatalogAdapter for a locked list, the MyCourseExpandableAdapter types once
 * the material is bought), the player's controls, and the watch records. Those records are kept
 * both in the local greenDAO cache and in the server store's watchRecords table. The session and
 * local records are cleared before each test and the server rows after it. Playback time is moved
 * by advancing the main looper, while record times come from the wall clock.
 */
package com.gardenia.eduol.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;
import com.gardenia.eduol.ui.adapter.course.CourseCatalogAdapter;
import com.gardenia.eduol.ui.adapter.mine.MyCourseExpandableAdapter;
import com.gardenia.eduol.ui.adapter.mine.MyCourseExpandableAdapter2;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.google.gson.JsonObject;
import com.greendao.cache.ReadVideoRecordCache;
import com.greendao.dao.DaoManager;
import com.greendao.entity.CourseEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course-video jobs against the stand-in server: the catalogue of a subcourse's material with its
 * locks, choosing and playing a video in the player, and the watch records that resume it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class CourseVideosJobTest extends StandInServerTest {

    @Before
    public void signOut() {
        HomeJobTest.clearHomeCache();
        // Saving a null session signs the user out, and deleting the local records means no video
        // is resumed from an earlier test.
        AppCacheHelper.getInstance().saveSession(null);
        DaoManager.getDaoSession().getReadVideoRecordDao().deleteAll();
    }

    @After
    public void forgetWatching() {
        // Server watch records are cleared here because the resume test relies on finding only the
        // rows it wrote.
        StandInServer.store().table("watchRecords").clear();
    }

    @Test
    public void aVisitorSeesTheCatalogueWithItsLocksAndTheFreeVideoPlays() throws Exception {
        // Home → the class → its exercises set: the videos of 管理学原理's exercises.
        HomeCourseDetailsAct detail = Robolectric.buildActivity(HomeCourseDetailsAct.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeCourseDetailsAct.class).putExtra("cItem",
                        new com.google.gson.Gson().fromJson(StandInServer.store().find("items", 1), com.gardenia.eduol.entity.home.HomeVideoBean.class)))
                .setup().get();
        ExpandableListView sets = detail.findViewById(R.id.elv_course_sets);
        waitFor(() -> sets.getExpandableListAdapter() != null);
        // Child 0 of group 1 in the sets list is 管理学原理's exercises; tapping it starts the video
        // screen for a result, and that intent is used to build the screen below.
        sets.getExpandableListAdapter().getChildView(1, 0, true, null, sets).findViewById(R.id.course_mychilend_txt).performClick();
        HomeMyCourseVideosAct act = Robolectric.buildActivity(HomeMyCourseVideosAct.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();

        // First visit: the learning instructions, closed once for good.
        waitFor(() -> HomeJobTest.popup() != null && HomeJobTest.popup().getContentView().findViewById(R.id.popgg_btn_No) != null);
        HomeJobTest.popup().getContentView().findViewById(R.id.popgg_btn_No).performClick();
        // Closing the instructions stores false under this key, so the popup is not shown on later
        // visits.
        assertFalse(SpUtils.getBoolean(act, "video_learning_instructions"));

        ExpandableListView catalog = act.findViewById(R.id.elv_videos);
        VideoView player = act.findViewById(R.id.video_view);
        // The catalogue adapter and the automatic playback of the free video are both waited for.
        waitFor(() -> catalog.getExpandableListAdapter() instanceof CourseCatalogAdapter && player.isPlaying());
        assertEquals("管理学原理", HomeJobTest.text(act, R.id.act_title));
        assertEquals("精讲视频 习题视频 直播视频 课程", tabs(act));
        ExpandableListAdapter videos = catalog.getExpandableListAdapter();
        // One chapter with two videos: the free one plays, and the second is locked.
        assertEquals(1, videos.getGroupCount());
        assertEquals("第一章 习题讲解", ((Course) videos.getGroup(0)).getName());
        assertEquals(2, videos.getChildrenCount(0));
        // The free video plays by itself; it is the player's title.
        assertEquals("单选题精讲（试听）", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());

        // The other one is locked: signed out it asks to log in; a buyer of another material is offered the course.
        videos.getChildView(0, 1, true, null, catalog).performClick();
        assertNotNull(act.getWindow().getDecorView().findViewById(R.id.go_login_dialog_btn_login));
        // Signing in as buyer() changes the response from a login prompt to the unlock dialog; the
        // player's title stays on the free video.
        buyer();
        videos.getChildView(0, 1, true, null, catalog).performClick();
        TextView locked = act.getWindow().getDecorView().findViewById(R.id.default_dialog_title);
        assertEquals("暂未解锁！请解锁相应的课程~", locked.getText().toString());
        assertEquals("单选题精讲（试听）", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aBuyerWatchesVideosRecordedThenResumedWhereLeft() throws Exception {
        buyer();
        // The cached user's order is passed in, and videosOf sets its items id to 1; ItemId 1 also
        // goes in the intent.
        Intent intent = videosOf(AppCacheHelper.getInstance().getUser().getOrderDetial(), 1).putExtra("ItemId", 1);
        ActivityController<HomeMyCourseVideosAct> first = Robolectric.buildActivity(HomeMyCourseVideosAct.class, intent).setup();
        ExpandableListView catalog = first.get().findViewById(R.id.elv_videos);
        VideoView player = first.get().findViewById(R.id.video_view);
        waitFor(() -> catalog.getExpandableListAdapter() instanceof MyCourseExpandableAdapter2 && player.isPlaying());
        assertEquals("1.1 管理的含义（试听）", ((TextView) first.get().findViewById(R.id.tv_title)).getText().toString());

        // 30 s into the first video another is chosen: the first is recorded here and on the server.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        // Choosing another video records the first: 30 s watched.
        catalog.getExpandableListAdapter().getChildView(1, 0, true, null, catalog).performClick();
        assertEquals("2.1 计划的类型与过程", ((TextView) first.get().findViewById(R.id.tv_title)).getText().toString());
        CourseEntity record = new ReadVideoRecordCache().findLatestRecord(AppCacheHelper.getInstance().getUser(), 1, 1);
        // Both counts are in milliseconds: 30000 / 1000 = 30 s watched, and 720000 ms is a
        // 12-minute video.
        assertEquals(30, record.getStudentCount() / 1000);
        assertEquals(720000, record.getTotalCount().intValue());
        // The server row for video 1 is written asynchronously, and its watchTime is in seconds.
        waitFor(() -> watched(1) == 30);

        // A minute into the second video the screen is left: recorded too (records are timed to the
        // second by the wall clock, which the looper's clock does not move).
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // A real second passes, so the second record gets a wall-clock time later than the first.
        Thread.sleep(1000);
        // Leaving the screen through pause, stop and destroy records the second video, id 3, at 60
        // s.
        first.pause().stop().destroy();
        waitFor(() -> watched(3) == 60);

        // Back again: the last watched video is marked and plays on from where it was left.
        HomeMyCourseVideosAct again = Robolectric.buildActivity(HomeMyCourseVideosAct.class, intent).setup().get();
        ExpandableListView list = again.findViewById(R.id.elv_videos);
        VideoView resumed = again.findViewById(R.id.video_view);
        waitFor(() -> list.getExpandableListAdapter() != null && resumed.isPlaying());
        MyCourseExpandableAdapter2 adapter = (MyCourseExpandableAdapter2) list.getExpandableListAdapter();
        // The resumed video is group 1, child 0 (2.1), and playback restarts at or past the 60 s
        // recorded.
        assertEquals(1, adapter.playingGroup);
        assertEquals(0, adapter.playingChild);
        assertEquals("2.1 计划的类型与过程", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(resumed.getCurrentPosition() >= 60000);
        // The percentage is rounded down. Video 1.1 has 30 s of its 720 s watched, 4.2%, shown as
        // 4; video 2.1 has 60 s of its 18 minutes (1080 s), 5.6%, shown as 5.
        assertEquals("18 时长  已学习课程5%", schedule(adapter, list, 1, 0));
        assertEquals("12 时长  已学习课程4%", schedule(adapter, list, 0, 0));
        // A row that showed 2.1, reused for 1.1, shows 1.1's progress.
        View reused = adapter.getChildView(1, 0, true, null, list);
        // Passing the 2.1 row as convertView checks that the reused row's progress text is
        // replaced, not left showing 2.1's value.
        adapter.getChildView(0, 0, true, reused, list);
        assertEquals("12 时长  已学习课程4%", ((TextView) reused.findViewById(R.id.course_item_videos_schedule)).getText().toString());

        // The course tab: the class's sets with the progress in each; a subcourse opens its videos.
        clickTab(again, "课程");
        ExpandableListView sets = again.findViewById(R.id.elv_course_sets);
        waitFor(() -> sets.getExpandableListAdapter() != null && shown(sets));
        View row = sets.getExpandableListAdapter().getChildView(0, 0, true, null, sets);
        // The course tab shows progress per subcourse, and tapping the subcourse reopens the
        // videos with request code 10 and Type 1.
        assertEquals("已学习\n2%", ((TextView) row.findViewById(R.id.course_mychilend_left)).getText().toString());
        row.findViewById(R.id.course_mychilend_txt).performClick();
        ShadowActivity.IntentForResult next = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(10, next.requestCode);
        assertEquals(101, ((Course) next.intent.getSerializableExtra("vCourse")).getId().intValue());
        assertEquals(1, next.intent.getIntExtra("Type", 0));
    }

    @Test
    public void fromAFlatListALoginUnlocksTheBoughtMaterialAndTheTabsSwitchMaterial() throws Exception {
        // An empty order (only the items id is set) means nothing is bought, so the locked
        // catalogue adapter is installed.
        HomeMyCourseVideosAct act = Robolectric.buildActivity(HomeMyCourseVideosAct.class, videosOf(new OrderDetial(), 1)).setup().get();
        ExpandableListView catalog = act.findViewById(R.id.elv_videos);
        waitFor(() -> catalog.getExpandableListAdapter() instanceof CourseCatalogAdapter);

        // A locked video asks to log in; back from logging in as its buyer the material is unlocked.
        catalog.getExpandableListAdapter().getChildView(0, 1, true, null, catalog).performClick();
        act.getWindow().getDecorView().findViewById(R.id.go_login_dialog_btn_login).performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        // Login is started for a result with request code 10; buyer() signs in before that result
        // is delivered.
        assertEquals(10, login.requestCode);
        buyer();
        // Delivering RESULT_OK for the login intent makes the screen reload as the buyer, which
        // swaps in the bought-material adapter with child 0 selected and playing.
        shadowOf(act).receiveResult(login.intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> catalog.getExpandableListAdapter() instanceof MyCourseExpandableAdapter
                && ((VideoView) act.findViewById(R.id.video_view)).isPlaying());
        assertEquals(0, ((MyCourseExpandableAdapter) catalog.getExpandableListAdapter()).selectedChild);

        // The live material is not the buyer's: its replay is listed locked.
        clickTab(act, "直播视频");
        // The live tab reloads the catalogue with the locked adapter, because this user did not
        // buy the live material.
        waitFor(() -> catalog.getExpandableListAdapter() instanceof CourseCatalogAdapter && shown(catalog));
        assertEquals("直播回放：控制职能串讲", ((TextView) catalog.getExpandableListAdapter()
                .getChildView(0, 0, true, null, catalog).findViewById(R.id.course_item_videostxt)).getText().toString());
    }

    @Test
    public void thePlayerPausesChangesSpeedGoesFullScreenLocksAndShares() throws Exception {
        HomeMyCourseVideosAct act = Robolectric.buildActivity(HomeMyCourseVideosAct.class, videosOf(new OrderDetial(), 1)
                .putExtra("ItemId", 1)).setup().get();
        VideoView player = act.findViewById(R.id.video_view);
        waitFor(player::isPlaying);
        // The start-play overlay is hidden while the video plays, and iv_play stays selected only
        // while it plays.
        assertFalse(shown(act.findViewById(R.id.start_play)));

        View play = act.findViewById(R.id.iv_play);
        assertTrue(play.isSelected());
        play.performClick();
        assertEquals(VideoView.STATE_PAUSED, player.getCurrentPlayState());
        assertFalse(play.isSelected());
        play.performClick();
        assertTrue(player.isPlaying());

        ((RadioButton) act.findViewById(R.id.rb_spped_five)).setChecked(true);
        // At 1.5× speed, 10 s of looper time moves the position by 15000 ms.
        assertEquals(1.5f, player.getSpeed(), 0f);
        long at = player.getCurrentPosition();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(at + 15000, player.getCurrentPosition());

        act.findViewById(R.id.fullscreen).performClick();
        assertTrue(player.isFullScreen());
        // Full screen also asks for landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        View lock = act.findViewById(R.id.lock);
        lock.performClick();
        assertTrue(lock.isSelected());
        // While the lock is selected, back is refused with a toast and full screen stays on.
        act.onBackPressed();
        assertEquals("屏幕已锁定，请先解锁", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFullScreen());
        lock.performClick();
        // Once unlocked, the first back only leaves full screen; after the share popup opens, the
        // next back finishes the activity.
        act.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(act.isFinishing());

        act.findViewById(R.id.img_share).performClick();
        assertNotNull(HomeJobTest.popup().getContentView().findViewById(R.id.wx_hy));
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    /** User 2 signed in, having chosen 管理学原理: the order of class 1 unlocks its lectures. */
    static void buyer() {
        // The subcourse is cached as the chosen course as well, so the order's lectures are
        // matched to 管理学原理.
        signIn(2);
        AppCacheHelper.getInstance().saveDeftCourse(new Course(101, "管理学原理"));
    }

    /** As MyCourseChildAdapter opens the videos of 管理学原理's material. */
    static Intent videosOf(OrderDetial order, int type) {
        // The given order is modified here: its items id is set to 1 before it is put in the
        // intent.
        order.setItemsId(1);
        return new Intent(RuntimeEnvironment.getApplication(), HomeMyCourseVideosAct.class)
                .putExtra("orDetial", order).putExtra("vCourse", new Course(101, "管理学原理")).putExtra("Type", type);
    }

    private static int watched(int videoId) {
        // Returns user 2's watchTime for the video, or -1 when there is no row yet, so waitFor
        // keeps polling.
        for (JsonObject record : StandInServer.store().table("watchRecords")) {
            if (record.get("userId").getAsInt() == 2 && record.get("videoId").getAsInt() == videoId) {
                return record.get("watchTime").getAsInt();
            }
        }
        return -1;
    }

    private static String schedule(ExpandableListAdapter adapter, ViewGroup list, int group, int child) {
        // Builds a fresh row with no convertView, so the text comes only from that child's own
        // data.
        return ((TextView) adapter.getChildView(group, child, true, null, list).findViewById(R.id.course_item_videos_schedule)).getText().toString();
    }

    private static String tabs(HomeMyCourseVideosAct act) {
        LinearLayout tabs = act.findViewById(R.id.ll_video_tabs);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tab labels are joined with single spaces, in child order.
            labels.append(i == 0 ? "" : " ").append(((TextView) tabs.getChildAt(i)).getText());
        }
        return labels.toString();
    }

    private static void clickTab(HomeMyCourseVideosAct act, String label) throws InterruptedException {
        LinearLayout tabs = act.findViewById(R.id.ll_video_tabs);
        // The tabs are added after loading, so the test waits for more than one before searching;
        // a label with no matching tab throws.
        waitFor(() -> tabs.getChildCount() > 1);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (label.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no tab " + label);
    }
}
