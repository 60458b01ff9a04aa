/*
 * Shows a bottom popup listing courses and their videos in a pinned-header expandable list, with a
 * badge counting pending cached videos. The "all" button shows a loading dialog and runs
 * syncCourseVideos on a background thread. That method compares each downloadable video with its
 * VideoCacheManager row and the FileDownloader database, starts FileDownloader tasks and inserts
 * new rows. It then posts to syncHandler, which hides the loading dialog and refreshes the adapter
 * and badge on the handler's thread. downloadListener mirrors task progress into the library
 * database and marks finished rows. Showing the popup dims the activity window to alpha 0.5, and
 * any dismissal restores it to 1.0.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.AppConstants;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.pay.PinnedHeaderExpandableListView;
import com.gardenia.eduol.ui.activity.mine.MineOfflineVideoSucAct;
import com.gardenia.eduol.ui.adapter.mine.CourseDownloadAdapter2;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.DownloadTaskListener;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.view.LoadingDialogManager;
import com.taltevan.base.utils.ToastUtils2;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 课程视频缓存下载弹窗
 *
 */
public class DownloadPopup extends PopupWindow implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener {


    /**
     * Cache-row store shared with the adapter; every use in this class calls open() right before
     * the query or write.
     */
    private VideoCacheManager downloadDao;
    /**
     * 引用Activity
     */
    private Activity activity;
    /**
     * 引用PopupWindow
     */
    private PopupWindow popupWindow;

    /**
     * The FileDownloader library's own task database, fetched in both constructors; pending and
     * connected write task state into it, and it may be null.
     */
    private com.liulishuo.filedownloader.database.FileDownloadDatabase fileDownloadDatabase;

    /**
     * Parent course of the listed entries. When null, syncCourseVideos treats each entry of
     * courses as the course itself; otherwise each entry is stored as a subject of this course.
     */
    private Course course;

    /**
     * Only passed on to the adapter; stays null when the five-argument constructor is used.
     */
    private OrderDetial orderDetail;
    private List<Course> courses;

    /**
     * 视频全部缓存
     */
    private TextView allVideosView;
    /**
     * 关闭窗口
     */
    private TextView closeView;
    /**
     * 关闭接口
     */
    private CloseListener closeCallback;
    /**
     * 视频缓存数目
     */
    private TextView cacheCountView;

    private PinnedHeaderExpandableListView listView;

