package com.gardenia.eduol.ui.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.HomeVideoBean;

/**
 * Details of a class (班级) on sale, passed as "cItem"; HomeVideoGridAdapter starts it with request
 * code 10. For now only the title bar with the class name.
 */
public class HomeCourseDetailsAct extends AppCompatActivity {

    private HomeVideoBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_course_details_activity);
        item = (HomeVideoBean) getIntent().getSerializableExtra("cItem");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(item.getKcname());
    }
}
