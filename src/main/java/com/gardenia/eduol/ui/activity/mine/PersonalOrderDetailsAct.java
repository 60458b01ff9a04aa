package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.HomeVideoBean;

/**
 * Order details of the package passed as "cItem". For now only the title bar with its name.
 */
public class PersonalOrderDetailsAct extends AppCompatActivity {

    private HomeVideoBean item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_order_details_activity);
        item = (HomeVideoBean) getIntent().getSerializableExtra("cItem");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(item.getKcname());
    }
}
