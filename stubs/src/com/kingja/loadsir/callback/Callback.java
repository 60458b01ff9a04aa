// Stand-in for LoadSir: one load state (loading, empty, error ...) shown in place of a target view.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    /**
     * Layout resource of this state's view.
     */
    protected abstract int onCreateView();

    /**
     * Called when the state's view is tapped; returning true keeps the reload listener from running.
     */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /**
     * Inflates this state's view; a tap on it goes to onReloadEvent and then, unless consumed, to the listener.
     */
    public final View createView(final Context context, ViewGroup parent, final OnReloadListener listener) {
        View view = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onReloadEvent(context, v) && listener != null) {
                    listener.onReload(v);
                }
            }
        });
        return view;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
