package com.gardenia.eduol.ui.activity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.HomeVideoBean;

/**
 * Confirms the purchase of the class passed as "selItem". For now only the title bar with the
 * class name.
 */
public class SureBuyCourseAct extends AppCompatActivity {

    private HomeVideoBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sure_buy_course_activity);
        item = (HomeVideoBean) getIntent().getSerializableExtra("selItem");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(item.getKcname());
    }
}
