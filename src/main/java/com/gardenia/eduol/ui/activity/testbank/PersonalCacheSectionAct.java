package com.gardenia.eduol.ui.activity.testbank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * Cached sections of one course. The course id comes as a String and "section_type" as the stored
 * text. For now only the title bar with "title_name".
 */
public class PersonalCacheSectionAct extends AppCompatActivity {

    private String courseId;
    private String sectionType;
    private String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_cache_section_activity);
        courseId = getIntent().getStringExtra("course_id");
        sectionType = getIntent().getStringExtra("section_type");
        titleName = getIntent().getStringExtra("title_name");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(titleName);
    }
}
