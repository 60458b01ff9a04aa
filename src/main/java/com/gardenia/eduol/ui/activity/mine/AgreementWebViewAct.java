package com.gardenia.eduol.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.home.AppNews;

/**
 * Web page at "Url". A common question sends its title as "problemTitle"; a news item sends
 * itself as "AppShare". For now only the title bar with that title.
 */
public class AgreementWebViewAct extends AppCompatActivity {

    private String url;
    private String problemTitle;
    private AppNews news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_web_view_activity);
        url = getIntent().getStringExtra("Url");
        problemTitle = getIntent().getStringExtra("problemTitle");
        news = (AppNews) getIntent().getSerializableExtra("AppShare");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(problemTitle != null ? problemTitle : news.getTitle());
    }
}
