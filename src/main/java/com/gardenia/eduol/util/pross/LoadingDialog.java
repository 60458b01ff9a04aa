/*
 * Shows a title-less dialog with a transparent window around a spinner layout and an optional
 * message; callers show and dismiss it like any Dialog.
 */
package com.gardenia.eduol.util.pross;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * 加载中对话框：转圈和可选的提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        this(activity, null);
    }

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        // The window only accepts requestWindowFeature before content is set, so this must stay
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        TextView messageView = (TextView) findViewById(R.id.loading_dialog_message);
        // A null or empty message hides the text view with GONE, so it takes no space beside the
        // spinner.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
    }
}
