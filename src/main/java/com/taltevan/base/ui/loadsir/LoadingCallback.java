/*
 * LoadSir loading state that shows the loadsir_loading layout.
 */
package com.taltevan.base.ui.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 加载界面
 */
public class LoadingCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_loading;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning true consumes the click, so the reload listener is not called while this state
        // shows.
        return true;
    }
}
