/*
 * Shows a purchased order's course sets as an expandable list. Each group is a material type
 * numbered from 1, and each child is a subcourse whose tap opens HomeMyCourseVideosAct. Null group
 * or child lists count as empty, so an adapter built with null groups shows nothing. Child taps
 * share one lastClickTime for a one-second debounce across all rows. They pass the order, its item
 * id, a Course of the subcourse, the isCache flag and the parsed material type, with request code
 * 10.
 */
package com.gardenia.eduol.ui.adapter.course;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;
import com.gardenia.eduol.util.common.CommonUtils;

import java.util.List;

public class MyCourseExpandableAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    List<CourseSetList> groups;
    long lastClickTime = 0;
    private OrderDetial orderDetail;
    /**
     * Only forwarded to the next screen as the isCache extra; it does not change how rows are
     * drawn.
     */
    private boolean isCache = false;

    public MyCourseExpandableAdapter(Activity activity, List<CourseSetList> groups, OrderDetial orderDetail, boolean isCache) {

        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.groups = groups;
        this.orderDetail = orderDetail;
        this.isCache = isCache;
    }

    @Override
    public int getGroupCount() {
        // Null groups give a count of zero, so the list asks for no positions.
        return groups == null ? 0 : groups.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list gives zero children, which keeps getChild from being called on it.
        return groups.get(groupPosition).getChildCourseSetList() == null ? 0 : groups.get(
                groupPosition).getChildCourseSetList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildCourseSetList().get(
                childPosition);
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

        // A new holder per call is discarded when a reused view supplies its tag.
        MyCourseGroupViewHolder holder = new MyCourseGroupViewHolder();
        // 组标题
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_course_group_frist_item, parent,
                    false);
            holder.groupTitle = convertView.findViewById(R.id.course_mygroup_txt);
            holder.groupCount = convertView
                    .findViewById(R.id.course_mygroup_num_txt);
            convertView.setTag(holder);
        } else {
            holder = (MyCourseGroupViewHolder) convertView.getTag();
        }
        // A null material name becomes empty, so the title is then just 视频.
        holder.groupTitle.setText(CommonUtils.nullToEmpty(groups.get(groupPosition)
                .getMateriaProperName()) + "视频");

        // Evaluation runs left to right, so groupPosition + 1 is added as an int before the string
        // join: position 0 shows "1", not "01".
        holder.groupCount.setText(groupPosition + 1 + "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder child = new ChildViewHolder();
        // 子标题
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.course_mychildent_group_item, parent,
                    false);
            child.title = convertView
                    .findViewById(R.id.course_mychilend_txt);
            convertView.setTag(child);
        } else {
            child = (ChildViewHolder) convertView.getTag();
        }
        // Non-null here, because getChildrenCount reports zero children for a null list.
        List<CourseSetList> childCourseSetList = groups.get(groupPosition)
                .getChildCourseSetList();
        child.title.setText(childCourseSetList.get(
                childPosition).getSubcourseName());
        // A new listener is made on every bind, capturing this child's id, name and material type.
        child.title.setOnClickListener(new CourseClickListener(
                childCourseSetList.get(childPosition).getSubcourseId(),
                childCourseSetList.get(childPosition).getSubcourseName(),
                childCourseSetList.get(childPosition).getMateriaProper()));
        return convertView;
    }

    class CourseClickListener implements View.OnClickListener {

        int courseId;
        String name;
        int type;

        public CourseClickListener(int courseId, String name, String type) {

            this.courseId = courseId;
            this.name = name;
            // Parsing happens at bind time, so a non-numeric material string throws
            // NumberFormatException from getChildView.
            this.type = Integer.valueOf(type);
        }

        @Override
        public void onClick(View view) {
            // A tap within 1000 ms of the last accepted tap on any child is dropped. Because the
            // test is <=, a tap exactly 1000 ms later is dropped too.
            if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // orderDetail must be non-null, since getItemsId is read from it for the ItemId extra.
            activity.startActivityForResult(new Intent(activity,
                    HomeMyCourseVideosAct.class)
                    .putExtra("orDetial", orderDetail)
                    .putExtra("ItemId", orderDetail.getItemsId())
                    .putExtra("vCourse", new Course(courseId, name))
                    .putExtra("isCache", isCache)
                    .putExtra("Type", type), 10);

        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ChildViewHolder {
        TextView title;
    }

    public class MyCourseGroupViewHolder {
        TextView groupTitle;
        TextView groupCount;
    }
}
