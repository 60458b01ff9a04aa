// Stand-in for LoadSir: the state switcher for one registered target view.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadService {

    private final Context context;
    private final View target;
    private final FrameLayout loadLayout;
    private final Map<Class<? extends Callback>, Callback> callbacks;
    private final Map<Class<? extends Callback>, View> callbackViews = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View currentView;

    LoadService(View target, Map<Class<? extends Callback>, Callback> callbacks,
                Class<? extends Callback> defaultCallback, Callback.OnReloadListener onReloadListener) {
        this.context = target.getContext();
        this.target = target;
        this.callbacks = callbacks;
        this.onReloadListener = onReloadListener;
        loadLayout = new FrameLayout(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        parent.addView(loadLayout, index, params);
        loadLayout.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (defaultCallback != null) {
            showCallback(defaultCallback);
        }
    }

    /**
     * Hides the target and shows the state's view in its place.
     */
    public void showCallback(Class<? extends Callback> callback) {
        // This stub switches on whatever thread calls it, while the library posts the switch to
        // the main thread when it is called from another thread.
        View view = obtainView(callback);
        if (currentView != view) {
            if (currentView != null) {
                loadLayout.removeView(currentView);
            }
            loadLayout.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            currentView = view;
        }
        target.setVisibility(View.GONE);
    }

    /**
     * Removes any state view and shows the target again.
     */
    public void showSuccess() {
        if (currentView != null) {
            loadLayout.removeView(currentView);
            currentView = null;
        }
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the state's view to the transport so the caller can change it (text, images).
     */
    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(context, obtainView(callback));
        return this;
    }

    private View obtainView(Class<? extends Callback> callbackClass) {
        View view = callbackViews.get(callbackClass);
        if (view == null) {
            Callback callback = callbacks.get(callbackClass);
            if (callback == null) {
                throw new IllegalArgumentException(callbackClass.getSimpleName() + " is not added to LoadSir");
            }
            view = callback.createView(context, loadLayout, onReloadListener);
            callbackViews.put(callbackClass, view);
        }
        return view;
    }
}
