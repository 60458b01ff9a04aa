/*
 * Base activity for skinnable screens. onCreate applies the skin theme before super.onCreate, sets
 * the layout from getLayoutId, binds the views and registers with EventBus. It then creates the
 * presenter, records the activity in the activity registry and finally calls initData. onDestroy
 * releases each of these again.
 */
package com.taltevan.base.common;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.taltevan.base.R;
import com.taltevan.base.utils.ActivityRegistry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.app.SkinCompatActivity;

public abstract class BaseSkinActivity<P extends BasePresenter> extends SkinCompatActivity implements BaseView {

    protected Context context;
    protected P presenter;
    private Unbinder butterKnifeUnbinder;
    protected Toast toast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so that the window and the inflated layout
        // use the skin theme.
        setTheme(R.style.SkinTheme);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(getLayoutId());
        butterKnifeUnbinder=ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            //注册EventBus
            EventBus.getDefault().register(this);
        }
        // Created after view binding and before initData, so subclasses can rely on both the views
        // and the presenter inside initData.
        presenter = createPresenter();
        //添加到Activity容器
        ActivityRegistry.getInstance().addActivity(this);
        initData(savedInstanceState);
    }

    public void showToast(String str) {
        // One Toast is created and then reused with new text, so rapid calls update the visible
        // message instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftKeyboard(){
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (butterKnifeUnbinder != null) {
            butterKnifeUnbinder.unbind();
        }
        if (presenter != null) {
            presenter.detachView();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //删除在Activity容器中的对象
        ActivityRegistry.getInstance().removeActivity(this);
    }

    /**
     * 由子类实现的控件初始化
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    /**
     * Empty main-thread subscriber. onCreate registers every subclass with EventBus, and EventBus
     * rejects a class without a subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(String msg) {

    }

    protected abstract int getLayoutId();

    protected abstract P createPresenter();
}
