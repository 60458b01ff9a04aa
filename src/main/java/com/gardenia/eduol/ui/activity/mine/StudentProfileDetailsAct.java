package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.mine.UserRegistrationPaymentInfo;

import java.util.List;

/**
 * Payment records of one registration, passed as one Serializable list under "intent_key_object".
 * For now only the title bar.
 */
public class StudentProfileDetailsAct extends AppCompatActivity {

    private List<UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean> records;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student_profile_details_activity);
        records = (List<UserRegistrationPaymentInfo.StudentSchoolListBean.FinPaymentRecordVOListBean>) getIntent().getSerializableExtra("intent_key_object");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(R.string.act_title_student_profile_details);
    }
}
