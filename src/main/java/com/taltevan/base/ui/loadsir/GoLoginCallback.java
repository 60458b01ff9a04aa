/*
 * LoadSir state that supplies the go_login_callback layout and adds no other behaviour.
 */
package com.taltevan.base.ui.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.taltevan.base.R;

/**
 * 去登录界面
 */
public class GoLoginCallback extends Callback {
    @Override
    protected int onCreateView() {
        return R.layout.go_login_callback;
    }
}
