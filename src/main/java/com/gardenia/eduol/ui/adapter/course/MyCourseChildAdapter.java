/*
 * Lists the subcourses of a purchased course as single-line titles and opens HomeMyCourseVideosAct
 * for the tapped one. getView builds each title from the subcourse and material names and attaches
 * a SubcourseClickListener carrying the subcourse id, the name and the numeric type. All listeners
 * share lastClickTime, so a tap within one second of the previous accepted tap on any row is
 * ignored.
 */
package com.gardenia.eduol.ui.adapter.course;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.CourseSetList;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.ui.activity.home.HomeMyCourseVideosAct;

import java.util.List;

public class MyCourseChildAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    List<CourseSetList> list;
    long lastClickTime = 0;
    private OrderDetial orderDetail;

    public MyCourseChildAdapter(Activity activity, List<CourseSetList> list, OrderDetial orderDetail) {

        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.list = list;
        this.orderDetail = orderDetail;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        SubcourseViewHolder holder = new SubcourseViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.course_mychildent_group_item_zk, parent, false);
            holder.title = convertView.findViewById(R.id.course_mychilend_txt);
            convertView.setTag(holder);
        } else {
            holder = (SubcourseViewHolder) convertView.getTag();
        }
        // For subcourse "A" with material name "B", the title reads 《A》 B视频.
        holder.title.setText("《" + list.get(i).getSubcourseName() + "》" + " " + list.get(i).getMateriaProperName() + "视频");
        holder.title.setOnClickListener(new SubcourseClickListener(
                list.get(i).getSubcourseId(), list.get(i).getSubcourseName(),
                list.get(i).getMateriaProper()));
        return convertView;
    }

    public class SubcourseViewHolder {
        TextView title;
    }

    class SubcourseClickListener implements View.OnClickListener {

        int courseId;
        String name;
        int type;

        public SubcourseClickListener(int courseId, String name, String type) {

            this.courseId = courseId;
            this.name = name;
            // The material string is parsed when the row is bound, so a non-numeric value throws
            // NumberFormatException from getView.
            this.type = Integer.valueOf(type);
        }

        @Override
        public void onClick(View view) {
            // Example: an accepted tap at 5000 ms stores 5000. A tap at 5800 ms is 800 ms later
            // and is dropped; one at 6001 ms is 1001 ms later and goes through.
            if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            // The result request uses code 10 and passes the order, a Course built from the id and
            // name, and the type as extras.
            activity.startActivityForResult(new Intent(activity,
                    HomeMyCourseVideosAct.class)
                    .putExtra("orDetial", orderDetail)
                    .putExtra("vCourse", new Course(courseId, name))
                    .putExtra("Type", type), 10);
        }
    }
}
