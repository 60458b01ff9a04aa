/*
 * LoadSir network failure state that shows loadsir_network_error and keeps the base reload
 * behaviour.
 */
package com.taltevan.base.ui.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 网络错误状态
 * Description：NetworkErrorCallback
 */
public class NetworkErrorCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.loadsir_network_error;
    }
}
