/*
 * Shows a full-screen instructions popup through an inner PopupWindow that this object wraps. The
 * constructor builds the window, wires the backdrop and the button to close it, and sets a dismiss
 * listener that forwards to the optional DismissCallback. show optionally relabels the button and
 * centres the window on the anchor's window.
 */
package com.gardenia.eduol.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardenia.eduol.R;

public class LearningInstructionsPopup extends PopupWindow {
    Context context;

    TextView noButton;

    RelativeLayout backgroundLayout;

    PopupWindow popupWindow;

    DismissCallback callback;

    public LearningInstructionsPopup(Context context,DismissCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        View view = View.inflate(context, R.layout.learning_instructions_ppw,null);
        popupWindow =  new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopXkb);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The callback may be null, in which case closing reports nothing.
                if (LearningInstructionsPopup.this.callback!=null){
                    LearningInstructionsPopup.this.callback.onDismissed();
                }
            }
        });

        noButton = (TextView) view.findViewById(R.id.popgg_btn_No);
        backgroundLayout = (RelativeLayout)view.findViewById(R.id.main_loading_totallay);
        backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_transparent));
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the call when the window is not showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void show(View view, String btn) {
        // A null or empty label keeps the current text, and a label set here stays for later
        // shows.
        if (!TextUtils.isEmpty(btn)){
            noButton.setText(btn);
        }
        popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
        // These flags are set after showing; update() applies them to the window already on
        // screen.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }

    public interface DismissCallback{
        void onDismissed();
    }
}
