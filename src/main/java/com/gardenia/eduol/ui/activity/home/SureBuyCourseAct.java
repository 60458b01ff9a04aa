package com.gardenia.eduol.ui.activity.home;

import android.os.Bundle;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.presenter.HomePresenter;
import com.gardenia.eduol.util.cache.AppCacheHelper;
import com.gardenia.eduol.util.common.AppUtils;
import com.gardenia.eduol.util.common.CommonUtils;
import com.gardenia.eduol.view.callback.HomeView;
import com.taltevan.base.common.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms the purchase of the class passed as "selItem": a signed-in user pays by Alipay
 * (HomePresenter.submitAction) or WeChat (submitRequest). No payment SDK is in this app, so an
 * order is never paid here: the screen shows the payment service's answer as an unpaid order.
 */
public class SureBuyCourseAct extends BaseActivity<HomePresenter> implements HomeView {

    private HomeVideoBean item;
    private TextView tvResult;

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected int getResViewId() {
        return R.layout.sure_buy_course_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        item = (HomeVideoBean) getIntent().getSerializableExtra("selItem");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.sure_buy_title);
        HomeCourseDetailsAct.showItem(this, item);
        tvResult = findViewById(R.id.tv_pay_result);
        findViewById(R.id.tv_pay_alipay).setOnClickListener(v -> pay(true));
        findViewById(R.id.tv_pay_weixin).setOnClickListener(v -> pay(false));
    }

    private void pay(boolean alipay) {
        if (!AppUtils.checkLoginOrPrompt(this)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppCacheHelper.getInstance().getUserId() + "");
        params.put("itemsId", item.getId() + "");
        params.put("money", item.getDisPrice() + "");
        tvResult.setText("");
        if (alipay) {
            mPresenter.submitAction(params);
        } else {
            mPresenter.submitRequest(params);
        }
    }

    /** The Alipay answer (a raw body). */
    @Override
    public void onNewsTextLoaded(String data) {
        tvResult.setText(getString(R.string.sure_buy_unpaid, CommonUtils.getJsonString(data, "msg")));
    }

    /** The WeChat answer (a raw body). */
    @Override
    public void onSignTextLoaded(String data) {
        onNewsTextLoaded(data);
    }

    /** HomePresenter reports a failure of submitAction here. */
    @Override
    public void onCourseSetFailedHome(String msg, int statusCode) {
        showToast(msg);
    }

    /** HomePresenter reports a failure of submitRequest here. */
    @Override
    public void onTopicFailed(String msg, int statusCode) {
        showToast(msg);
    }
}
