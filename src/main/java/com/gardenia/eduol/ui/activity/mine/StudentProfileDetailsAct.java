/*
 * Lists the payment records of one student registration. initData takes the whole list from the
 * intent in one step and gives it to StudentProfileDetailsAdapter on a vertical RecyclerView. The
 * screen has no presenter and loads nothing itself, so every row shown comes from the caller.
 */
package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;
import com.gardenia.eduol.ui.adapter.mine.StudentProfileDetailsAdapter;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;

import java.util.List;

/**
 * Payment records of one registration, passed as one Serializable list under "intent_key_object"
 * (StudentProfileAdapter): one row each (StudentProfileDetailsAdapter), whose receipt opens its images.
 */
public class StudentProfileDetailsAct extends BaseActivity<BasePresenter> {

    /**
     * The unchecked cast is needed because a Serializable extra carries no generic type; by
     * erasure, a list holding another element type passes this cast and fails only when the
     * adapter reads a row.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void initData(Bundle savedInstanceState) {
        List<UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean> records =
                (List<UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean>) getIntent().getSerializableExtra("intent_key_object");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_student_profile_details);
        RecyclerView list = findViewById(R.id.rv_payment_details);
        // A layout manager has to be set or the RecyclerView lays out no rows; this one stacks the
        // records vertically, one below the other.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new StudentProfileDetailsAdapter(R.layout.item_student_profile_details, records));
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.student_profile_details_activity;
    }
}
