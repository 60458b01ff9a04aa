/*
 * Runs the video download flows end to end. HomeMyCourseVideosAct's download sheet starts
 * FileDownloader tasks that fetch files from the StandInServer, and VideoCacheManager's database
 * records each download. MineOfflineVideoSucAct and PersonalCacheSectionAct read that record to
 * pause, resume, delete and play. Before each test, emptyCache starts the hosted download service,
 * wipes FileDownloader's task data and the cache directory, and sets up a buyer, so each test
 * begins with nothing cached; stopDownloads stops the service afterwards. Download progress
 * arrives as main-looper messages, so the tests poll with settle, which also moves the looper's
 * clock. Helpers read the cache database directly to get pending section ids and download ids.
 */
package com.gardenia.eduol.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;
import com.gardenia.eduol.DownloadServiceHost;
import com.gardenia.eduol.R;
import com.gardenia.eduol.base.AppConstants;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.server.StandInServer;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;
import com.gardenia.eduol.ui.activity.live.VideoPlayBlackAct;
import com.gardenia.eduol.ui.activity.mine.MineOfflineVideoSucAct;
import com.gardenia.eduol.ui.activity.testbank.PersonalCacheSectionAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.SpUtils;
import com.gardenia.eduol.util.view.LoadingDialogManager;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.FileDownloader;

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

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download jobs against the stand-in server, with FileDownloader's service hosted as on a device:
 * a course's videos cached from their download sheet, paused, resumed and deleted in my cache, and
 * played from their files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class VideoCacheJobTest extends StandInServerTest {

    /**
     * This preference key is set to false before each test, so its value never carries over from
     * an earlier test.
     */
    private static final String INSTRUCTIONS_KEY = "video_learning_instructions";

    @Before
    public void emptyCache() {
        // The hosted service is started before any FileDownloader call in the setup or the tests.
        DownloadServiceHost.start();
        FileDownloader.getImpl().clearAllTaskData();
        // listFiles returns null when the directory does not exist yet, and the loop then runs
        // over an empty array.
        File[] files = new File(AppConstants.hiddenChapterVideoCacheDir).listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        // open() below reads the cached user's order, so the buyer has to be set up before any
        // test opens a course.
        CourseVideosJobTest.buyer();
        SpUtils.setBoolean(RuntimeEnvironment.getApplication(), INSTRUCTIONS_KEY, false);
    }

    @After
    public void stopDownloads() throws InterruptedException {
        // Paired with the start in emptyCache, so each test gets a fresh service.
        DownloadServiceHost.stop();
    }

    @Test
    public void videosCachedFromTheSheetPauseAndResumeInMyCachePlayFromTheirFilesAndAreDeleted() throws Exception {
        HomeMyCourseVideosAct videos = open(1);
        View sheet = sheet(videos);
        TextView badge = sheet.findViewById(R.id.video_cahesnum_pop);
        ExpandableListView list = sheet.findViewById(R.id.mycourse_explist_pop);

        // A file the server has lost fails as a network error.
        JsonObject lost = StandInServer.store().find("videos", 2);
        // Video 2 is taken out of the server's table, so its download finds no file; the finally
        // block puts it back for the rest of the test and the later tests.
        StandInServer.store().table("videos").remove(lost);
        try {
            // getChildView builds the row for group 0, child 1 straight from the adapter, and
            // clicking its download image starts that video's download.
            list.getExpandableListAdapter().getChildView(0, 1, true, null, list).findViewById(R.id.course_item_videosimg).performClick();
            settle(() -> "网络异常，下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StandInServer.store().table("videos").add(lost);
        }

        // 2.1 counts on the badge while it downloads; done, its file is whole.
        list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.course_item_videosimg).performClick();
        settle(() -> shown(badge) && "2".equals(badge.getText().toString()));
        // The toast is awaited before the badge falls to 1, because the badge changes only after
        // the download finishes.
        settle(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        settle(() -> "1".equals(badge.getText().toString()));
        File file = new File(AppConstants.hiddenChapterVideoCacheDir, "2.1 计划的类型与过程.mp4");
        // 32768 bytes is the full size of the served file, so this confirms a complete download
        // rather than a partial one.
        assertEquals(32768, file.length());

        // 2.2 is downloading when my cache opens from the sheet: it pauses and resumes there.
        list.getExpandableListAdapter().getChildView(1, 1, true, null, list).findViewById(R.id.course_item_videosimg).performClick();
        // A byte count above zero for video 4's download id shows that 2.2 is really transferring
        // before my cache opens.
        settle(() -> "2".equals(badge.getText().toString()) && FileDownloader.getImpl().getSoFar(downloadId(4)) > 0);
        sheet.findViewById(R.id.video_my_pop).performClick();
        // My cache is started for a result with request code 1; setCallingActivity is set before
        // setup so the activity knows it was opened from the videos screen.
        ShadowActivity.IntentForResult mine = shadowOf(videos).getNextStartedActivityForResult();
        assertEquals(1, mine.requestCode);
        ActivityController<MineOfflineVideoSucAct> controller = Robolectric.buildActivity(MineOfflineVideoSucAct.class, mine.intent);
        shadowOf(controller.get()).setCallingActivity(videos.getComponentName());
        MineOfflineVideoSucAct cache = controller.setup().get();
        ListView downloading = cache.findViewById(R.id.lv_downloading);
        assertEquals(2, downloading.getAdapter().getCount());
        // A null convertView inflates a fresh row; its state text keeps being updated by the
        // adapter, which the settle calls below rely on.
        View row = downloading.getAdapter().getView(1, null, downloading);
        assertEquals("2.2 目标管理", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());
        TextView state = row.findViewById(R.id.tvText);
        assertEquals("下载中", state.getText().toString());
        // Tapping a row that is downloading pauses it, and a second tap below resumes it.
        row.performClick();
        settle(() -> "已暂停".equals(state.getText().toString()));
        File paused = new File(AppConstants.hiddenChapterVideoCacheDir, "2.2 目标管理.mp4");
        // While the download is paused, nothing exists under the final file name; the file takes
        // that name only when it is complete.
        assertFalse(paused.exists());
        row.performClick();
        ListView downloaded = cache.findViewById(R.id.lv_downloaded);
        // When the download finishes, the row leaves the downloading list (2 to 1) and the file
        // reaches its full size.
        settle(() -> downloading.getAdapter().getCount() == 1 && paused.length() == 32768);
        // A cancelled result is handed back to the videos screen, as on returning from my cache,
        // and the badge then shows 1.
        shadowOf(videos).receiveResult(mine.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("1", badge.getText().toString());

        // The course downloaded opens its chapters; 2.1 plays from its file.
        assertEquals(1, downloaded.getAdapter().getCount());
        View course = downloaded.getAdapter().getView(0, null, downloaded);
        assertEquals("《管理学原理》精讲视频", ((TextView) course.findViewById(R.id.item_course_mychilend_txt)).getText().toString());
        course.performClick();
        // The intent started by the course row is used to build the sections screen.
        PersonalCacheSectionAct sections = Robolectric.buildActivity(PersonalCacheSectionAct.class,
                shadowOf(cache).getNextStartedActivity()).setup().get();
        assertEquals("《管理学原理》精讲视频", HomeJobTest.text(sections, R.id.act_title));
        ExpandableListView chapters = sections.findViewById(R.id.elv_cache_sections);
        assertEquals(1, chapters.getExpandableListAdapter().getGroupCount());
        // The single chapter holds both finished videos, 2.1 and 2.2.
        assertEquals(2, chapters.getExpandableListAdapter().getChildrenCount(0));
        video(chapters, "2.1 计划的类型与过程").performClick();
        Intent play = shadowOf(sections).getNextStartedActivity();
        // The player receives IFLocalFile and a content URI through the app's file provider
        // instead of the server's address.
        assertTrue(play.getBooleanExtra("IFLocalFile", false));
        assertEquals("content://com.gardenia.eduol.provider/external_files/.ChapterVideoCache/2.1 计划的类型与过程.mp4",
                play.getStringExtra("VideoUrl"));
        VideoPlayBlackAct player = Robolectric.buildActivity(VideoPlayBlackAct.class, play).setup().get();
        // After setup the VideoView is already playing the local file.
        assertTrue(((VideoView) player.findViewById(R.id.video_view)).isPlaying());
        assertEquals("2.1 计划的类型与过程", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());

        // Deleted in edit mode: the file and its row go.
        sections.findViewById(R.id.tv_cache_edit).performClick();
        video(chapters, "2.1 计划的类型与过程").performClick();
        assertEquals("删除（1）", HomeJobTest.text(sections, R.id.tv_cache_delete));
        sections.findViewById(R.id.tv_cache_delete).performClick();
        // Delete removes both the file on disk and the row, so the chapter falls from 2 children
        // to 1.
        assertFalse(file.exists());
        assertEquals(1, chapters.getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void cacheAllSkipsWhatTheOrderLocksAndMyCachePausesAndDeletesADownload() throws Exception {
        // The exercises: 单选题精讲 is free, 简答题答题思路 is not the order's material.
        View sheet = sheet(open(2));
        TextView badge = sheet.findViewById(R.id.video_cahesnum_pop);
        // Cache-all is pressed with nothing cached yet, so each download it records comes from
        // this one press.
        sheet.findViewById(R.id.video_all_pop).performClick();
        settle(() -> shown(badge) && "1".equals(badge.getText().toString()));
        // pendingIds reads the database, so "[5]" shows that exactly one download was recorded.
        assertEquals("[5]", pendingIds());

        // My cache, from Mine: the download pauses, then it is deleted with its file.
        MineOfflineVideoSucAct cache = Robolectric.buildActivity(MineOfflineVideoSucAct.class).setup().get();
        ListView downloading = cache.findViewById(R.id.lv_downloading);
        View row = downloading.getAdapter().getView(0, null, downloading);
        TextView state = row.findViewById(R.id.tvText);
        assertEquals("下载中", state.getText().toString());
        row.performClick();
        settle(() -> "已暂停".equals(state.getText().toString()));
        cache.findViewById(R.id.tv_download_edit).performClick();
        // In edit mode, tapping the row ticks it for deletion.
        downloading.getAdapter().getView(0, null, downloading).performClick();
        assertEquals("删除（1）", HomeJobTest.text(cache, R.id.tv_download_delete));
        // Bound again, as on a download's refresh, the row stays ticked.
        assertTrue(((CheckBox) downloading.getAdapter().getView(0, null, downloading).findViewById(R.id.cbSelect)).isChecked());
        assertEquals("删除（1）", HomeJobTest.text(cache, R.id.tv_download_delete));
        cache.findViewById(R.id.tv_download_delete).performClick();
        // Deleting empties the downloading list and removes the database record, as the pendingIds
        // check shows.
        assertEquals(0, downloading.getAdapter().getCount());
        assertEquals("[]", pendingIds());
        File file = new File(AppConstants.hiddenChapterVideoCacheDir, "单选题精讲（试听）.mp4");
        // The partial download's ".temp" file next to the final path is gone too.
        assertFalse(new File(file.getPath() + ".temp").exists());

        // Cached all again, it downloads in the sheet; once more, nothing is left to do.
        sheet.findViewById(R.id.video_all_pop).performClick();
        // The badge first shows the one download, then hides once it completes and the file is
        // whole.
        settle(() -> "1".equals(badge.getText().toString()));
        settle(() -> !shown(badge));
        assertEquals(32768, file.length());
        // The third press finds nothing left to fetch; the test waits for the loading dialog to be
        // dismissed before checking the badge and the pending ids.
        sheet.findViewById(R.id.video_all_pop).performClick();
        settle(() -> LoadingDialogManager.currentDialog == null);
        assertFalse(shown(badge));
        assertEquals("[]", pendingIds());
    }

    @Test
    public void aVideoWithoutAnAddressHasAnEmptyRowAndEachKindOfCourseDownloadedItsOwnRow() throws Exception {
        ExpandableListView list = sheet(open(1)).findViewById(R.id.mycourse_explist_pop);
        ((Video) list.getExpandableListAdapter().getChild(1, 0)).setVideoUrl("");
        assertNotNull(list.getExpandableListAdapter().getChildView(1, 0, true, null, list));

        // My cache: a download recorded without an address; the lectures and a live replay downloaded.
        VideoCacheManager manager = new VideoCacheManager(RuntimeEnvironment.getApplication());
        manager.open();
        // Each entry gives, in order, a section id, a download address, a download status and a
        // section type; section 3 has an empty address.
        String[][] rows = {{"3", "", "0", "1"}, {"4", "u4", "1", "1"}, {"7", "u7", "1", "4"}};
        for (String[] values : rows) {
            VideoCacheTable row = new VideoCacheTable();
            row.courseId = 101;
            row.subjectId = 2;
            row.subjectName = "第二章 计划";
            row.sectionId = Integer.valueOf(values[0]);
            row.sectionName = "视频" + values[0];
            row.sectionDownUrl = values[1];
            row.sectionDownStatus = values[2];
            row.sectionType = values[3];
            // The finished path is the cache directory plus the section name with ".mp4".
            row.sectionDownOverUrl = AppConstants.hiddenChapterVideoCacheDir + row.sectionName + ".mp4";
            // The frame id is stored as "0", which downloadId would parse as an int.
            row.sectionDownFrameId = "0";
            manager.insertVideo(row);
        }
        ActivityController<MineOfflineVideoSucAct> fromSheet = Robolectric.buildActivity(MineOfflineVideoSucAct.class);
        // One activity acts as opened from the download sheet and the other as opened from Mine;
        // both must bind the row that has no address.
        shadowOf(fromSheet.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), HomeMyCourseVideosAct.class));
        for (MineOfflineVideoSucAct cache : new MineOfflineVideoSucAct[]{fromSheet.setup().get(),
                Robolectric.buildActivity(MineOfflineVideoSucAct.class).setup().get()}) {
            ListView downloading = cache.findViewById(R.id.lv_downloading);
            assertNotNull(downloading.getAdapter().getView(0, null, downloading));
        }
        // A row that showed the lectures, reused for the replay, shows the replay alone.
        ListView downloaded = fromSheet.get().findViewById(R.id.lv_downloaded);
        View row = downloaded.getAdapter().getView(0, null, downloaded);
        // Passing the first row as the convertView reuses it for position 1; the visibility checks
        // show that the reused row's earlier state is reset.
        downloaded.getAdapter().getView(1, row, downloaded);
        assertEquals(View.GONE, row.findViewById(R.id.item_course_mychilend_view).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_course_mychilend_zbview).getVisibility());
    }

    private HomeMyCourseVideosAct open(int material) throws InterruptedException {
        // The intent comes from CourseVideosJobTest.videosOf for the cached user's order and the
        // given material, with "ItemId" 1.
        HomeMyCourseVideosAct act = Robolectric.buildActivity(HomeMyCourseVideosAct.class, CourseVideosJobTest.videosOf(
                AppCacheHelper.getInstance().getUser().getOrderDetial(), material).putExtra("ItemId", 1)).setup().get();
        ExpandableListView catalog = act.findViewById(R.id.elv_videos);
        // The catalog adapter is set only once the course's videos have loaded, so the test waits
        // for it before using the sheet.
        waitFor(() -> catalog.getExpandableListAdapter() != null);
        return act;
    }

    /** The download sheet of the material shown. */
    private static View sheet(HomeMyCourseVideosAct videos) {
        videos.findViewById(R.id.tv_video_download).performClick();
        // The click shows the sheet as a popup, and its content view is what the tests search for
        // rows and buttons.
        return HomeJobTest.popup().getContentView();
    }

    /** The row of the downloaded video with the title. */
    private static View video(ExpandableListView chapters, String title) {
        // Every group and child is built fresh with a null convertView; when no title matches, the
        // AssertionError fails the test.
        for (int group = 0; group < chapters.getExpandableListAdapter().getGroupCount(); group++) {
            for (int child = 0; child < chapters.getExpandableListAdapter().getChildrenCount(group); child++) {
                View row = chapters.getExpandableListAdapter().getChildView(group, child, true, null, chapters);
                if (title.equals(((TextView) row.findViewById(R.id.course_item_videostxt)).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no video " + title);
    }

    /** FileDownloader's id of the video's download, as the cache recorded it. */
    private static int downloadId(int videoId) {
        VideoCacheManager manager = new VideoCacheManager(RuntimeEnvironment.getApplication());
        manager.open();
        // getBySectionId takes the id as a string, and the stored frame id is parsed back into
        // FileDownloader's int id.
        return Integer.parseInt(manager.getBySectionId(String.valueOf(videoId)).getSectionDownFrameId());
    }

    private static String pendingIds() {
        VideoCacheManager manager = new VideoCacheManager(RuntimeEnvironment.getApplication());
        manager.open();
        List<Integer> ids = new ArrayList<>();
        // The ids are listed in the order getPending returns them, and the tests compare that list
        // as a string.
        for (VideoCacheTable row : manager.getPending()) {
            ids.add(row.getSectionId());
        }
        return ids.toString();
    }

    /**
     * Runs the main looper with its clock, where the downloads' messages wait their turn, until the
     * condition holds, for up to 10 s.
     */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Unlike waitFor, the condition is checked before the looper runs, so a condition that
        // already holds returns at once.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each pass advances the looper's clock by 20 ms, so delayed download messages become
            // due; the sleep gives the download threads time to work.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
