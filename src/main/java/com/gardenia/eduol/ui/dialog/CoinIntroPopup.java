/*
 * Shows a full-screen, centered popup with a styled message and two buttons: one only dismisses
 * it, the other dismisses it and, when a user is cached, opens SelectCourseCenterAct. The class
 * extends PopupWindow but displays a separate inner PopupWindow built in the constructor.
 * showAsDropDown is the call that makes that inner window appear, so callers use it rather than
 * the other inherited show methods.
 */
package com.gardenia.eduol.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.ui.activity.home.SelectCourseCenterAct;
import com.gardenia.eduol.util.cache.AppCacheHelper;

/**
 * 学考币使用说明对话框
 *
 */
public class CoinIntroPopup extends PopupWindow {

    /**
     * The inner window that is actually shown. Both click listeners read this field when clicked,
     * so assigning it after they are attached still works.
     */
    PopupWindow contentPopup;
    TextView messageView;
    TextView closeButton;
    TextView courseButton;
    public Context context;

    public CoinIntroPopup(Context context) {
        super(context);
        this.context = context;
        View contentView = View.inflate(context, R.layout.user_xkb_ppw, null);
        messageView = (TextView) contentView.findViewById(R.id.bxkb_alltxt);
        courseButton = (TextView) contentView.findViewById(R.id.bxkb_btncourse);
        closeButton = (TextView) contentView.findViewById(R.id.index_allwlclose);
        // Html.fromHtml turns the br tag into a line break and renders the big/font part larger
        // and in white.
        messageView.setText(Html.fromHtml("亲在购买课程时使用学考币<br/>直接当<big><font color=\"#ffffff\">现金兑换抵扣差价、预约直播</font></big>哦！"));
        courseButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPopup.dismiss();
                        // With no cached user the button only dismisses the popup.
                        if (AppCacheHelper.getInstance().getUser() != null) {
                            CoinIntroPopup.this.context.startActivity(new Intent(CoinIntroPopup.this.context, SelectCourseCenterAct.class));
                        }
                    }
                }
        );

        closeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentPopup.dismiss();
                    }
                }
        );
        contentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentPopup.setAnimationStyle(R.style.PopXkb);
        // A non-null background lets the inner window handle touches outside its content.
        contentPopup.setBackgroundDrawable(new BitmapDrawable());
    }


    public void onViewClick(View v) {

    }

    /**
     * 重新继承并重写了showAsDropDown方法
     */
    @Override
    public void showAsDropDown(View parent) {
        // The window is centered with zero offsets, so the anchor view only supplies the window to
        // attach to, not a position.
        contentPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // 设置允许在外点击消失
        contentPopup.setOutsideTouchable(true);
        // 设置可以点击
        contentPopup.setTouchable(true);
        // 更新状态
        contentPopup.update();

    }

}
