/*
 * LoadSir error state that inflates loadsir_error. When its reload event fires, it writes the
 * stored message into tv_error_text and returns false, so the LoadSir reload listener still runs.
 */
package com.taltevan.base.ui.loadsir;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 请求错误状态
 */
public class ErrorCallback extends Callback {

    private String mErrorToast;

    public ErrorCallback(String errorToast) {
        // A null or empty message is stored as an empty string, which leaves the text view blank.
        mErrorToast = TextUtils.isEmpty(errorToast) ? "" : errorToast;
    }

    public ErrorCallback() {
        mErrorToast = "数据获取失败，点击重试";
    }

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_error;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        TextView tvErrorToast = view.findViewById(R.id.tv_error_text);
        tvErrorToast.setText(mErrorToast);
        return false;
    }
}
