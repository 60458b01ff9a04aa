/*
 * Shows the web page named by the "Url" extra in a WebView with JavaScript on, under a title bar
 * whose back button finishes the activity. The "Title" extra, read through getPageTitle, fills the
 * bar. When that title is empty or absent, the page's own title replaces it as it arrives.
 * Subclasses can override getPageTitle to supply a different title.
 */
package com.gardenia.eduol.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.taltevan.base.common.BaseActivity;
import com.taltevan.base.common.BasePresenter;

/**
 * Web page at "Url" titled "Title" (WechatPopup also sends "wechat"): links are routed by
 * AppUrlWebViewClient, which hides the loading cover when the page has loaded. Without a title the
 * page's own title is shown.
 */
public class BaseWebViewActivity extends BaseActivity {

    protected WebView webView;
    protected TextView tvTitle;

    @Override
    protected BasePresenter getPresenter() {
        // Returns no presenter, because this screen loads its page directly in initData.
        return null;
    }

    @Override
    protected int getResViewId() {
        return R.layout.base_web_view_activity;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData(Bundle savedInstanceState) {
        findViewById(R.id.act_back).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.act_title);
        // Read once and held final so that the chrome client's callback can test it later.
        final String title = getPageTitle();
        tvTitle.setText(title);
        webView = findViewById(R.id.wv_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AppUrlWebViewClient(this, (RelativeLayout) findViewById(R.id.rl_loading)));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // With an empty or null extra, each title the page reports overwrites the bar. A
                // given title is never replaced.
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("Url"));
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra("Title");
    }
}
