package com.gardenia.eduol.ui.activity.testbank.problem;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.SaveProblem;
import com.gardenia.eduol.util.common.CommonUtils;
import com.taltevan.base.network.ResponseCallback;

import java.util.List;

/**
 * Daily practice ("DayId", request code 9) or a challenge ("ChallId", request code 0) over the
 * question ids in "Questionstr", of the subcourse "SubcourseId"; handed in as one or the other.
 */
public class PracticeDailyAct extends QuestionPracticeAct {

    private String questionIds;
    private int subcourseId;
    private int challengeId;
    private int dailyId;

    @Override
    protected String readExtras() {
        questionIds = getIntent().getStringExtra("Questionstr");
        subcourseId = getIntent().getIntExtra("SubcourseId", 0);
        challengeId = getIntent().getIntExtra("ChallId", 0);
        dailyId = getIntent().getIntExtra("DayId", 0);
        setScreenTitle(getString(getIntent().hasExtra("DayId") ? R.string.act_title_daily_practice : R.string.act_title_challenge));
        return questionIds;
    }

    @Override
    protected int subcourseId() {
        return subcourseId;
    }

    @Override
    protected void submit(String usedTime, boolean complete, List<SaveProblem> answers, ResponseCallback<String> callback) {
        CommonUtils.submitDailyPracticeRecord(this, subcourseId, dailyId, challengeId, questionIds, usedTime, complete,
                answers, callback);
    }
}
