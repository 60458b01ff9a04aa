/*
 * Shows a purchased course as a two-level list: each group is a subject Course, and each child is
 * one of its sub-courses taken from getChildrens(). Group rows are numbered from 1. Child rows get
 * a study-progress label and icon worked out from total and watched video time. Tapping a child
 * title opens HomeMyCourseVideosAct for result, passing the order detail, its item id, the chosen
 * sub-course, the isCache flag and the group's numeric type. All child click listeners share one
 * lastClickTime, so a tap within one second of any earlier accepted tap is ignored.
 */
package com.gardenia.eduol.ui.adapter.home;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.greendao.cache.ReadVideoRecordCache;
import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.util.cache.AppCacheHelper;

import java.util.List;

/**
 * 我的课程可展开列表适配器
 **/

public class CourseExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Shared by every ChildItemClickListener of this adapter, so the one-second debounce covers
     * all rows, not just the row that was tapped.
     */
    long lastClickTime = 0;
    private Activity activity;
    private LayoutInflater inflater;
    List<Course> courses;
    /**
     * Every child bind reads its item id for the watch-record lookup, and every click passes it
     * whole to the video screen, so it must be non-null once children are shown.
     */
    private OrderDetial orderDetail;
    /**
     * Passed through unchanged as the isCache extra of the launched video screen.
     */
    private boolean isCache = false;

    public CourseExpandableAdapter(Activity activity, List<Course> courses, OrderDetial orderDetail, boolean isCache) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.courses = courses;
        this.orderDetail = orderDetail;
        this.isCache = isCache;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups, so the list never calls the accessors that index into
        // courses without a check.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with null children counts as empty, so getChildCourse is never called for it.
        return courses.get(groupPosition).getChildrens() == null ? 0 : courses
                .get(groupPosition).getChildrens().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCourse(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildCourse(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the child position alone, so the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        // The two view types keep the first group's own layout apart from the others when views
        // are recycled; getGroupType returns 0 only for position 0.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return groupPosition == 0 ? 0 : 1;
    }

    public Course getCourse(int groupPosition) {
        return courses.get(groupPosition);
    }

    public Course getChildCourse(int groupPosition, int childPosition) {
        // Each element of the children list is cast to Course, so an element of another type
        // throws ClassCastException here.
        return (Course) courses.get(groupPosition).getChildrens().get(childPosition);
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            // The first group inflates its own layout and all other groups share one. getGroupType
            // keeps a recycled view within groups of its own layout.
            if (groupPosition == 0) {
                convertView = inflater.inflate(R.layout.my_course_group_frist_item, parent, false);
            } else {
                convertView = inflater.inflate(R.layout.my_course_group_item, parent, false);
            }
            groupViewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.course_mygroup_txt);
            groupViewHolder.numberText = (TextView) convertView
                    .findViewById(R.id.course_mygroup_num_txt);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        Course course = getCourse(groupPosition);
        // The title is set only when a name exists; otherwise a recycled view keeps the title it
        // showed before.
        if (course != null && course.getMateriaProperName() != null) {
            groupViewHolder.titleText.setText(CommonUtils.nullToEmpty(course
                    .getMateriaProperName()));
        }
        // Groups are numbered from 1, so position 0 shows "1" and position 4 shows "5".
        groupViewHolder.numberText.setText((groupPosition + 1) + "");
        return convertView;
    }

    /**
     * Captures one child's id, name and group type at bind time, so the click can build the video
     * screen's extras without reading the adapter's lists again.
     */
    class ChildItemClickListener implements View.OnClickListener {
        int courseId;
        String courseName;
        int type;

        public ChildItemClickListener(int courseId, String courseName, String proper) {
            this.courseId = courseId;
            this.courseName = courseName;
            // The group's materia proper string is parsed here, while the row is bound, so a
            // non-numeric value throws NumberFormatException from getChildView rather than on
            // click.
            type = Integer.valueOf(proper);

        }

        @Override
        public void onClick(View v) {
            // Drops taps that come within 1000 ms of the last accepted one: a tap at 10,500 ms
            // after one accepted at 10,000 ms is ignored. The time is updated only when a tap goes
            // through.
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                lastClickTime = System.currentTimeMillis();
                // Started for result with request code 10. The new Course carries only the id and
                // name of the tapped child.
                activity.startActivityForResult(new Intent(activity,
                                HomeMyCourseVideosAct.class)
                                .putExtra("orDetial", orderDetail)
                                .putExtra("ItemId",
                                        orderDetail.getItemsId())
                                .putExtra("vCourse",
                                        new Course(courseId, courseName))
                                .putExtra("isCache", isCache)
                                .putExtra("Type", type),
                        10);
            }
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.course_mychildent_group_item, parent, false);
            childViewHolder.title = (TextView) convertView.findViewById(R.id.course_mychilend_txt);
            childViewHolder.leftLabel = (TextView) convertView.findViewById(R.id.course_mychilend_left);
            childViewHolder.statusIcon = (TextView) convertView.findViewById(R.id.course_mychilend_img);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Runs a cache lookup for the current user's latest watch record on this order's item id
        // at every child bind. Padding is set in every branch because a recycled view keeps the
        // padding of the row it came from.
        if (new ReadVideoRecordCache().findLatestRecord(AppCacheHelper.getInstance().getUser(), 0, orderDetail.getItemsId()) != null) {
            //有记录时，最后一个item底部留出空间
            if (groupPosition == getGroupCount() - 1 &&
                    childPosition == (getChildrenCount(groupPosition) - 1)) {
                // Only the last child of the last group gets 58 dp of bottom space.
                convertView.setPadding(AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 58));
            } else {
                convertView.setPadding(AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0));
            }
        } else {
            convertView.setPadding(AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0), AppUtils.dp2px(activity, 0));
        }

        Course course = getCourse(groupPosition);
        Course childCourse = getChildCourse(groupPosition, childPosition);
        if (course != null && childCourse != null) {
            childViewHolder.title.setText(childCourse.getName());
            // The listener goes on the title view, not the whole row, and it carries the parent
            // group's materia proper as the type.
            childViewHolder.title.setOnClickListener(new ChildItemClickListener(childCourse.getId(), childCourse.getName(),course.getMateriaProper()));
            //设置观看时间和已观看的时长
            Integer time = childCourse.getTotalVideoTime();
            Integer wt = childCourse.getWatchedTime();
            //如果没有总时长，不显示左下角，否则就进行判断时间，设置背景，和文字
            if (time != null) {
                int totalTime = time;
                int watchedTime;
                //如果没有已看的设置状态为未学习
                if (wt != null) {
                    watchedTime = wt;
                } else {
                    watchedTime = 0;
                }
                //未学习的那么就不显示底部标签
                if (watchedTime == 0) {
                    childViewHolder.leftLabel.setVisibility(View.INVISIBLE);
                    childViewHolder.statusIcon.setBackgroundResource(R.drawable.icon_item_videos_study_start);
                    //判断已学完(已学习的时间大于总时间或等于总时间)
                } else if (totalTime <= watchedTime) {
                    childViewHolder.leftLabel.setVisibility(View.VISIBLE);
                    childViewHolder.leftLabel.setText("已学完");
                    childViewHolder.statusIcon.setBackgroundResource(R.drawable.icon_item_videos_study_over);
                }
                //如果总时长大于已学习时长的情况下显示已学习
                else if (totalTime > watchedTime) {
                    // Integer percentage, rounded down: 450 of 1000 gives 45, and 5 of 1000 gives
                    // 0. The next check lifts 0 to 1, so a started video never reads 0%.
                    int progress = watchedTime * 100 / totalTime;
                    if (progress==0){
                        progress = 1;
                    }
                    childViewHolder.leftLabel.setVisibility(View.VISIBLE);
                    childViewHolder.leftLabel.setText("已学习\n" + progress + "%");
                    childViewHolder.statusIcon.setBackgroundResource(R.drawable.icon_item_videos_study_start);
                }
            } else {
                childViewHolder.leftLabel.setVisibility(View.INVISIBLE);
                // Without a total time, the row shows the not-started icon and hides the label,
                // whatever has been watched.
                childViewHolder.statusIcon.setBackgroundResource(R.drawable.icon_item_videos_study_start);
            }
        }
        return convertView;
    }

    public class GroupViewHolder {
        TextView titleText;
        TextView numberText;
    }

    public class ChildViewHolder {
        TextView  title;
        TextView leftLabel;
        TextView statusIcon;
    }

}