    /**
     * 我的缓存
     */
    private TextView myVideosView;
    private CourseDownloadAdapter2 adapter;
    /**
     * Message code shared by the sync thread, which sends it, and syncHandler, which only acts on
     * this value.
     */
    private int syncMessageWhat = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the popup, so
     * handleMessage runs there, not on the sync thread.
     */
    private Handler syncHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == syncMessageWhat) {
                LoadingDialogManager.dismissLoading();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    refreshCacheCount();
                }
            }
        }
    };

    /**
     * The adapter calls onRefresh so the badge count follows changes made from the list rows.
     */
    CourseDownloadAdapter2.RefreshCallback adapterListener = new CourseDownloadAdapter2.RefreshCallback() {
        @Override
        public void onRefresh() {
            refreshCacheCount();
        }
    };

    /**
     * 获取下载状态的监听器
     */
    DownloadTaskListener downloadListener = new DownloadTaskListener() {
        @Override
        protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            // Only tasks whose getListener() value is this very listener instance are handled. Callbacks for
            // other tasks return right away.
            if (task.getListener() != downloadListener) {
                return;
            }
            // The callback values are copied into a model so the library record for this task id
            // gets the current status and byte counts.
            FileDownloadModel model = toDownloadModel(task, soFarBytes, totalBytes);
            if (fileDownloadDatabase != null) {
                fileDownloadDatabase.update(model);
            }
        }

        @Override
        protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            if (task.getListener() != downloadListener) {
                return;
            }
            if (fileDownloadDatabase != null) {
                // Records the total size, ETag and filename for the task id once the connection is
                // made.
                fileDownloadDatabase.updateConnected(task.getId(), totalBytes, task.getEtag(), task.getFilename());
            }
        }


        // Completion shows a toast with the task title, marks the row for task.getUrl() as
        // downloaded, then refreshes the badge.
        @Override
        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
            super.completed(task);
            if (task.getListener() != downloadListener) {
                return;
            }
            ToastUtils2.showShort("《" + task.getFilename() + "》" + BaseApplication.getInstance().getString(R.string.main__download_completed));
            // The row is found by the task URL, which matches the sectionDownUrl stored by
            // fillDownloadInfo because both use the same rewritten URL.
            downloadDao.open();
            downloadDao.markDownloaded(task.getUrl());
            refreshCacheCount();
        }

        @Override
        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            if (task.getListener() != downloadListener) {
                return;
            }
            // The error cause is reduced to a code that picks a message. Codes 3, 4, -1 and any
            // code not listed share the error34 text. Code 2 with filename "a.mp4" gives "《a.mp4》"
            // followed by the error2 text, or the error2 text alone when the filename is null or
            // empty.
            int code = CommonUtils.getDownloadErrorCode(task.getErrorCause());
            String errorString = BaseApplication.getInstance().getString(R.string.cache_down_error34);
            switch (code) {
                case 2:
                    errorString = (task.getFilename() != null && task.getFilename().length() > 0)
                            ? "《" + task.getFilename() + "》" + BaseApplication.getInstance().getString(R.string.cache_down_error2)
                            : BaseApplication.getInstance().getString(R.string.cache_down_error2);
                    break;
                case 3:
                case 4:
                    errorString = BaseApplication.getInstance().getString(R.string.cache_down_error34);
                    break;
                case 5:
                    errorString = BaseApplication.getInstance().getString(R.string.cache_down_error5);
                    break;
                case 1:
                    errorString = BaseApplication.getInstance().getString(R.string.cache_down_error1);
                    break;
                case -1:
                default:
                    errorString = BaseApplication.getInstance().getString(R.string.cache_down_error34);
                    break;
            }
            ToastUtils2.showShort(errorString);
        }
    };

    /**
     * 第一个参数：所在的Activity
     * 第二个参数：关闭接口
     * 第三个参数：课程集合
     * 第四个参数：视频所属的课程
     * 第五个参数：表  downloadDao
     */

    public DownloadPopup(Activity activity, DownloadPopup.CloseListener callback, List<Course> courses, Course course, VideoCacheManager downloadDao) {
        this.activity = activity;
        this.closeCallback = callback;
        this.courses = courses;
        this.course = course;
        this.downloadDao = downloadDao;
        // Both constructors do the same steps. createContentView must run before initPopup,
        // because initPopup uses the views it stores.
        fileDownloadDatabase = com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().getDatabaseInstance();
        initPopup(createContentView(activity));
    }

    public DownloadPopup(Activity activity, DownloadPopup.CloseListener callback, List<Course> courses, Course course, VideoCacheManager downloadDao, OrderDetial orderDetail) {
        this.activity = activity;
        this.closeCallback = callback;
        this.courses = courses;
        this.course = course;
        this.downloadDao = downloadDao;
        this.orderDetail = orderDetail;
        fileDownloadDatabase = com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().getDatabaseInstance();
        initPopup(createContentView(activity));
    }

    @NonNull
    private View createContentView(Activity activity) {
        View contentView = View.inflate(activity,
                R.layout.vidoes_dwon_ppw, null);
        // The list area is 5/8 of the screen height, dividing first. For a 1920 px screen that is
        // 1920 / 8 = 240, times 5 = 1200. For 1001 px it is 125 × 5 = 625, because the remainder
        // is dropped.
        contentView.findViewById(R.id.selfgmt_conview_pop).getLayoutParams().height = CommonUtils.getScreenHeight(activity) / 8 * 5;
        contentView.findViewById(R.id.selfgmt_conview_pop).requestLayout();
        allVideosView = (TextView) contentView
                .findViewById(R.id.video_all_pop);
        myVideosView = (TextView) contentView
                .findViewById(R.id.video_my_pop);
        cacheCountView = (TextView) contentView
                .findViewById(R.id.video_cahesnum_pop);
        closeView = (TextView) contentView
                .findViewById(R.id.selfgmt_close_pop);

        listView = (PinnedHeaderExpandableListView) contentView
                .findViewById(R.id.mycourse_explist_pop);
        return contentView;
    }

    /**
     * Builds the full-screen window and wires the close, "all" and "mine" buttons. It then fills
     * the list and sets the badge, and makes the back key on closeView and any dismissal restore
     * the activity state.
     */
    private void initPopup(View contentView) {
        // 创建指定宽高的PopupWindow
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // 关闭窗口
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // 全部缓存
        allVideosView.setOnClickListener(new SyncClickListener());
        // 我的缓存
        myVideosView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, MineOfflineVideoSucAct.class);
                        // Opens the offline-video screen with request code 1; the popup stays as
                        // it is.
                        activity.startActivityForResult(intent, 1);
                    }
                }
        );
        populateList(courses);
        refreshCacheCount();
        // closeView must be focusable, including in touch mode, to receive the back-key event
        // handled below.
        closeView.setFocusable(true);
        closeView.setFocusableInTouchMode(true);
        closeView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key code is checked, so both the down and up events of a back press
                // reach this branch. The isShowing check limits dismiss to a popup that is
                // showing, while closeCallback.close runs for each event. Returning false leaves
                // the event unconsumed.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    closeCallback.close();
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Undoes the 0.5 alpha set in showAsDropDown. It runs on every dismissal, whether
                // from the close button, the back key or an outside touch.
                WindowManager.LayoutParams wlBackground = activity
                        .getWindow().getAttributes();
                wlBackground.alpha = 1.0f;
                activity.getWindow().setAttributes(wlBackground);
            }
        });
    }

    /**
     * Notifies the owner before dismissing; the dismissal then triggers the alpha restore above.
     */
    public void close() {
        closeCallback.close();

        popupWindow.dismiss();
    }


    /**
     * Runs on the sync thread. For each downloadable video it looks up the row by video id. With
     * no row, it starts a download and queues a new row. If the row has the same URL, it starts a
     * download without a new row when the library has no record for the stored frame id, or one
     * whose URL differs. If the row's URL differs, it starts a download and queues a new row.
     * Queued rows are inserted in one batch at the end.
     */
    private void syncCourseVideos() {
        String videoName, videoUrl;
        List<VideoCacheTable> insertList = new ArrayList<VideoCacheTable>();
        for (Course courselsit : courses) {
            List<Video> videos = null;
            videos = courselsit.getVideos();
            if (videos != null) {
                for (Video vedios : videos) {
                    if (!isDownloadable(vedios)) {
                        continue;
                    }
                    VideoCacheTable vcTable = null;
                    boolean dbNull = true, download = false;
                    // String.replace swaps every literal "tk" with "s1.v", e.g. "tk/a" becomes
                    // "s1.v/a". fillDownloadInfo applies the same change, so the stored URL
                    // matches this value in the comparison below.
                    videoUrl = vedios.getVideoUrl().replace("tk", "s1.v");
                    // The target path is the cache directory plus title + ".mp4", so two videos
                    // with the same title map to the same file path.
                    videoName = vedios.getVideoTitle() + ".mp4";

                    downloadDao.open();
                    vcTable = downloadDao.getBySectionId(String.valueOf(vedios.getId()));
                    FileDownloadModel downloadModel = null;
                    if (vcTable != null) {
                        dbNull = false;
                        //判断是不是同一地址
                        if (vcTable.getSectionDownUrl() != null && vcTable.getSectionDownUrl().equals(videoUrl)) {
                            //是同一地址，去下载管理器里面查询是否下载过（下载完成的记录已没有下载id）
                            if (!TextUtils.isEmpty(vcTable.getSectionDownFrameId())) {
                                // The stored frame id must be a decimal int for parseInt. It is
                                // the id returned by start() when the row was created.
                                downloadModel = com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().getDatabaseInstance().find(Integer.parseInt(vcTable.getSectionDownFrameId()));
                            }
                            if (downloadModel != null) {
                                //如果下载过判断下载完成的地址是否正确
                                if (downloadModel.getUrl() == null || (!downloadModel.getUrl().equals(videoUrl))) {
                                    download = true;
                                }
                            } else {
                                download = true;
                            }
                        } else {
                            dbNull = true;
                            download = true;
                        }
                    }
                    if (!dbNull && download) {//已经存在了，但没有下载
                        // This restart does not update the existing row, so its stored frame id
                        // stays as before.
                        FileDownloader.getImpl().create(videoUrl)
                                .setPath(AppConstants.hiddenChapterVideoCacheDir + videoName, false) // 传入完整的路径
                                .setAutoRetryTimes(1)
                                .setCallbackProgressTimes(500)
                                .setMinIntervalUpdateSpeed(1000)
                                .setCallbackProgressMinInterval(1000)
                                .setTag(videoUrl + videoName)
                                .setListener(downloadListener)
                                .start();
                    }
                    if (dbNull) { //数据库中没有的话就添加进来并且进行下载
                        // start() returns the task id, which fillDownloadInfo stores as the row's
                        // frame id for the lookup above on later syncs.
                        int downloadId = FileDownloader.getImpl().create(videoUrl)
                                .setPath(AppConstants.hiddenChapterVideoCacheDir + videoName, false) // 传入完整的路径
                                .setAutoRetryTimes(1)
                                .setCallbackProgressTimes(500)
                                .setMinIntervalUpdateSpeed(1000)
                                .setCallbackProgressMinInterval(1000)
                                .setTag(videoUrl + videoName)
                                .setListener(downloadListener)
                                .start();
                        VideoCacheTable videoCacheTable = new VideoCacheTable();
                        // Without a parent course, the list entry becomes the course, the chapter
                        // id becomes the subject id, and the subject name is a fixed label.
                        if (this.course == null) {
                            videoCacheTable.courseId = courselsit.getId();
                            videoCacheTable.courseName = courselsit.getName();
                            videoCacheTable.subjectId = vedios.getChapterId();
                            videoCacheTable.subjectName = "直播回顾";
                            fillDownloadInfo(vedios, videoName, videoCacheTable, String.valueOf(downloadId));
                        } else {
                            videoCacheTable.courseId = course.getId();
                            videoCacheTable.courseName = course.getName();
                            videoCacheTable.subjectId = courselsit.getId();
                            videoCacheTable.subjectName = courselsit.getName();
                            fillDownloadInfo(vedios, videoName, videoCacheTable, String.valueOf(downloadId));
                        }

                        insertList.add(videoCacheTable);
                    }

                }
            }


        }
        // Nothing is written when no video needed a new row. removeDuplicates runs after the
        // insert, with its own open(), so rows added for a changed URL are filtered along with
        // older ones.
        if (insertList.size() > 0) {
            downloadDao.open();
            downloadDao.insertVideos(insertList);

            downloadDao.open();
            downloadDao.removeDuplicates();
        }


    }

    /**
     * 更新下载的数目
     */
    public void refreshCacheCount() {
        //更新下载条目数量
        downloadDao.open();
        // The badge shows the number of pending rows, e.g. 3 rows gives "3". A null or empty list
        // hides the badge instead of showing "0".
        List<VideoCacheTable> cacheList = downloadDao.getPending();
        if (cacheList == null || cacheList.size() == 0) {
            cacheCountView.setVisibility(View.GONE);
        } else {
            cacheCountView.setVisibility(View.VISIBLE);
            cacheCountView.setText(cacheList.size() + "");
        }
    }


    /**
     * 同步视频类
     */
    public class SyncClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With courses to sync, the loading dialog is shown at once. It is closed by
            // syncHandler once the sync thread posts its message.
            if (courses != null) {
                // The loading dialog appears before the thread starts. With null courses, the
                // click does nothing.
                LoadingDialogManager.showLoading(activity);
                new Thread("syncThread") {
                    public void run() {
                        super.run();
                        // Inside run, this is the anonymous Thread itself, so each click's thread
                        // locks its own object.
                        synchronized (this) {
                            try {
                                syncCourseVideos();
                                // Waits 500 ms after the sync before posting. If the sleep is
                                // interrupted, the message is not sent and the handler does not
                                // run.
                                sleep(500);
                                Message msg = new Message();
                                msg.what = syncMessageWhat;
                                syncHandler.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }

        }

    }

    /**
     * 填充列表数据
     */
    public void populateList(List<Course> courses) {
        // A new adapter is made on each call, receiving the same downloadDao, parent course and
        // orderDetail used elsewhere in this popup.
        adapter = new CourseDownloadAdapter2(activity, courses, adapterListener, course, downloadDao, orderDetail);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setOnHeaderUpdateListener(this);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        // The count is read once before the loop. With the new adapter's groups still collapsed,
        // it equals the number of groups, so every group is expanded.
        int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }


    /**
     * 填充课程视频信息
     *
     * @param video 视频
     */
    private void fillDownloadInfo(Video video, String fileName, VideoCacheTable videoCacheTable, String downloadId) {
        // Fills the row from the video. The URL gets the same "tk" to "s1.v" rewrite as
        // syncCourseVideos, and the finished path is the cache directory plus fileName.
        videoCacheTable.sectionId = video.getId();
        videoCacheTable.sectionName = video.getVideoTitle();
        videoCacheTable.sectionType = String.valueOf(video.getMateriaProper());
        videoCacheTable.sectionDownUrl = video.getVideoUrl().replace("tk", "s1.v");
        // Download status and play time are fixed at "0" for rows created by this popup.
        videoCacheTable.sectionDownStatus = "0";
        videoCacheTable.sectionPalyTime = "0";
        videoCacheTable.sectionDownOverUrl = AppConstants.hiddenChapterVideoCacheDir + fileName;
        videoCacheTable.sectionDownFrameId = downloadId;

    }

    /**
     * A video with state 4 is downloadable regardless of configuration. Otherwise it needs a
     * non-null, non-zero subcourse id with a non-null config map. Only the first map entry is
     * checked: it matches when either string contains the other. For example, materiaProper "ab"
     * and key "a" match because "ab".indexOf("a") is 0. An empty map gives false.
     */
    private boolean isDownloadable(Video videoChapter) {

        Map<String, Integer> map = null;
        if (videoChapter.getSubcourseId() == null || videoChapter.getSubcourseId() == 0) {

        } else {
            map = AppCacheHelper.getInstance().getConfigMap(videoChapter.getSubcourseId());
        }

        boolean isDowanble = false;
        if (videoChapter.getState().equals(4)) {
            isDowanble = true;
        } else if (map != null) {
            Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
            if (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                if (videoChapter.getMateriaProper().indexOf(entry.getKey()) > -1
                        || entry.getKey().indexOf(videoChapter.getMateriaProper()) > -1) {
                    isDowanble = true;
                } else {
                    isDowanble = false;
                }
            }
        } else {
            isDowanble = false;
        }
        return isDowanble;
    }

    @Override
    public View createPinnedHeaderView() {
        // The header uses the same layout as a group row, sized to full width and wrapped height.
        View view = activity.getLayoutInflater().inflate(R.layout.video_download_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(null);
        return view;
    }

    @Override
    public void configurePinnedHeader(View header, int groupPosition) {
        // -1 means no group is pinned, and the header text is then left unchanged.
        if (groupPosition != -1) {
            Course course = (Course) adapter.getGroup(groupPosition);
            TextView mGroupView = (TextView) header.findViewById(R.id.course_group_contitle);
            mGroupView.setText(course.getName());
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Returning true consumes group clicks, so the expandable list skips its own collapse, and
        // the groups expanded in populateList stay open.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Returning false leaves child clicks to default handling.
        return false;
    }

    /**
     * 是否弹出窗體
     */
    public boolean isPopupShowing() {
        // Returns false if the inner window has not been built.
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * 重新继承并重写了showAsDropDown方法
     */
    @Override
    public void showAsDropDown(View parent) {
        // Shows the inner window at the bottom of the parent's window, not the inherited one.
        // Changes to touch and focus made while the window is showing take effect only after the
        // update() call.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置可以点击
        popupWindow.setTouchable(true);
        // 更新状态
        popupWindow.update();
        // 设置背景昏暗度为半透明
        WindowManager.LayoutParams wlBackground = activity.getWindow()
                .getAttributes();
        // Dims the activity to half opacity until the dismiss listener set in initPopup restores
        // it.
        wlBackground.alpha = 0.5f;
        activity.getWindow().setAttributes(wlBackground);

    }


    @NonNull
    private FileDownloadModel toDownloadModel(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
        FileDownloadModel model = new FileDownloadModel();
        // Copies the task's fields into a model for fileDownloadDatabase. soFarBytes is widened to
        // long.
        model.setId(task.getId());
        model.setUrl(task.getUrl());
        model.setPath(task.getPath(), task.isPathAsDirectory());
        model.setStatus(task.getStatus());
        model.setFilename(task.getFilename());
        model.setSoFar(soFarBytes);
        model.setTotal(totalBytes);
        if (task.getErrorCause() != null) {
            model.setErrMsg(task.getErrorCause().toString());
        }
        model.setETag(task.getEtag());
        return model;
    }


    /**
     * 关闭窗体接口
     */
    public interface CloseListener {
        /**
         * Called by the close button and the back-key handler before the window is dismissed.
         */
        void close();
    }


}
