// Stand-in for XPopup: a popup whose content sits in the middle of the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

public class CenterPopupView extends BasePopupView {

    public CenterPopupView(Context context) {
        super(context);
    }

    /**
     * Inflates the content centred, at most 86% of the screen width.
     */
    @Override
    protected void initPopupContent() {
        if (getImplLayoutId() == 0) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int margin = (int) (getResources().getDisplayMetrics().widthPixels * 0.07f);
        params.leftMargin = margin;
        params.rightMargin = margin;
        addView(content, params);
    }
}
