package com.taltevan.base.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltevan.base.utils.ActivityRegistry;
import com.taltevan.base.utils.ToastUtils2;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected Context mContext;
    protected P mPresenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getResViewId());
        unbinder = ButterKnife.bind(this);
        mPresenter = getPresenter();
        ActivityRegistry.getInstance().addActivity(this);
        initData(savedInstanceState);
    }

    public void showToast(String msg) {
        ToastUtils2.showShort(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ActivityRegistry.getInstance().removeActivity(this);
    }

    protected abstract P getPresenter();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getResViewId();
}
