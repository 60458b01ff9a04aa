/*
 * Shows an alert dialog with a title, an optional content line, a confirm button and an optional
 * cancel button. Text and the cancel flag can be set before or after the dialog is created. Each
 * setter stores its value in a field and writes it to the view only once onCreate has found the
 * views, and onCreate replays every stored value through the same setters. Both buttons report to
 * onClick, which hands the dialog to the matching listener or, with none set, cancels or dismisses
 * it.
 */
package com.gardenia.eduol.widget.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * 提示弹窗：标题、可选的内容，确认按钮和可选的取消按钮
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirmButton;
    private Button mCancelButton;

    private CharSequence mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private boolean mShowCancel;
    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
        // The back key may cancel the dialog, but a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android throws when a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sweet_alert_dialog);
        mTitleTextView = (TextView) findViewById(R.id.sweet_alert_title);
        mContentTextView = (TextView) findViewById(R.id.sweet_alert_content);
        mConfirmButton = (Button) findViewById(R.id.sweet_alert_confirm);
        mCancelButton = (Button) findViewById(R.id.sweet_alert_cancel);
        mConfirmButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // The views exist only from here on, so values set before show are pushed into them now; a
        // null title, confirm text or cancel text leaves the layout's own text in place.
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        showCancelButton(mShowCancel);
    }

    public SweetAlertDialog setTitleText(CharSequence text) {
        mTitleText = text;
        // Before onCreate the view is null, so only the field is kept; a null title keeps the
        // current text rather than clearing it.
        if (mTitleTextView != null && mTitleText != null) {
            mTitleTextView.setText(mTitleText);
        }
        return this;
    }

    /**
     * 内容为空时不显示内容行
     */
    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            if (mContentText != null && mContentText.length() > 0) {
                mContentTextView.setText(mContentText);
                mContentTextView.setVisibility(View.VISIBLE);
            } else {
                mContentTextView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        if (mCancelButton != null && mCancelText != null) {
            mCancelButton.setText(mCancelText);
        }
        return this;
    }

    /**
     * 取消按钮默认不显示
     */
    public SweetAlertDialog showCancelButton(boolean isShow) {
        mShowCancel = isShow;
        if (mCancelButton != null) {
            // GONE rather than INVISIBLE, so the hidden button takes up no room.
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null && mConfirmText != null) {
            mConfirmButton.setText(mConfirmText);
        }
        return this;
    }

    /**
     * Without a listener the cancel button cancels the dialog.
     */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        return this;
    }

    /**
     * Without a listener the confirm button dismisses the dialog.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        if (v.getId() == R.id.sweet_alert_cancel) {
            if (mCancelClickListener != null) {
                // A listener replaces the default close, so it must call dismiss or cancel itself
                // if the dialog should go away.
                mCancelClickListener.onClick(this);
            } else {
                // cancel() also runs any OnCancelListener before dismissing, while the confirm
                // path below only dismisses.
                cancel();
            }
        } else if (v.getId() == R.id.sweet_alert_confirm) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
