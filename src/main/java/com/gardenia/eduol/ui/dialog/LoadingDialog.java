/*
 * Shows a centered, themed loading dialog whose width and height are given in dp and turned into
 * pixels with the context's display density before being written into the window's layout params.
 * Callers pick a layout, layout_dialog by default, and may then call startAnimation to run the
 * frame animation behind img_progress and setMessage to fill the message text. Both methods look
 * their views up in that layout, so they depend on it holding those ids.
 */
package com.gardenia.eduol.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gardenia.eduol.R;

/**
 * 自定义加载框
 */
public class LoadingDialog extends Dialog {
    /**
     * Default size in dp used by the constructors that take no width or height; being static and
     * non-final, a change here affects every later instance.
     */
    private static int defaultWidth = 180;
    private static int defaultHeight = 180;

    public LoadingDialog(Context context, int layout) {
        this(context, defaultWidth, defaultHeight, layout);
    }

    public LoadingDialog(Context context) {
        this(context, defaultWidth, defaultHeight, R.layout.layout_dialog);
    }

    public LoadingDialog(Context context, int width, int height, int layout) {
        super(context, R.style.Theme_dialogforload);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = getDensity(context);
        // Converts dp to pixels and truncates: 180 dp at density 1.5 gives 270 px, at density 2.0
        // gives 360 px.
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Same steps as the four-argument constructor, except the caller's gravity replaces CENTER.
     */
    public LoadingDialog(Context context, int width, int height, int layout, int gravity) {
        super(context, R.style.Theme_dialogforload);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = getDensity(context);
        params.width = (int) (width * density);
        params.height = (int) (height * density);
        params.gravity = gravity;
        window.setAttributes(params);
    }

    /**
     * 启动加载动画
     */
    public void startAnimation() {
        // The cast requires img_progress to exist with an AnimationDrawable background; the null
        // check only covers a view that has no background at all.
        AnimationDrawable drawable = (AnimationDrawable) findViewById(R.id.img_progress).getBackground();
        if (drawable != null) {
            drawable.start();
        }
    }

    /**
     * 设置要显示的内容
     *
     * @param msg
     */
    public void setMessage(String msg) {
        TextView view = (TextView) findViewById(R.id.message);
        // With a layout that has no message view, this call does nothing.
        if (view != null) {
            view.setText(msg);
        }
    }

    private float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
