/*
 * Static helper that shows toasts with a custom text layout at a configurable position, from any
 * thread. Each show method ends in show, which posts work to the main-thread handler. That work
 * cancels the current toast, builds a new one with the cached or a freshly inflated TextView, and
 * applies the shared gravity and offsets. The class reads the application context from
 * BaseApplication2 while it loads, so it must not be used before that application's onCreate.
 */
package com.taltevan.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taltevan.base.R;

import java.lang.ref.WeakReference;

/**
 * 自定义布局的Toast
 */
public final class ToastUtils2 {

    /**
     * Bound to the main looper, so toasts can be requested from background threads.
     */
    private static final Handler handler;

    private static Toast toast;
    /**
     * -1 means nothing is cached yet. The cached view is reused only when the requested layout id
     * matches this value.
     */
    private static int cachedLayoutId = -1;
    /**
     * Held weakly so that the cached view can be collected once no toast uses it; it is then
     * inflated again.
     */
    private static WeakReference<TextView> cachedViewRef;

    private static int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private static int xOffset = 0;
    /**
     * 64dp converted to pixels and rounded to the nearest value: density 1.5 gives 96.5, truncated
     * to 96. It is evaluated when the class loads, so the application context must already be set.
     */
    private static int yOffset = (int) (64 * com.taltevan.base.common.BaseApplication2.getAppContext().getResources().getDisplayMetrics().density + 0.5);

    private ToastUtils2() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    static {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Set the position of toast.
     */
    public static void setPosition(int gravity, int xOffset, int yOffset) {
        // Affects only toasts shown after this call, because the position is applied when each new
        // toast is built.
        ToastUtils2.gravity = gravity;
        ToastUtils2.xOffset = xOffset;
        ToastUtils2.yOffset = yOffset;
    }

    public static void showShort(@NonNull final CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes final int resId) {
        showResId(resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes final int resId, final Object... args) {
        showFormattedResId(resId, Toast.LENGTH_SHORT, args);
    }

    public static void showShort(final String format, final Object... args) {
        showFormatted(format, Toast.LENGTH_SHORT, args);
    }

    public static void showLong(@NonNull final CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes final int resId) {
        showResId(resId, Toast.LENGTH_LONG);
    }

    public static void showLong(@StringRes final int resId, final Object... args) {
        showFormattedResId(resId, Toast.LENGTH_LONG, args);
    }

    public static void showLong(final String format, final Object... args) {
        showFormatted(format, Toast.LENGTH_LONG, args);
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private static void showResId(@StringRes final int resId, final int duration) {
        show(com.taltevan.base.common.BaseApplication2.getAppContext().getResources().getText(resId).toString(), duration);
    }

    private static void showFormattedResId(@StringRes final int resId, final int duration, final Object... args) {
        show(String.format(com.taltevan.base.common.BaseApplication2.getAppContext().getResources().getString(resId), args), duration);
    }

    private static void showFormatted(final String format, final int duration, final Object... args) {
        show(String.format(format, args), duration);
    }

    private static void show(final CharSequence sequence, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first replaces an on-screen toast instead of queueing behind it.
                // Running this on the handler keeps all toast state on the main thread.
                cancel();
                toast = Toast.makeText(com.taltevan.base.common.BaseApplication2.getAppContext(), sequence, duration);
                toast.setView(ToastUtils2.getToastView(sequence,R.layout.toast_layout));
                applyPosition();
                toast.show();
            }
        });
    }

    private static void showView(final View view, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancel();
                toast = new Toast(com.taltevan.base.common.BaseApplication2.getAppContext());
                toast.setView(view);
                toast.setDuration(duration);
                applyPosition();
                toast.show();
            }
        });
    }

    private static void applyPosition() {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    private static TextView getToastView(CharSequence sequence,@LayoutRes int layout) {
        // A live cached view for the same layout only gets its text updated. Otherwise a new view
        // is inflated and cached.
        if (cachedLayoutId == layout && cachedViewRef != null) {
            TextView cachedView = cachedViewRef.get();
            if (cachedView != null) {
                cachedView.setText(sequence);
                return cachedView;
            }
        }
        LayoutInflater inflate = (LayoutInflater) com.taltevan.base.common.BaseApplication2.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated root is cast to TextView, so the layout's root element must be a TextView.
        TextView toastView = (TextView) inflate.inflate(layout, null);
        toastView.setText(sequence);
        cachedViewRef = new WeakReference<>(toastView);
        cachedLayoutId = layout;
        return toastView;
    }
}
