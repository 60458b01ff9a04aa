/*
 * LoadSir state that only supplies the loadsir_free_empty layout as an empty view.
 */
package com.taltevan.base.ui.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 空视图
 */
public class FreeEmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.loadsir_free_empty;
    }
}
