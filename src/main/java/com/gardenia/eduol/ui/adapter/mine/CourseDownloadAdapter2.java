/*
 * Shows courses as groups and their videos as child rows of an expandable list, and lets the user
 * download a video through FileDownloader while each row shows that video's download state.
 * getChildView builds or reuses one row view per rewritten video URL. bindDownloadState then uses
 * the video's state and the per-subcourse material map to give the row either a download icon or a
 * purchase dialog. bindExistingTask fills in status text from the local cache table and the live
 * downloader status. A download click starts a task with the shared downloadListener, stores a
 * VideoCacheTable record holding the task id, and refreshes the list half a second later. The
 * listener's callbacks find the row again by the task's URL in childViewCache, so the cache key
 * and the download URL must stay the same string.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.base.AppConstants;
import com.gardenia.eduol.base.BaseApplication;
import com.gardenia.eduol.database.VideoCacheManager;
import com.gardenia.eduol.db.table.VideoCacheTable;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.entity.video.VideoDown;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.ui.dialog.DefaultDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.cache.DownloadTaskListener;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.ImageLoaderUtils;
import com.gardenia.eduol.util.view.LoadingDialogManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadModel;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.FileDownloader;
import com.taltevan.base.utils.ToastUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 课程视频下载列表适配器
 */
