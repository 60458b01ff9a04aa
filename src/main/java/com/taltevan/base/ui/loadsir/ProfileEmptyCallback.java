/*
 * LoadSir empty state for profile data that shows the loadsir_profile_empty layout.
 */
package com.taltevan.base.ui.loadsir;

import android.content.Context;
import android.view.View;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 资料空数据状态
 */
public class ProfileEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_profile_empty;
    }

    @Override
    protected boolean onReloadEvent(Context context, View view) {
        // Returning false passes the click on to the LoadSir reload listener, so the caller can
        // retry.
        return false;
    }
}
