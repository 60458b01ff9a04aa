/*
 * Shows courses as groups and each course's videos as children, and can start one video
 * automatically while rows are bound. When a child row is built, the adapter may pick it for
 * auto-play through the listener, depending on play mode and the latest study record. This happens
 * once per adapter, after which the autoPlay and firstPlayPending flags are cleared. selectedGroup
 * and selectedChild decide which child row is highlighted, and each child row also shows download
 * state and a study-progress percentage read from the video record cache. Tapping a child plays it
 * through the listener if a user is logged in, or else shows a login dialog.
 */
package com.gardenia.eduol.ui.adapter.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.cache.ReadVideoRecordCache;
import com.greendao.entity.CourseEntity;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.entity.video.VideoDown;
import com.gardenia.eduol.ui.activity.mine.login.LoginRegisterAct;
import com.gardenia.eduol.ui.dialog.GoLoginDialog;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.ImageLoaderUtils;
import com.lxj.xpopup.XPopup;

import java.util.List;
import java.util.Map;

public class MyCourseExpandableAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private List<Course> courses;
    private VideoActionListener listener;
    /**
     * autoPlay and firstPlayPending must both be true for tryPlayVideo to act. Both are cleared
     * after the first automatic play, so at most one auto-play happens per adapter.
     */
    private boolean autoPlay;
    private boolean firstPlayPending = true;
    /**
     * Mode 0 auto-plays the first child row bound. Any other mode auto-plays the child matching
     * the latest study record, or the first child bound when there is no record.
     */
    private int playMode;
    /**
     * Passed as the third argument of findLatestRecord when each row's progress is looked up.
     */
    private int studyUserId;
    private LayoutInflater inflater;
    Map<String, Integer> groupIndexMap;
    /**
     * Read once in the constructor, so a record saved later does not change which video auto-plays
     * here.
     */
    private CourseEntity lastStudyRecord;
    /**
     * -1 means nothing is selected. These are public so the owner can move the highlight and then
     * refresh the list.
     */
    public int selectedChild = -1;
    public int selectedGroup = -1;
    private User currentUser;

    public MyCourseExpandableAdapter(
            Activity activity, List<Course> datas,
            VideoActionListener listener, boolean autoPlay,
            int playMode, int studyUserId, int courseId) {
        this.activity = activity;
        this.courses = datas;
        this.listener = listener;
        this.autoPlay = autoPlay;
        this.playMode = playMode;
        this.studyUserId = studyUserId;
        if (activity != null) {
            inflater = LayoutInflater.from(activity);
        }
        // 初始化最近学习记录
        lastStudyRecord = new ReadVideoRecordCache().findLatestRecordBySecondaryKey(
                AppCacheHelper.getInstance().getUser(), 0, courseId);
    }

    @Override
    public int getGroupCount() {
        return courses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.mycourse_group_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.mycourse_group_contitle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // nullToEmpty keeps a course without a name from putting null into the label.
        holder.titleView.setText(CommonUtils.nullToEmpty(courses.get(groupPosition).getName()));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.mycourse_group_childent_item, parent, false);
            holder.titleView = (TextView) convertView.findViewById(R.id.course_item_videostxt);
            holder.scheduleView = (TextView) convertView.findViewById(R.id.course_item_videos_schedule);
            holder.imageView = (ImageView) convertView.findViewById(R.id.course_item_videosimg);
            holder.newView = (TextView) convertView.findViewById(R.id.course_item_new);
            holder.dayView = (TextView) convertView.findViewById(R.id.video_time_day);
            holder.monthView = (TextView) convertView.findViewById(R.id.video_time_mouth);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        final Video video = (Video) getChild(groupPosition, childPosition);
        holder.titleView.setText(CommonUtils.nullToEmpty(video.getVideoTitle()));
        // These reset state a recycled row may carry from another video: the "new" label, the
        // image's visibility and any click listener on the image.
        holder.newView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.imageView.setOnClickListener(null);
        String upLoadTime;
        if (video.getUpLoadTime() != null) {
            upLoadTime = video.getUpLoadTime();
        }
        ImageLoaderUtils.setImageResource(holder.imageView,
                R.drawable.video_live_back_free_new);

        // 添加点击事件
        convertView.setOnClickListener(new VideoItemClickListener(
                video, groupPosition, childPosition, holder));
        // Auto-play is triggered from view binding, so it picks whichever child row the list
        // builds first, not necessarily child 0.
        if (playMode == 0) {
            tryPlayVideo(groupPosition, childPosition, video);
        } else {
            if (lastStudyRecord != null) {
                // The record's course type field is compared with the video id to find the last
                // video studied.
                if (video.getId().equals(lastStudyRecord.getCourseType())) {// 如果找到上次最后学习记录
                    tryPlayVideo(groupPosition, childPosition, video);
                }
            } else {
                tryPlayVideo(groupPosition, childPosition, video);
            }
        }
        // 根据是否已经下载，做不同的显示
        VideoDown videoDown = AppCacheHelper.getInstance().getVideoDown(
                video.getId().intValue());
        if (videoDown != null) {
            if (video.getId().intValue() == videoDown.getVid()) {
                if (videoDown.getCacheState() && videoDown.getIscachedown()) {
                    holder.imageView.setVisibility(View.GONE);
                } else if (videoDown.getIscachedown()) {
                    holder.imageView.setVisibility(View.GONE);
                }
            }
        }

        // Runs after the auto-play step, so a row that tryPlayVideo just selected in this bind is
        // highlighted at once.
        if (selectedChild == childPosition && selectedGroup == groupPosition) {
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.personal_report_analysis));
            ImageLoaderUtils.setImageResource(holder.imageView, R.drawable.ic_course_play_video);
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.edu_fbu_text));
            ImageLoaderUtils.setImageResource(holder.imageView,
                    R.drawable.video_live_back_free_new);
        }
        // 记录已学习进度
        CourseEntity courseEntity;
        // Falls back to "00:00" when the duration is null or empty.
        String vduration = "00:00";
        if (video.getDuration() != null && !"".equals(video.getDuration()))
            vduration = video.getDuration();
        // A cache query is made on every child bind, including each time a row is scrolled back
        // into view.
        ReadVideoRecordCache readVideoRecordCache = new ReadVideoRecordCache();
        courseEntity = readVideoRecordCache.findLatestRecord(AppCacheHelper.getInstance().getUser(), video.getId(), studyUserId);
        if (courseEntity == null) {
            holder.scheduleView.setText(vduration + " 时长  " + "未开始学习");
        } else {
            // 计算学习进度
            float rate = ((float) courseEntity.getStudentCount() / (float) courseEntity.getTotalCount()) * 100;
            if (rate < 1) {
                rate = 1;
            } else if (rate > 99) {
                rate = 100;
            }

            holder.scheduleView.setText(vduration + " 时长  " + "已学习课程" + (int) rate + "%");
        }
        return convertView;
    }

    /**
     * Selects the row and plays it only on the first call while auto-play is still pending, then
     * turns both flags off.
     */
    private void tryPlayVideo(int groupPosition, int childPosition, Video video) {
        if (autoPlay && firstPlayPending) {
            selectedChild = childPosition;
            selectedGroup = groupPosition;
            listener.onVideoPlay(video, groupPosition, childPosition);
            autoPlay = false;
            firstPlayPending = false;
        }
    }

    private void forcePlayVideo(int groupPosition, int childPosition, Video video) {
        if (autoPlay) {
            selectedChild = childPosition;
            selectedGroup = groupPosition;
            listener.onVideoPlay(video, groupPosition, childPosition);
            autoPlay = false;
            firstPlayPending = false;
        }
    }

    // 登录监听
    OnClickListener loginPromptListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.popgg_btn_No:
                    activity.startActivityForResult(new Intent(activity, LoginRegisterAct.class),
                            10);
                    CommonUtils.getLoadingDialog(activity).dismiss();
                    break;
                case R.id.popgg_btn_qq:
                    CommonUtils.getLoadingDialog(activity).dismiss();
                    break;
                case R.id.main_loading_totallay:
                    CommonUtils.getLoadingDialog(activity).dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildViewHolder {
        TextView titleView;
        TextView scheduleView;
        ImageView imageView;
        TextView newView;
        TextView dayView;
        TextView monthView;
    }

    class GroupViewHolder {
        TextView titleView;
    }

    /**
     * onVideoPlay receives both automatic plays and user taps, with the group and child positions
     * of the video.
     */
    public interface VideoActionListener {
        void onVideoPlay(Video video, int groupPosition, int childPosition);

        void onReset();
    }

    public class VideoItemClickListener implements OnClickListener {
        Video video;
        int groupPosition;
        int childPosition;
        ChildViewHolder holder;

        private VideoItemClickListener(Video video, int groupPosition, int childPosition, ChildViewHolder holder) {
            this.video = video;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The user is read again on every tap, so logging in after the rows were built takes
            // effect without a rebind. This click does not change selectedGroup or selectedChild.
            currentUser = AppCacheHelper.getInstance().getUser();
            if (currentUser != null) {
                listener.onVideoPlay(video, groupPosition, childPosition);
            } else {
                // With no logged-in user nothing plays; only the login dialog is shown.
                new XPopup.Builder(activity).asCustom(new GoLoginDialog(activity, activity))
                        .show();
            }
        }
    }
}
