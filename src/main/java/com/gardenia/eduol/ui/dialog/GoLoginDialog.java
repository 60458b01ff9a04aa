/*
 * A centred XPopup shown to signed-out users. The login button closes it and hands the stored
 * activity to AppUtils.goLogin; cancel only closes it.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.gardenia.eduol.R;
import com.gardenia.eduol.util.common.AppUtils;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 未登录提示框：“去登录”打开登录页（请求码 10）
 */
public class GoLoginDialog extends CenterPopupView {

    /**
     * Kept separately from the popup's context so that the login screen is started from this
     * activity.
     */
    private Activity activity;

    public GoLoginDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.go_login_dialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.go_login_dialog_btn_login).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the login screen opens.
                dismiss();
                AppUtils.goLogin(activity);
            }
        });
        findViewById(R.id.go_login_dialog_btn_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
