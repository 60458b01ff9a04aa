package com.gardenia.eduol.ui.activity.testbank.problem;

import android.os.Bundle;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.taltevan.base.common.BasePresenter;
import com.taltevan.base.common.BaseSkinActivity;

/**
 * Daily practice ("DayId", request code 9) or a challenge ("ChallId", request code 0) over the
 * question ids in "Questionstr". For now only the title bar, named after which of the two it is.
 */
public class PracticeDailyAct extends BaseSkinActivity {

    private String questionIds;
    private int subcourseId;
    private int challengeId;
    private int dailyId;

    @Override
    protected int getLayoutId() {
        return R.layout.practice_daily_activity;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        questionIds = getIntent().getStringExtra("Questionstr");
        subcourseId = getIntent().getIntExtra("SubcourseId", 0);
        challengeId = getIntent().getIntExtra("ChallId", 0);
        dailyId = getIntent().getIntExtra("DayId", 0);
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(getIntent().hasExtra("DayId") ? R.string.act_title_daily_practice : R.string.act_title_challenge);
    }
}
