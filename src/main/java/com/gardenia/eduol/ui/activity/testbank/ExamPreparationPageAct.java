/*
 * Fills in QuestionPracticeAct's hooks for a paper taken as an exam. readExtras collects the
 * question ids and keeps paper and filter; subcourseId and paperId read from them, isExam answers
 * true, and submit sends the answers with the same id list. readExtras has to run before the other
 * hooks, since they read the fields it fills.
 */
package com.gardenia.eduol.ui.activity.testbank;

import com.gardenia.eduol.entity.testbank.Filter;
import com.gardenia.eduol.entity.testbank.RecordGet;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.ui.activity.testbank.problem.QuestionPracticeAct;
import com.gardenia.eduol.util.common.CommonUtils;
import com.taltevan.base.network.ResponseCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A whole paper as an exam ("Paper"), its questions those of the filter ("Filter"), type by type;
 * the verdicts show once it is handed in. The test-bank tab and ExamRecordAdapter start it.
 */
public class ExamPreparationPageAct extends QuestionPracticeAct {

    private RecordGet.PaperBean paper;
    private Filter filter;
    /**
     * Built once by readExtras and reused unchanged by submit, so the record names exactly the ids
     * that were practised.
     */
    private String questionIds = "";

    @Override
    protected String readExtras() {
        paper = (RecordGet.PaperBean) getIntent().getSerializableExtra("Paper");
        filter = (Filter) getIntent().getSerializableExtra("Filter");
        setScreenTitle(paper.getPaperName());
        // Ids are taken map by map in this fixed order, and inside each map in ascending key order
        // through the TreeMap: maps with keys {7, 3} and {5} give "3,7,5,", trailing comma
        // included.
        for (Map<Integer, Integer> byType : Arrays.asList(filter.getTidanMap(), filter.getTiduoMap(),
                filter.getTipanMap(), filter.getTibuMap(), filter.getTijianeMap())) {
            for (Integer id : new TreeMap<>(byType).keySet()) {
                questionIds += id + ",";
            }
        }
        return questionIds;
    }

    @Override
    protected int subcourseId() {
        return filter.getInforprobm().getSubcourseId();
    }

    @Override
    protected int paperId() {
        return paper.getId();
    }

    @Override
    protected boolean isExam() {
        return true;
    }

    @Override
    protected void submit(String usedTime, boolean complete, List<SaveProblem> answers, ResponseCallback<String> callback) {
        // The paper's id is sent where ChapterExercisesAct sends 0, and 0 where it sends the
        // filter's sub id.
        CommonUtils.submitPracticeRecord(this, 3, subcourseId(), 0, paper.getId(), questionIds, usedTime, complete,
                answers, callback);
    }
}
