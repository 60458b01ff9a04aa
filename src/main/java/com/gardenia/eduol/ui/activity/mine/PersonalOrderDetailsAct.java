/*
 * Shows the details of one course package and leads on to paying for it. initData reads the
 * package from the intent, lets HomeCourseDetailsAct.showItem fill the detail views from it, and
 * the pay button passes that same object on as "selItem", so the buy screen gets exactly the
 * package shown here.
 */
package com.gardenia.eduol.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.HomeVideoBean;
import com.gardenia.eduol.ui.activity.home.HomeCourseDetailsAct;
import com.gardenia.eduol.ui.activity.home.SureBuyCourseAct;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;

/**
 * Order details of the package passed as "cItem" (CoursePackageAdapter): the package, and on to
 * paying for it (SureBuyCourseAct).
 */
public class PersonalOrderDetailsAct extends BaseActivity {

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.personal_order_details_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cast assumes a HomeVideoBean under "cItem"; without that extra the item is null, and
        // that null goes unchanged to showItem and to the pay intent.
        HomeVideoBean item = (HomeVideoBean) getIntent().getSerializableExtra("cItem");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.order_details_title);
        HomeCourseDetailsAct.showItem(this, item);
        findViewById(R.id.tv_order_pay).setOnClickListener(v ->
                startActivity(new Intent(this, SureBuyCourseAct.class).putExtra("selItem", item)));
    }
}
