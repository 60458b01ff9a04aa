/*
 * A centred XPopup dialog whose text comes from a PopViewBean. onCreate fills the title, the
 * optional message and the button labels, then wires both buttons to dismiss the popup and report
 * to the listener.
 */
package com.gardenia.eduol.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.other.PopViewBean;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 通用提示框：标题、可选的内容，确定按钮和可隐藏的取消按钮，文字取自 PopViewBean
 */
public class DefaultDialog extends CenterPopupView {

    private PopViewBean popViewBean;
    private DefaultDialogListener listener;

    /**
     * onConfirm follows the confirm button and onCancel the cancel button; nothing is reported
     * when the popup is closed any other way.
     */
    public interface DefaultDialogListener {
        void onConfirm();

        void onCancel();
    }

    public DefaultDialog(Context context, PopViewBean popViewBean, DefaultDialogListener listener) {
        super(context);
        this.popViewBean = popViewBean;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.default_dialog;
    }

    /**
     * A button whose name is not set keeps the layout's text ("确定" / "取消"). Either button
     * dismisses the popup, then tells the listener.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = (TextView) findViewById(R.id.default_dialog_title);
        TextView messageView = (TextView) findViewById(R.id.default_dialog_message);
        TextView btnYes = (TextView) findViewById(R.id.default_dialog_btn_yes);
        TextView btnNo = (TextView) findViewById(R.id.default_dialog_btn_no);

        titleView.setText(popViewBean.getTitle());
        // A null or empty message hides its view, so the dialog shows only the title and buttons.
        if (TextUtils.isEmpty(popViewBean.getMessage())) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(popViewBean.getMessage());
        }
        if (popViewBean.getBtnYesName() != null) {
            btnYes.setText(popViewBean.getBtnYesName());
        }
        if (popViewBean.getBtnNoName() != null) {
            btnNo.setText(popViewBean.getBtnNoName());
        }
        // The cancel button is hidden unless the bean asks for it; its label is set either way.
        btnNo.setVisibility(popViewBean.isShowBtnNo() ? View.VISIBLE : View.GONE);

        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog then just closes.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
