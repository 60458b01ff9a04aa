package com.gardenia.eduol.ui.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * Course centre, where a class is chosen; CommonUtils starts it with request code 9. It receives
 * no extras. For now only the title bar.
 */
public class SelectCourseCenterAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_course_center_activity);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_select_course_center);
    }
}
