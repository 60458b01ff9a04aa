/*
 * Binds an expandable list of courses whose children are videos. Each video row is drawn as open,
 * locked or highlighted, and taps and a one-time auto-play are reported through a
 * VideoActionListener. getChildView picks a row's state from the video's state value or, failing
 * that, from a subcourse config map fetched from AppCacheHelper and kept in a field between rows.
 * The public selectedGroupIndex and selectedChildIndex choose the highlighted row; the adapter
 * reads them but never writes them. Taps read the cached user at click time, and download records
 * from the same cache hide the cover of finished downloads.
 */
package com.gardenia.eduol.ui.adapter.course;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.User;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.video.Video;
import com.gardenia.eduol.entity.video.VideoDown;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.img.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

public class CourseCatalogAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private List<Course> courses;
    /**
     * Set from outside, together with selectedChildIndex, to mark the row drawn in green with the
     * play icon. Both start at 0, so the first video of the first course is highlighted until they
     * are changed.
     */
    public int selectedGroupIndex = 0;
    public int selectedChildIndex = 0;
    private VideoActionListener listener;
    /**
     * When true, getChildView reports the first playable row it draws to the listener, then clears
     * the flag so later redraws do not select again.
     */
    private boolean autoPlay;
    /**
     * Only the state-4 branch checks this flag in addition to autoPlay; the two are always cleared
     * together.
     */
    private boolean firstPlayPending = true;
    private boolean downloadMode;
    private LayoutInflater inflater;
    /**
     * Replaced only when a drawn video has a non-null, non-zero subcourse id, so a row without one
     * uses the map left by an earlier row.
     */
    private Map<String, Integer> cachedSubcourses;
    /**
     * Overwritten from the cache on every tap handled by this adapter's listeners.
     */
    private User currentUser;

    public CourseCatalogAdapter(Activity activity, List<Course> courses,
                                VideoActionListener listener, boolean autoPlay, boolean downloadMode) {
        this.activity = activity;
        this.courses = courses;
        this.listener = listener;
        this.autoPlay = autoPlay;
        this.downloadMode = downloadMode;

        // Both view methods inflate through this inflater, so rows can only be built when an
        // activity was given.
        if (activity != null) {
            this.inflater = LayoutInflater.from(activity);
        }
    }

    /**
     * Callbacks to the screen hosting the list. onVideoSelected receives a playable video with its
     * group and child positions. onLoginRequired is called by locked rows when a user is cached.
     */
    public interface VideoActionListener {
        void onVideoSelected(Video video, int groupIndex, int childIndex);

        void onLoginRequired();
    }

    @Override
    public int getGroupCount() {
        return courses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes every course returns a non-null video list.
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
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // A new holder is made on each call, but the tagged one replaces it when the row view is
        // reused.
        GroupViewHolder holder = new GroupViewHolder();
        // 组标题
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.course_group_item, parent, false);
            holder.title = convertView.findViewById(R.id.course_group_contitle);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.title.setText(CommonUtils.nullToEmpty(courses.get(groupPosition).getName()));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        CatalogViewHolder holder;

        // 子标题
        if (convertView == null) {
            holder = new CatalogViewHolder();
            convertView = inflater.inflate(R.layout.wwv_course_catalog_item, parent, false);
            holder.title = convertView.findViewById(R.id.course_item_videostxt);
            holder.cover = convertView.findViewById(R.id.course_item_videosimg);
            holder.playIcon = convertView.findViewById(R.id.item_img_play);
            holder.duration = convertView.findViewById(R.id.item_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (CatalogViewHolder) convertView.getTag();
        }
        final Video video = (Video) getChild(groupPosition, childPosition);
        holder.title.setText(CommonUtils.nullToEmpty(video.getVideoTitle()));
        // Zero is handled like null: no map is fetched and the field keeps its previous value.
        if (video.getSubcourseId() != null && video.getSubcourseId() != 0) {
            cachedSubcourses = AppCacheHelper.getInstance().getConfigMap(
                    video.getSubcourseId());
        }

        // 缓存按钮状态
        holder.cover.setVisibility(View.VISIBLE);
        // Clears any listener left on a reused cover. The cover is made visible again because the
        // download check below may have hidden it for another video.
        holder.cover.setOnClickListener(null);
        // 初始化时长
        holder.duration.setText("时长：" + video.getDuration() + "分");
        if (video.getUpLoadTime() != null) {
            video.getUpLoadTime();
        }
        // Hidden by default and shown only on the highlighted row.
        holder.playIcon.setVisibility(View.INVISIBLE);
        // equals is called on the returned state, so the state must be non-null. A value equal to
        // 4 makes the row open without consulting the subcourse map.
        if (video.getState().equals(4)) {
            convertView.setOnClickListener(new VideoClickListener(video, groupPosition, childPosition));
            // The first such row drawn triggers auto-play, and which row that is depends on which
            // groups are expanded.
            if (autoPlay && firstPlayPending) {
                listener.onVideoSelected(video, groupPosition, childPosition);
                autoPlay = false;
                firstPlayPending = false;
            }
            // Highlight when this row matches the selected indices. Otherwise reset the colour and
            // cover, because the view may be recycled from a highlighted row.
            if (selectedChildIndex == childPosition
                    && selectedGroupIndex == groupPosition) {
                holder.title.setTextColor(ContextCompat.getColor(activity,
                        R.color.text_color_21A571));
                holder.playIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtils.setImageResource(holder.cover,
                        R.drawable.icon_course_details_player);
            } else {
                ImageLoaderUtils.setImageResource(holder.cover,
                        R.drawable.video_live_back_free_new);
                holder.title.setTextColor(ContextCompat.getColor(activity,
                        R.color.text_color_353537));
            }
        } else {

            // Without a map the row is always drawn locked.
            if (cachedSubcourses != null) {
                // Every entry restyles the row and replaces its click listener. With several
                // entries, the last one in the map's iteration order decides the final look and
                // action.
                for (Map.Entry<String, Integer> entry : cachedSubcourses
                        .entrySet()) {
                    // 是否符合条件
                    boolean isMaterial = (video.getMateriaProper().indexOf(
                            entry.getKey()) > -1)
                            || (entry.getKey().indexOf(
                            video.getMateriaProper()) > -1);

                    // An entry matches when either string contains the other. For materiaProper
                    // "12" and key "123", "123".indexOf("12") is 0, so the row opens; for key "3"
                    // neither contains the other, so the row is locked. materiaProper must be
                    // non-null.
                    if (!isMaterial) {
                        ImageLoaderUtils.setImageResource(holder.cover,
                                R.drawable.icon_course_details_lock);
                        holder.title.setTextColor(ContextCompat.getColor(activity,
                                R.color.text_color_353537));
                        // A locked tap reads the cached user: with one it calls onLoginRequired,
                        // without one it shows the login dialog.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentUser = AppCacheHelper.getInstance().getUser();
                                if (currentUser != null) {
                                    listener.onLoginRequired();
                                } else {
                                    CommonUtils.showGoLoginDialog(activity, "");
                                }
                            }
                        });
                    } else {
                        if (selectedChildIndex == childPosition
                                && selectedGroupIndex == groupPosition) {
                            holder.title.setTextColor(ContextCompat.getColor(activity,
                                    R.color.text_color_21A571));
                            holder.playIcon.setVisibility(View.VISIBLE);
                            ImageLoaderUtils.setImageResource(holder.cover,
                                    R.drawable.icon_course_details_player);
                        } else {
                            ImageLoaderUtils.setImageResource(holder.cover,
                                    R.drawable.video_live_back_free_new);
                            holder.title.setTextColor(ContextCompat.getColor(activity,
                                    R.color.text_color_353537));
                        }
                        // 设置监听
                        convertView.setOnClickListener(new VideoClickListener(
                                video, groupPosition, childPosition));
                        // Unlike the state-4 branch, this checks only autoPlay and not
                        // firstPlayPending.
                        if (autoPlay) {
                            listener.onVideoSelected(video, groupPosition,
                                    childPosition);
                            autoPlay = false;
                            firstPlayPending = false;
                        }
                    }
                }
            } else {
                // Same locked look and tap handling as a non-matching entry.
                ImageLoaderUtils.setImageResource(holder.cover,
                        R.drawable.icon_course_details_lock);
                holder.title.setTextColor(ContextCompat.getColor(activity,
                        R.color.text_color_353537));
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 判断是否登陆
                        currentUser = AppCacheHelper.getInstance().getUser();
                        if (currentUser == null) {
                            CommonUtils.showGoLoginDialog(activity, "");
                        } else {
                            listener.onLoginRequired();
                        }
                    }
                });

            }
        }


        // 缓存进度状态
        VideoDown videodown = AppCacheHelper.getInstance().getVideoDown(video.getId().intValue());
        // The record is fetched by id, and its vid is compared again before it is used.
        if (videodown != null) {
            if (video.getId().intValue() == videodown.getVid()) {
                boolean cacheState = videodown.getCacheState(); // 是否正在下载中
                boolean iscachedown = videodown.getIscachedown(); // 是否下载完成
                // Both branches hide the cover, so it is hidden whenever iscachedown is true;
                // cacheState has no effect here.
                if (cacheState && iscachedown) {

                    // 下载完成
                    holder.cover.setVisibility(View.GONE);
                } else if (iscachedown) {
                    // 下载完成
                    holder.cover.setVisibility(View.GONE);
                }

            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the video and positions of one open row. A tap plays it only when a user is cached and
     * otherwise shows the login dialog.
     */
    public class VideoClickListener implements View.OnClickListener {

        Video video;

        int groupIndex;


        int childIndex;


        public VideoClickListener(Video video, int groupIndex, int childIndex) {
            this.video = video;
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }

        @Override
        public void onClick(View view) {
            currentUser = AppCacheHelper.getInstance().getUser();
            if (currentUser != null) {
                listener.onVideoSelected(video, groupIndex, childIndex);
            } else {
                CommonUtils.showGoLoginDialog(activity, "");

            }
        }

    }

    class GroupViewHolder {
        TextView title;
    }

    /**
     * Views of one video row, stored as the row's tag so they can be reused.
     */
    class CatalogViewHolder {
        TextView title, duration;
        ImageView cover, playIcon;
    }

}
