/*
 * Shows a full-screen renewal prompt for one order. The constructor fills the title with the
 * course name and remaining days, loads the picture, then wires three controls. The left button
 * calls RebuyCallback.onRebuyClick when a callback was given and then closes; the right button and
 * the close icon only close. showPopup centres the prompt and keeps outside touches from
 * dismissing it.
 */
package com.gardenia.eduol.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardenia.eduol.R;
import com.gardenia.eduol.entity.course.OrderDetial;
import com.gardenia.eduol.util.img.ImageLoaderUtils;
import com.gardenia.eduol.util.view.ColorFilterTouchListener;

public class RebuyCoursePopup {
    PopupWindow popupWindow;
    Context context;
    TextView titleView;
    ImageView courseImage;
    TextView leftButton;
    TextView rightButton;
    ImageView closeButton;
    OrderDetial orderDetail;
    RebuyCallback callback;

    public RebuyCoursePopup(Context context, OrderDetial orderDetail, RebuyCallback callback) {
        this.context = context;
        this.orderDetail = orderDetail;
        this.callback = callback;
        View contentView = View.inflate(context, R.layout.rebuy_course_pop, null);
        // 设置标题
        titleView = (TextView) contentView.findViewById(R.id.rebuy_title_tv);
        courseImage = (ImageView) contentView.findViewById(R.id.rebuy_course_img);
        // This runs after titleView and courseImage are found, because bindOrder writes into both;
        // a null order leaves them as inflated.
        bindOrder(orderDetail);
        // 左按钮
        leftButton = (TextView) contentView.findViewById(R.id.rebuy_btn_left);
        // 右按钮
        rightButton = (TextView) contentView.findViewById(R.id.rebuy_btn_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, and with a null callback this button only
                // closes.
                if (null != callback) {
                    callback.onRebuyClick();
                }
                dismissPopup();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        closeButton = (ImageView) contentView.findViewById(R.id.rebuy_colse_iv);
        closeButton.setOnTouchListener(new ColorFilterTouchListener(R.color.zt_select_text));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.PopXkb);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * Rebinding changes only the title and picture; the stored orderDetail field stays as the
     * constructor set it.
     */
    public void bindOrder(OrderDetial item) {
        if (item != null) {
            // 设置标题
            int days = item.getRemainDays();
            // The title joins the name, the remaining days and the fixed renewal text, and an 18
            // dp size span is applied over one character.
            SpannableString ss = new SpannableString(item.getKcname() + "" + days + "】天后到期请提前续期");
            ss.setSpan(new AbsoluteSizeSpan(18, true), ss.toString().indexOf(""), ss.toString().indexOf("") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(ss);
            ImageLoaderUtils.loadImgHostImage(courseImage, item.getPicUrl());
        }
    }

    public void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showPopup(View view) {
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // Outside touches do not dismiss it. update applies the flags set after showAtLocation.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.update();
    }


    /**
     * Fired by the left button just before the popup closes.
     */
    public interface RebuyCallback {
        void onRebuyClick();
    }
}
