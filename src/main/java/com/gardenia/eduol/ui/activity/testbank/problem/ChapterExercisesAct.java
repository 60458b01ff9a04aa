package com.gardenia.eduol.ui.activity.testbank.problem;

import com.gardenia.eduol.entity.course.CourseLevelBean;
import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.util.common.CommonUtils;
import com.taltevan.base.network.ResponseCallback;

import java.util.List;

/**
 * Exercise over the question ids in "Questionstr" (comma-separated), with the question filter
 * ("SelectMap": the chapter, if any, and the subcourse) and the subcourse shown ("subCourse");
 * handed in as a chapter practice record. The test-bank tab and ExamRecordAdapter start it.
 */
public class ChapterExercisesAct extends QuestionPracticeAct {

    private Filter filter;
    private String questionIds;

    @Override
    protected String readExtras() {
        filter = (Filter) getIntent().getSerializableExtra("SelectMap");
        questionIds = getIntent().getStringExtra("Questionstr");
        setScreenTitle(((CourseLevelBean.SubCoursesBean) getIntent().getSerializableExtra("subCourse")).getName());
        return questionIds;
    }

    @Override
    protected int subcourseId() {
        return filter.getInforprobm().getSubcourseId();
    }

    @Override
    protected void submit(String usedTime, boolean complete, List<SaveProblem> answers, ResponseCallback<String> callback) {
        // submitPracticeRecord drops what follows the last comma of the id list
        CommonUtils.submitPracticeRecord(this, 2, subcourseId(), filter.getSubid() == null ? 0 : filter.getSubid(), 0,
                questionIds + ",", usedTime, complete, answers, callback);
    }
}
