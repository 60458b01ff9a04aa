/*
 * Steers a WebView's navigation: when a page finishes loading, the supplied loading layout is
 * hidden, and every link the page tries to open is routed through shouldOverrideUrlLoading. Links
 * starting with one of three fixed prefixes, or with the weixin: scheme, are handed to the system
 * as ACTION_VIEW intents, other http links load in the same WebView, and anything else is dropped.
 */
package com.gardenia.eduol.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.gardenia.eduol.entity.event.MessageEvent;
import com.gardenia.eduol.util.common.CommonUtils;

import org.greenrobot.eventbus.EventBus;

public class AppUrlWebViewClient extends WebViewClient {
    private Activity activity;
    private RelativeLayout loadingLayout;

    public AppUrlWebViewClient(Activity activity, RelativeLayout loadingLayout) {
        this.activity = activity;
        this.loadingLayout = loadingLayout;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Assumes the layout given to the constructor is non-null; it is hidden after every
        // finished page, including pages loaded by the last branch below.
        loadingLayout.setVisibility(View.GONE);
        super.onPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://a.app.qq.com/o/simple.jsp") || url.startsWith("https://" +
                "a.app.qq" +
                ".com/o/simple.jsp")) {
            Uri  uri    = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (activity != null && activity.getApplication() != null) {
                activity.startActivity(intent);
            }
        } else if (url.startsWith("http://m.learnsite.example/yx_downLoad.html")) {
            Uri  uri    = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (activity != null && activity.getApplication() != null) {
                activity.startActivity(intent);
            }
        } else if (url.startsWith("weixin:")) {
            //判断微信是否安装
            if (CommonUtils.isWechatInstalled(activity)) {
                Uri  uri    = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (activity != null && activity.getApplication() != null) {
                    activity.startActivity(intent);
                    // The refresh event is posted only after the intent starts; if the install
                    // check fails, the link is ignored.
                    EventBus.getDefault().post(new MessageEvent(AppConstants.refreshEventType));
                }
            }

        } else if (url.startsWith("http") || url.startsWith("https")) {
            /**
             * 加载的url
             */
            view.loadUrl(url);
        }

        // Returning true for every URL tells WebView not to load it itself, so a link matching no
        // branch, such as a mailto: link, does nothing.
        return true;

    }
}
