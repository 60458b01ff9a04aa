package com.gardenia.eduol.ui.activity.testbank;

import android.os.Bundle;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.RecordGet;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.common.BaseSkinActivity;

/**
 * A whole paper done again ("Paper"), with the question filter ("Filter") and the subcourse
 * ("subCourse"); ExamRecordAdapter starts it with request code 1. For now only the title bar with
 * the paper name.
 */
public class ExamPreparationPageAct extends BaseSkinActivity {

    private RecordGet.PaperBean paper;
    private Filter filter;
    private CourseLevelBean.SubCoursesBean subCourse;

    @Override
    protected int getLayoutId() {
        return R.layout.exam_preparation_page_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        paper = (RecordGet.PaperBean) getIntent().getSerializableExtra("Paper");
        filter = (Filter) getIntent().getSerializableExtra("Filter");
        subCourse = (CourseLevelBean.SubCoursesBean) getIntent().getSerializableExtra("subCourse");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(paper.getPaperName());
    }
}
