/*
 * Shows courses in a grid, each cell holding an icon loaded through ImageLoader and the course
 * name. The icon address is a fixed base path followed by the course's shortName and ".png".
 */
package com.gardenia.eduol.ui.adapter.course;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.util.img.loader.ImageLoader;

import java.util.List;

public class CourseGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Course> courses;
    long lastClickTime = 0;
    private Activity activity;

    public CourseGridAdapter(Activity activity, List<Course> courses) {
        inflater = LayoutInflater.from(activity);
        this.courses = courses;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public Object getItem(int i) {
        return courses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        // A fresh holder is made on each call, but the tagged one replaces it when the view is
        // reused.
        CertificateViewHolder holder = new CertificateViewHolder();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.choose_certificate_grid_item, parent, false);
            holder.icon = convertView.findViewById(R.id.link);
            holder.name = convertView.findViewById(R.id.link_txt);
            convertView.setTag(holder);
        } else {
            holder = (CertificateViewHolder) convertView.getTag();
        }

        // For shortName "abc", the requested file is abc.png under the fixed image path.
        ImageLoader.loadImage(activity, "http://cdn.example//static/themes/base/images/app/" + courses.get(i).getShortName() + ".png", holder.icon);

        holder.name.setText(courses.get(i).getName());
        return convertView;

    }

    public class CertificateViewHolder {
        ImageView icon;
        TextView name;

    }
}
