/*
 * Base for activities that use a presenter. onCreate sets the layout from getResViewId, binds
 * views with ButterKnife, takes the presenter from getPresenter and adds the activity to the
 * shared registry. Only then does it call initData, so subclasses can use their views and
 * presenter there. onDestroy undoes the binding, detaches the presenter and removes the activity
 * from the registry. Static helpers wrap a section view in a LoadSir service and switch it between
 * loading, empty, error and content states.
 */
package com.taltevan.base.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.taltevan.base.ui.loadsir.EmptyCallback;
import com.taltevan.base.ui.loadsir.ErrorCallback;
import com.taltevan.base.ui.loadsir.LoadingCallback;
import com.taltevan.base.utils.ActivityRegistry;
import com.taltevan.base.utils.ToastUtils2;

import java.util.List;

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /** Status of an answer with no data. */
    public static final int NO_DATA = 2000;

    protected Context mContext;
    protected P mPresenter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getResViewId());
        // Needs the layout set just above, since ButterKnife looks up the views in it.
        unbinder = ButterKnife.bind(this);
        mPresenter = getPresenter();
        ActivityRegistry.getInstance().addActivity(this);
        initData(savedInstanceState);
    }

    public void showToast(String msg) {
        ToastUtils2.showShort(msg);
    }

    /** Wraps a section's view (LoadSir); tapping its empty or error state shows loading and loads it again. */
    public static LoadService register(View view, Runnable load) {
        // A one-element array lets the retry lambda reach the service that register returns; the
        // slot is filled before any tap can arrive.
        LoadService[] service = new LoadService[1];
        service[0] = LoadSir.getDefault().register(view, v -> {
            service[0].showCallback(LoadingCallback.class);
            load.run();
        });
        return service[0];
    }

    /** Empty (status 2000) or error state in the section's place. */
    public static void showFailure(LoadService service, int statusCode) {
        // For example, status 2000 shows the empty state, and any other code, such as 500, shows
        // the error state.
        service.showCallback(statusCode == NO_DATA ? EmptyCallback.class : ErrorCallback.class);
    }

    /** The section's list, or its empty state. */
    public static void showList(LoadService service, List<?> list) {
        // A null list counts as empty.
        if (list == null || list.isEmpty()) {
            service.showCallback(EmptyCallback.class);
        } else {
            service.showSuccess();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // mPresenter is null when getPresenter returns null, as it may for an activity without a
        // presenter.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        ActivityRegistry.getInstance().removeActivity(this);
    }

    protected abstract P getPresenter();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getResViewId();
}