public class CourseDownloadAdapter2 extends BaseExpandableListAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private VideoCacheManager downloadDao;  //下载
    private OrderDetial orderDetail;
    private List<Course> courses;
    private Course selectedCourse;
    private RefreshCallback callback;
    /**
     * The key is the URL after the tk-to-s1.v rewrite, the same string passed to
     * downloader.create, so showStatusText can find a row from task.getUrl(). Views stay here for
     * the adapter's lifetime instead of being recycled through convertView, until showStatusText
     * clears the map on a miss.
     */
    private Map<String, View> childViewCache = new LinkedHashMap<>(); // key=视频URL, value=View

    private FileDownloader downloader; // FileDownloader
    /**
     * FileDownloader's own task database. bindDownloadState looks up task models in it by the
     * stored task id, and the listener writes pending, connected and paused progress into it.
     * Every use checks it for null first.
     */
    private com.liulishuo.filedownloader.database.FileDownloadDatabase taskQueue;

    /**
     * Set from AppCacheHelper only for a video with a nonzero subcourse id and left unchanged
     * otherwise. A row whose video has no subcourse id is therefore checked against the map from
     * the last row bound that had one.
     */
    private Map<String, Integer> lockedMaterials;

    /**
     * Called from the download listener on pending and completed events, so the host can reload
     * its data.
     */
    public interface RefreshCallback {
        void onRefresh();
    }

    /**
     * Stores its arguments and fetches the downloader singletons. The courses list is kept by
     * reference, so changes made to it by the host show after notifyDataSetChanged.
     */
    public CourseDownloadAdapter2(Activity activity,
                                  List<Course> courses,
                                  RefreshCallback callback,
                                  Course selectedCourse,
                                  VideoCacheManager downloadDao,
                                  OrderDetial orderDetail) {
        this.activity = activity;
        this.courses = courses;
        this.callback = callback;
        this.selectedCourse = selectedCourse;
        this.downloadDao = downloadDao;
        this.orderDetail = orderDetail;
        this.inflater = LayoutInflater.from(activity);
        this.downloader = FileDownloader.getImpl();
        this.taskQueue = com.liulishuo.filedownloader.download.CustomComponentHolder.getImpl().getDatabaseInstance();
    }

    @Override
    public int getGroupCount() {
        return courses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each video of the course becomes one child row, so every course needs a non-null video
        // list.
        return courses.get(groupPosition).getVideos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return courses.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return courses.get(groupPosition).getVideos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use ordinary convertView recycling with the holder kept in the view tag,
        // unlike child rows, which are cached by URL.
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.course_group_item_zk, parent, false);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.course_group_contitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // nullToEmpty lets a course with no name show an empty title instead of failing.
        viewHolder.titleText.setText(CommonUtils.nullToEmpty(courses.get(groupPosition).getName()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Video video;
        // A null child is replaced by an empty Video so that the row can still be bound.
        if (getChild(groupPosition, childPosition) != null) {
            video = (Video) getChild(groupPosition, childPosition);
        } else {
            video = new Video();
        }
        final Video finalVideo = video;

        // Every occurrence of tk becomes s1.v. onClick and fillTaskFields apply the same rewrite,
        // so the view cache key, the task URL and the stored download URL all match.
        final String videoUrl = finalVideo.getVideoUrl().replace("tk", "s1.v");
        // 检查视频 URL 是否为空
        if (TextUtils.isEmpty(videoUrl)) {
            // An empty URL cannot key a cached view, so an empty view stands in for its row.
            childViewCache.remove(videoUrl);
            return new View(activity);
        }

        // Rows are looked up by URL rather than taken from convertView. Two videos with the same
        // rewritten URL share one View, and the last bind wins.
        View cacheView = childViewCache.get(videoUrl);

        final VideoViewHolder viewHolder;
        if (cacheView == null) {
            viewHolder = new VideoViewHolder();
            cacheView = inflater.inflate(R.layout.course_group_childent_item, parent, false);

            viewHolder.titleText = (TextView) cacheView.findViewById(R.id.course_item_videostxt);

            viewHolder.statusIcon = (ImageView) cacheView.findViewById(R.id.course_item_videosimg);
            viewHolder.markText = (TextView) cacheView.findViewById(R.id.course_item_mf);
            viewHolder.newTag = (TextView) cacheView.findViewById(R.id.course_item_new);
            viewHolder.selectIcon = (ImageView) cacheView.findViewById(R.id.course_item_videosl);
            viewHolder.lockIcon = (ImageView) cacheView.findViewById(R.id.course_item_isvideosl);
            viewHolder.statusText = (TextView) cacheView.findViewById(R.id.course_item_rtxt);
            cacheView.setTag(viewHolder);

            childViewCache.put(videoUrl, cacheView);
        } else {
            viewHolder = (VideoViewHolder) cacheView.getTag();
        }

        // Concatenating with an empty string shows the text null when the title is missing.
        viewHolder.titleText.setText("" + finalVideo.getVideoTitle());

        // Each bind first resets the icon to visible and hides the status text. The two bind calls
        // below show the text again when a record or task exists.
        viewHolder.statusIcon.setVisibility(View.VISIBLE);
        viewHolder.statusText.setVisibility(View.GONE);

        // bindDownloadState must run first, because it sets the icon and click handlers.
        // bindExistingTask may then hide the icon and show status text in its place.
        bindDownloadState(groupPosition, childPosition, cacheView, viewHolder, finalVideo);

        bindExistingTask(viewHolder, finalVideo);

        return cacheView;
    }

    /* ==================== 内嵌工具方法 ==================== */

    private class DownloadClickListener implements View.OnClickListener {
        /**
         * Holds the row's video, positions and holder as they were when the listener was created.
         * The click works from these captured values, not from the row's current content.
         */
        Video video;
        int groupPosition;
        int childPosition;
        VideoViewHolder holder;
        VideoDown videoDown;

        private DownloadClickListener(Video video, int groupPosition, int childPosition, VideoViewHolder holder) {
            this.video = video;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.holder = holder;
            this.videoDown = AppCacheHelper.getInstance().getVideoDown(video.getId());
        }

        @Override
        public void onClick(View v) {
            Course groupCourse = courses.get(groupPosition);
            // The loading dialog stays up until the delayed message reaches refreshAfterDownload.
            LoadingDialogManager.showLoading(activity);
            String finalDownPath = video.getVideoUrl().replace("tk", "s1.v");
            // The file name is the video title plus .mp4. It is used both for the download path
            // and for sectionDownOverUrl, so both point at the same file.
            String modelName = video.getVideoTitle() + ".mp4";

            // enqueueDownload runs while the arguments are evaluated, so the task starts before
            // the record is written. Its integer id is stored as a string in sectionDownFrameId
            // and is parsed back with Integer.parseInt when the row is bound again.
            recordDownloadTask(video, groupCourse, modelName, courses.get(groupPosition),
                    String.valueOf(enqueueDownload(finalDownPath, modelName, holder)));

            // The no-argument Handler uses the looper of the clicking thread, the main thread
            // here. After 500 ms it refreshes the list so the new record shows. The message code 1
            // is never inspected.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    refreshAfterDownload();
                    super.handleMessage(msg);
                }
            }.sendEmptyMessageDelayed(1, 500);
        }

    }

    /**
     * 记录下载信息到数据库
     */
    private void recordDownloadTask(Video video, Course groupCourse, String modelName,
                                    Course selectedCourse, String id) {
        VideoCacheTable download = new VideoCacheTable();
        // The selectedCourse parameter, which onClick fills with the clicked group's course, hides
        // the field of the same name. When the field is null, the group course becomes the
        // record's course, and the video's chapter becomes its subject with a fixed name.
        // Otherwise the field course is the course and the group course is the subject.
        if (this.selectedCourse == null) {
            download.courseId = selectedCourse.getId();
            download.courseName = selectedCourse.getName();
            download.subjectId = video.getChapterId();
            download.subjectName = activity.getString(R.string.cache_video_vip_name);
            fillTaskFields(video, modelName, download, id);
        } else {
            download.courseId = this.selectedCourse.getId();
            download.courseName = this.selectedCourse.getName();
            download.subjectId = groupCourse.getId();
            download.subjectName = groupCourse.getName();
            fillTaskFields(video, modelName, download, id);
        }
        // Order details are optional. Without them, the item id, course name and picture stay
        // unset on the record.
        if (orderDetail != null) {
            download.setItemId(orderDetail.getItemsId());
            download.setKcName(orderDetail.getKcname());
            download.setPicUrl(orderDetail.getPicUrl());
        }
        // open is called before both the insert and removeDuplicates, the same pattern every DAO
        // call in this adapter follows.
        downloadDao.open();
        downloadDao.insertVideo(download);
        downloadDao.open();
        downloadDao.removeDuplicates();
    }

    /**
     * 填充下载实体字段
     */
    private void fillTaskFields(Video video, String modelName, VideoCacheTable downLoadInfo, String id) {
        downLoadInfo.sectionId = video.getId();
        downLoadInfo.sectionName = video.getVideoTitle();
        // Concatenating with an empty string turns the material property into text, and a null
        // property into the word null.
        downLoadInfo.sectionType = video.getMateriaProper() + "";
        downLoadInfo.sectionDownUrl = video.getVideoUrl().replace("tk", "s1.v");
        // Status 0 marks the record as not finished. bindExistingTask reads 0 as in progress and 1
        // as done.
        downLoadInfo.sectionDownStatus = "0";
        downLoadInfo.sectionPalyTime = "0";
        // This is the same path enqueueDownload writes to: the cache directory plus the title and
        // .mp4.
        downLoadInfo.sectionDownOverUrl = AppConstants.hiddenChapterVideoCacheDir + modelName;
        downLoadInfo.sectionDownFrameId = id;
        downLoadInfo.setDuration(video.getDuration());

        downLoadInfo.setCoursewareUrl(video.getCoursewareUrl());
        downLoadInfo.setCoursewareUrlName(video.getCoursewareUrlName());
    }

    /**
     * 下载完成后刷新列表
     */
    private void refreshAfterDownload() {
        // Dismissing the dialog is skipped once the activity is finishing, but the list is still
        // notified.
        if (!activity.isFinishing()) {
            LoadingDialogManager.dismissLoading();
        }
        notifyDataSetChanged();
    }

    class GroupViewHolder {
        TextView titleText;
    }

    class VideoViewHolder {
        TextView titleText;
        ImageView statusIcon;
        TextView markText;
        TextView newTag;
        ImageView selectIcon;
        ImageView lockIcon;
        TextView statusText;
    }

    /**
     * One listener instance is shared by every task this adapter starts. Callbacks map back to
     * rows only through the task URL.
     */
    DownloadTaskListener downloadListener = new DownloadTaskListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            // Every callback but warn first returns unless the task's getListener() is this listener, so events from
            // tasks started elsewhere are ignored.
            if (task.getListener() != downloadListener) return;
            FileDownloadModel model = buildDownloadModel(task, soFarBytes, totalBytes);
            // On every pending event a model is rebuilt from the task and handed to taskQueue,
            // then the host is asked to refresh.
            if (taskQueue != null) taskQueue.update(model);
            callback.onRefresh();
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
            if (task.getListener() != downloadListener) return;
            showStatusText(task, BaseApplication.getInstance().getString(R.string.ToDownload_tip));
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                         int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            if (task.getListener() != downloadListener) return;
            showStatusText(task, BaseApplication.getInstance().getString(R.string.main__getting_resource));
            // connected stores the total bytes, the ETag and the file name under the task id.
            if (taskQueue != null)
                taskQueue.updateConnected(task.getId(), totalBytes, task.getEtag(), task.getFilename());
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            if (task.getListener() != downloadListener) return;
            // started and progress show the same tip, so the text does not change while bytes
            // arrive.
            showStatusText(task, BaseApplication.getInstance().getString(R.string.ToDownload_tip));
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            if (task.getListener() != downloadListener) return;
            // The bytes received so far are saved under the task id before the row shows paused.
            if (taskQueue != null) taskQueue.updatePause(task.getId(), soFarBytes);
            showStatusText(task, BaseApplication.getInstance().getString(R.string.main__paused));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // On completion the user gets a toast, the row and stored record are marked done, the
            // host refreshes, and a DOWN_VIDEO_COMPLETED event is posted.
            if (task.getListener() != downloadListener) return;
            ToastUtils2.showShort(BaseApplication.getInstance().getString(R.string.main__download_completed));
            showStatusText(task, BaseApplication.getInstance().getString(R.string.main__download_completed));
            downloadDao.open();
            // markDownloaded is given the task URL, the same rewritten string stored in the record
            // as sectionDownUrl.
            downloadDao.markDownloaded(task.getUrl());
            callback.onRefresh();
            org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("DOWN_VIDEO_COMPLETED"));
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            if (task.getListener() != downloadListener) return;
            // Codes 1, 2 and 5 have their own messages, while 3, 4, -1 and any other value use
            // error34. For example, code 2 shows error2, and code 7 matches no case and keeps the
            // error34 set before the switch.
            int code = CommonUtils.getDownloadErrorCode(task.getErrorCause());
            String msg = BaseApplication.getInstance().getString(R.string.cache_down_error34);
            if (code != -1) {
                switch (code) {
                    case 1:
                        msg = BaseApplication.getInstance().getString(R.string.cache_down_error1);
                        break;
                    case 2:
                        msg = BaseApplication.getInstance().getString(R.string.cache_down_error2);
                        break;
                    case 3:
                        msg = BaseApplication.getInstance().getString(R.string.cache_down_error34);
                        break;
                    case 4:
                        msg = BaseApplication.getInstance().getString(R.string.cache_down_error34);
                        break;
                    case 5:
                        msg = BaseApplication.getInstance().getString(R.string.cache_down_error5);
                        break;
                }
            } else msg = BaseApplication.getInstance().getString(R.string.cache_down_error34);
            ToastUtils2.showShort(msg);
            // The same message is toasted and also written into the row.
            showStatusText(task, msg);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            // For any task whose URL matches a cached row, that row is labelled as already
            // existing.
            showStatusText(task, BaseApplication.getInstance().getString(R.string.main__existed));
        }
    };

    /**
     * 通过下载地址找到对应的 View 并显示状态
     */
    public void showStatusText(BaseDownloadTask task, String text) {
        if (task == null) return;
        String url = task.getUrl();

        // The lookup uses task.getUrl(). It equals the cache key only because both come from the
        // same rewritten video URL.
        View cacheView = childViewCache.get(url);
        if (cacheView != null) {
            VideoViewHolder holder = (VideoViewHolder) cacheView.getTag();
            // A completed task shows in the dark colour and every other status in green, matching the
            // colours bindTaskStatus uses.
            if (task.getStatus() == FileDownloadStatus.completed) {
                holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_color_353537));
            } else {
                holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_color_21A571));
            }
            holder.statusText.setText(text);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.GONE);
            // The row's click handler is replaced with one that toasts the status the task has at
            // this moment.
            bindStatusClick(cacheView, task.getStatus());
        } else {
            // When no row is cached for the URL, the whole cache is emptied and the list redrawn,
            // so every visible row is inflated and bound again.
            childViewCache.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 构建下载实体
     */
    @NonNull
    private FileDownloadModel buildDownloadModel(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // Copies the task's id, URL, path, status, file name, byte counts and ETag into a fresh
        // model for taskQueue.update. The error message is set only when the task has an error
        // cause.
        FileDownloadModel model = new FileDownloadModel();
        model.setId(task.getId());
        model.setUrl(task.getUrl());
        model.setPath(task.getPath(), task.isPathAsDirectory());
        model.setStatus(task.getStatus());
        model.setFilename(task.getFilename());
        model.setSoFar(soFarBytes);
        model.setTotal(totalBytes);
        if (task.getErrorCause() != null) model.setErrMsg(task.getErrorCause().toString());
        model.setETag(task.getEtag());
        return model;
    }

    /**
     * 创建并启动下载任务
     */
    private Integer enqueueDownload(String downUrl, String fileName, VideoViewHolder holder) {
        // setPath with false treats the path as a file, not a directory. The task retries once
        // automatically, and its progress callbacks come at least one second apart. The holder is
        // attached as the task tag, and start returns the task id that recordDownloadTask stores.
        return downloader.create(downUrl)
                .setPath(AppConstants.hiddenChapterVideoCacheDir + fileName, false)
                .setAutoRetryTimes(1)
                .setCallbackProgressTimes(500)
                .setMinIntervalUpdateSpeed(1000)
                .setCallbackProgressMinInterval(1000)
                .setTag(holder)
                .setListener(downloadListener)
                .start();
    }

    /**
     * 绑定下载状态与点击事件
     */
    private void bindDownloadState(int groupPosition, int childPosition, View cacheView,
                                   VideoViewHolder holder, Video video) {
        // 1. 下载记录
        downloadDao.open();
        // The record is looked up by section id, which is the video id as a string.
        VideoCacheTable videoDb = downloadDao.getBySectionId(String.valueOf(video.getId()));
        FileDownloadModel task = null;
        // A record with a null or empty task id has no downloader model, so task stays null and no
        // status click is bound.
        if (videoDb != null && videoDb.getSectionDownFrameId() != null && !videoDb.getSectionDownFrameId().equals("")) {
            if (taskQueue != null) task = taskQueue.find(Integer.parseInt(videoDb.getSectionDownFrameId()));
        }

        // 2. 新课标记
        try {
            // A missing upload time is passed as an empty string. If daysBetweenStrings throws
            // ParseException, it is logged and the tag is left as it was.
            String uploadTime = video.getUpLoadTime() != null ? video.getUpLoadTime() : "";
            String nowDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int days = CommonUtils.daysBetweenStrings(uploadTime, nowDate);
            // Fewer than 4 days marks the video as new. For example, an upload 3 days ago gives 3
            // and shows the tag, while 4 or more days leaves the tag untouched.
            if (days < 4) holder.newTag.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (video.getSubcourseId() != null && video.getSubcourseId() != 0) {
            lockedMaterials = AppCacheHelper.getInstance().getConfigMap(video.getSubcourseId());
        }

        // 3. 状态为 4 时可直接下载
        if (video.getState().equals(4)) {
            ImageLoaderUtils.setImageResource(holder.statusIcon, R.drawable.ic_download);
            holder.statusIcon.setOnClickListener(new DownloadClickListener(video, groupPosition, childPosition, holder));
            // With a known task, a click anywhere on the row toasts its status, while a click on
            // the icon itself starts a download.
            if (task != null) bindStatusClick(cacheView, task.getStatus());
        } else if (lockedMaterials != null) {
            // Each entry sets the icon again, so the last entry in the map's iteration order
            // decides which icon shows.
            for (Map.Entry<String, Integer> entry : lockedMaterials.entrySet()) {
                // Matches when either string contains the other. For example, a material property
                // of AB and a key of B match, because AB contains B.
                if (video.getMateriaProper().indexOf(entry.getKey()) > -1
                        || entry.getKey().indexOf(video.getMateriaProper()) > -1) {
                    ImageLoaderUtils.setImageResource(holder.statusIcon, R.drawable.ic_download);
                    holder.statusIcon.setOnClickListener(new DownloadClickListener(video, groupPosition, childPosition, holder));
                    if (task != null) bindStatusClick(cacheView, task.getStatus());
                } else {
                    ImageLoaderUtils.setImageResource(holder.statusIcon, R.drawable.icon_itemvideos_lock);
                    // A locked row opens the purchase dialog from a click anywhere on the row.
                    cacheView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPurchaseDialog();
                        }
                    });
                }
            }
        } else {
            ImageLoaderUtils.setImageResource(holder.statusIcon, R.drawable.icon_itemvideos_lock);
            cacheView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPurchaseDialog();
                }
            });
        }
    }

    /**
     * 绑定已存在任务的状态文字
     */
    private void bindExistingTask(VideoViewHolder holder, Video video) {
        // Runs only for videos that have an id. The section-id lookup wins: any record found there
        // with a status ends the method, and the title lookup is tried only when none is found.
        VideoCacheTable videoDb = null;
        if (video.getId() != null) {
            downloadDao.open();
            videoDb = downloadDao.getBySectionId(String.valueOf(video.getId()));
            if (videoDb != null && videoDb.getSectionDownStatus() != null) {
                if (videoDb.getSectionDownStatus().equals("1")) {
                    showStatusText(holder, activity.getString(R.string.main__download_completed));
                } else if (videoDb.getSectionDownStatus().equals("0")) {
                    // 0 means the download was recorded but not marked done, so the live
                    // downloader status decides the text.
                    bindTaskStatus(holder, videoDb);
                }
                return;
            }
            downloadDao.open();
            // Falls back to matching by video title, so a record whose section id differs but
            // whose title matches still shows its state.
            videoDb = downloadDao.getBySectionName(video.getVideoTitle());
            if (videoDb != null && videoDb.getSectionDownStatus() != null) {
                if (videoDb.getSectionDownStatus().equals("1")) {
                    showStatusText(holder, activity.getString(R.string.main__download_completed));
                } else if (videoDb.getSectionDownStatus().equals("0")) {
                    bindTaskStatus(holder, videoDb);
                }
            }
        }
    }

    private void bindTaskStatus(VideoViewHolder holder, VideoCacheTable videoDb) {
        // The task id comes from sectionDownFrameId and must parse as an integer for the status
        // lookup.
        byte status = FileDownloader.getImpl().getStatusIgnoreCompleted(Integer.parseInt(videoDb.getSectionDownFrameId()));
        holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_color_21A571));
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.GONE);
        // For pending, the result of replaceListener(id, downloadListener) decides the text: 0 shows paused,
        // anything else shows pending.
        if (status == FileDownloadStatus.pending) {
            // replaceListener also attaches downloadListener to a running task with this id. Its
            // later callbacks then pass the listener check and update this row.
            if (FileDownloader.getImpl().replaceListener(Integer.parseInt(videoDb.getSectionDownFrameId()), downloadListener) == 0) {
                holder.statusText.setText(activity.getString(R.string.main__paused));
            } else {
                holder.statusText.setText(activity.getString(R.string.main__pending));
            }
        } else if (status == FileDownloadStatus.started) {
            holder.statusText.setText(activity.getString(R.string.main__downloading));
        } else if (status == FileDownloadStatus.progress) {
            holder.statusText.setText(activity.getString(R.string.main__downloading));
        } else if (status == FileDownloadStatus.paused) {
            holder.statusText.setText(activity.getString(R.string.main__paused));
        } else if (status == FileDownloadStatus.error) {
            holder.statusText.setText(activity.getString(R.string.main__download_disk));
        } else if (status == FileDownloadStatus.warn) {
            holder.statusText.setText(activity.getString(R.string.cache_down_warn));
        } else if (status == FileDownloadStatus.retry) {
            holder.statusText.setText(activity.getString(R.string.main__retrying_connect_resource));
        } else if (status == FileDownloadStatus.blockComplete) {
            // Block complete and completed go through showStatusText(holder, ...), which switches the text to
            // the dark colour set there instead of the green set above.
            showStatusText(holder, activity.getString(R.string.cache_down_load_over));
        } else if (status == FileDownloadStatus.completed) {
            showStatusText(holder, activity.getString(R.string.main__download_completed));
        } else if (status == FileDownloadStatus.INVALID_STATUS) {
            // An invalid status is labelled as paused.
            holder.statusText.setText(activity.getString(R.string.main__paused));
        } else {
            // Any status value not listed above falls back to the existed text.
            holder.statusText.setText(activity.getString(R.string.main__existed));
        }
    }

    /**
     * The status is captured when the handler is set, so a click toasts the state at bind time,
     * not the task's current state.
     */
    private void bindStatusClick(View cacheView, byte status) {
        cacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (status == FileDownloadStatus.pending) {
                    ToastUtils2.showShort(activity.getString(R.string.main__pending));
                } else if (status == FileDownloadStatus.started) {
                    ToastUtils2.showShort(activity.getString(R.string.main__downloading));
                } else if (status == FileDownloadStatus.progress) {
                    ToastUtils2.showShort(activity.getString(R.string.main__downloading));
                } else if (status == FileDownloadStatus.paused) {
                    ToastUtils2.showShort(activity.getString(R.string.main__paused));
                } else if (status == FileDownloadStatus.error) {
                    ToastUtils2.showShort(activity.getString(R.string.main__download_disk));
                } else if (status == FileDownloadStatus.warn) {
                    // Warn toasts "existed" here, while bindTaskStatus labels it with
                    // cache_down_warn. An invalid or unlisted status shows no toast.
                    ToastUtils2.showShort(activity.getString(R.string.main__existed));
                } else if (status == FileDownloadStatus.retry) {
                    ToastUtils2.showShort(activity.getString(R.string.main__retrying_connect_resource));
                } else if (status == FileDownloadStatus.blockComplete) {
                    ToastUtils2.showShort(activity.getString(R.string.main__download_completed));
                } else if (status == FileDownloadStatus.completed) {
                    ToastUtils2.showShort(activity.getString(R.string.main__download_completed));
                }
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Completed-style text in the dark colour with the icon hidden. It is used for finished
     * records and for both complete states.
     */
    private void showStatusText(VideoViewHolder holder, String msg) {
        holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.text_color_353537));
        holder.statusText.setVisibility(View.VISIBLE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.statusText.setText(msg);
    }

    /**
     * Confirm, labelled buy now, opens SelectCourseCenterAct. The cancel handler is empty.
     */
    private void showPurchaseDialog() {
        PopViewBean popv = new PopViewBean()
                .setTitle(activity.getString(R.string.video_cache_download))
                .setBtnYesName("立即购买")
                .setBtnNoName("取消");
        new com.lxj.xpopup.XPopup.Builder(activity)
                .asCustom(new DefaultDialog(activity, popv, new DefaultDialog.DefaultDialogListener() {
                    @Override
                    public void onConfirm() {
                        activity.startActivity(new Intent(activity, SelectCourseCenterAct.class));
                    }

                    @Override
                    public void onCancel() {
                    }
                }))
                .show();
    }
}
