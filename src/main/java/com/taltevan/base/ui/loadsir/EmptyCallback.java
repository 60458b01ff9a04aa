/*
 * LoadSir empty-data state that supplies the loadsir_empty layout and keeps the base reload
 * behaviour.
 */
package com.taltevan.base.ui.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 空数据状态
 * Description：EmptyCallback
 */
public class EmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_empty;
    }
}
