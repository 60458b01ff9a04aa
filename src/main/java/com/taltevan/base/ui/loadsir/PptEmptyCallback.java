/*
 * LoadSir empty state that supplies the loadsir_ppt_empty layout and nothing more.
 */
package com.taltevan.base.ui.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * PPT空视图
 */
public class PptEmptyCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.loadsir_ppt_empty;
    }
}
