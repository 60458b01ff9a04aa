/*
 * Starts third-party SDKs with the application context: JPush, the Tencent X5 web core, Umeng, and
 * the WeChat and QQ app credentials for Umeng's social PlatformConfig. It reads
 * BaseApplication.getAppContext, so that context must be available when it is called.
 */
package com.gardenia.eduol.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.gardenia.eduol.base.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class SdkInitializer {

    // WeChat
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    // QQ
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static void initSdks() {
        Context context = BaseApplication.getAppContext();

        // 集成极光推送
        JPushInterface.init(context);

        // 初始化腾讯X5内核
        QbSdk.setDownloadWithoutWifi(true);
        // X5 may also download its core over mobile data. Both init callbacks are empty, so
        // nothing acts on the result.
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
            }
        });

        // UM 相关
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        PlatformConfig.setWeixin(WX_APP_ID, WX_APP_SECRET);
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
    }
}
