package com.gardenia.eduol.ui.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.Course;
import com.gardenia.eduol.entity.course.OrderDetial;

/**
 * Videos of a bought course, started with request code 10. "vCourse" carries only the id and name
 * of the tapped course; MyCourseChildAdapter sends no "ItemId" and no "isCache". For now only the
 * title bar with the course name.
 */
public class HomeMyCourseVideosAct extends AppCompatActivity {

    private OrderDetial orderDetail;
    private Integer itemId;
    private Course course;
    private boolean isCache;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_my_course_videos_activity);
        orderDetail = (OrderDetial) getIntent().getSerializableExtra("orDetial");
        itemId = (Integer) getIntent().getSerializableExtra("ItemId");
        course = (Course) getIntent().getSerializableExtra("vCourse");
        isCache = getIntent().getBooleanExtra("isCache", false);
        type = getIntent().getIntExtra("Type", 0);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(course.getName());
    }
}
