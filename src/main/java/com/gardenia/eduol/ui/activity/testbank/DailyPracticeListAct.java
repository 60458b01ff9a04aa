/*
 * Loads the day's practice sets for the cached user and lists them. initData asks
 * TestBankPresenter, and the answer arrives through one of two TestBankView callbacks: on success
 * the state text is hidden and a DailyPracticeAdapter fills the list; on failure the state text
 * stays visible and tells why.
 */
package com.gardenia.eduol.ui.activity.testbank;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.testbank.AppDailyPractice;
import com.gardenia.eduol.presenter.TestBankPresenter;
import com.gardenia.eduol.ui.adapter.challenge.DailyPracticeAdapter;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.view.callback.TestBankView;
import com.taltevan.base.common.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The day's practice sets, opened from the test-bank tab. DailyPracticeAdapter starts the chosen
 * one (PracticeDailyAct, request code 9) and closes this list, so the practice returns to the tab.
 */
public class DailyPracticeListAct extends BaseActivity<TestBankPresenter> implements TestBankView {

    /**
     * The text that stands in for the list until the sets load or the load fails.
     */
    private TextView stateView;

    @Override
    protected TestBankPresenter getPresenter() {
        return new TestBankPresenter(this);
    }

    @Override
    protected int getResViewId() {
        return R.layout.daily_practice_list_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_daily_practice);
        stateView = findViewById(R.id.tv_daily_state);
        Integer userId = AppCacheHelper.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        // With no user id cached, "userId" is sent as an empty string instead of being left out,
        // so the request always carries that key.
        params.put("userId", userId == null ? "" : userId.toString());
        mPresenter.loadDailyPractice(params);
    }

    @Override
    public void onDailyPracticesLoaded(List<AppDailyPractice> list) {
        // The state text is hidden even when the list comes back empty.
        stateView.setVisibility(View.GONE);
        ((ListView) findViewById(R.id.lv_daily_practice)).setAdapter(new DailyPracticeAdapter(this, list));
    }

    @Override
    public void onDailyPracticesFailed(String msg, int statusCode) {
        // The inherited NO_DATA status gets a fixed message; any other status puts the received
        // message into the failure text.
        stateView.setText(statusCode == NO_DATA ? getString(R.string.tb_no_data) : getString(R.string.tb_load_failed, msg));
    }
}
