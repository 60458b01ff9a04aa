/*
 * Builds a Dialog around a layout chosen through Builder. The builder inflates the content view,
 * lets callers change views inside it by id, and collects size, theme and cancel settings; build
 * picks a constructor by whether a theme was set. The dialog copies these values and applies them
 * only in onCreate, where it sets the content, the cancel behaviour and a centred window of the
 * chosen size. Every view setter looks views up in the inflated content, so setContentLayout must
 * be called before any of them.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardenia.eduol.util.view.DensityUtils;

/**
 * @api 自定义的万能dialog弹窗(dialog样式需自设，可设置样式的公共属性包括：内容、背景、文字大小颜色，内边距，外边距等，若需要其他地方动态设置属性在Builder中添加对应set方法即可)
 */
public class CustomDialog extends Dialog {

    private Context context;

    private int width;

    private int height;

    private boolean cancelable;

    private View contentView;

    /**
     * Only build() calls the constructors; this one passes the chosen theme, the other uses the
     * default theme.
     */
    private CustomDialog(Builder builder, int style) {
        super(builder.context, style);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
    }

    private CustomDialog(Builder builder) {
        super(builder.context);
        this.context = builder.context;
        this.height = builder.height;
        this.width = builder.width;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // The flag covers both the back key and a touch outside.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        Window window = getWindow();                    //得到Dialog所在的窗体（window）
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;                //设置居中显示
        // Values are raw pixels; WRAP_CONTENT is used when no size was set.
        params.height = height;                         //设置最终尺寸
        params.width = width;
        window.setAttributes(params);                   //window的参数同步到屏幕上去
    }

    public static final class Builder {

        /**
         * -1 means no theme was chosen; build then uses the constructor without a style.
         */
        private int themeResId = -1;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        /**
         * Defaults to false, so unless set the dialog ignores both the back key and outside
         * touches.
         */
        private boolean cancelable;
        private Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentLayout(int resId){
            // Inflated without a parent, so the root's XML layout size is not applied here; the
            // window size comes from width and height.
            contentView = LayoutInflater.from(context).inflate(resId,null);
            return this;
        }

        /**
         * Same as setHeightPx: the value goes into the window params as pixels or a constant such
         * as WRAP_CONTENT.
         */
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * Converted through DensityUtils.dp2px when called, not when the dialog is shown.
         */
        public Builder setHeightDp(int dp) {
            this.height = DensityUtils.dp2px(dp);
            return this;
        }

        public Builder setWidthDp(int dp) {
            this.width = DensityUtils.dp2px(dp);
            return this;
        }

        public Builder setHeightPx(int px) {
            this.height = px;
            return this;
        }

        public Builder setWidthPx(int px) {
            this.width = px;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setViewOnClickListener(int viewId,View.OnClickListener listener){
            // This and the setters below throw if setContentLayout was not called first or the id
            // is missing from the layout.
            View view = contentView.findViewById(viewId);
            view.setOnClickListener(listener);
            return this;
        }

        public Builder setText(int viewId, String text) {
            TextView tv = (TextView) contentView.findViewById(viewId);
            tv.setText(text);
            return this;
        }

        public Builder setTextColor(int viewId, int color) {
            TextView tv = (TextView) contentView.findViewById(viewId);
            tv.setTextColor(color);
            return this;
        }

        public Builder setTextSize(int viewId, float sizeSp) {
            TextView tv = (TextView) contentView.findViewById(viewId);
            tv.setTextSize(sizeSp);//单位sp
            return this;
        }

        public Builder setPadding(int viewId, int left, int top, int right, int bottom){
            View view = contentView.findViewById(viewId);
            view.setPadding(left,top,right,bottom);
            return this;
        }

        public Builder setImageDrawable(int viewId, Drawable drawable) {
            ImageView iv = (ImageView) contentView.findViewById(viewId);
            iv.setImageDrawable(drawable);
            return this;
        }

        public Builder setMargins(int viewId, int left, int top, int right, int bottom){
            // The view's parent must supply MarginLayoutParams or the cast fails; the params
            // object is changed in place, with values in pixels.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.findViewById(viewId).getLayoutParams();
            params.setMargins(left,top,right,bottom);
            return this;
        }

        public Builder setViewVisibility(int viewId, int Visibility) {
            View view = contentView.findViewById(viewId);
            view.setVisibility(Visibility);
            return this;
        }

        public Builder setViewBackground(int viewId, Drawable drawable) {
            View view = contentView.findViewById(viewId);
            view.setBackground(drawable);
            return this;
        }

        public CustomDialog build() {
            // With the default -1 the one-argument constructor is used.
            if (themeResId != -1) {
                return new CustomDialog(this, themeResId);
            } else {
                return new CustomDialog(this);
            }
        }
    }
}
