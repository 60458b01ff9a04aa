package com.gardenia.eduol.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * Web page at "Url" titled "Title"; WechatPopup sends "wechat" as "true". For now only the title
 * bar.
 */
public class BaseWebViewActivity extends AppCompatActivity {

    private String url;
    private String wechat;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_web_view_activity);
        url = getIntent().getStringExtra("Url");
        wechat = getIntent().getStringExtra("wechat");
        title = getIntent().getStringExtra("Title");
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.act_title)).setText(title);
    }
}
