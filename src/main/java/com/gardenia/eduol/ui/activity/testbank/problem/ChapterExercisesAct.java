package com.gardenia.eduol.ui.activity.testbank.problem;

import android.os.Bundle;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.common.BaseSkinActivity;

/**
 * Exercise over the question ids in "Questionstr" (comma-separated), with the question filter
 * ("SelectMap") and the subcourse ("subCourse"); ExamRecordAdapter starts it with request code 1.
 * For now only the title bar with the subcourse name.
 */
public class ChapterExercisesAct extends BaseSkinActivity {

    private Filter filter;
    private String questionIds;
    private CourseLevelBean.SubCoursesBean subCourse;

    @Override
    protected int getLayoutId() {
        return R.layout.chapter_exercises_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        filter = (Filter) getIntent().getSerializableExtra("SelectMap");
        questionIds = getIntent().getStringExtra("Questionstr");
        subCourse = (CourseLevelBean.SubCoursesBean) getIntent().getSerializableExtra("subCourse");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(subCourse.getName());
    }
}
