/*
 * Base fragment that defers data loading until its view exists and it is visible to the user.
 * onCreateView inflates the layout only once, registers with EventBus and obtains the presenter.
 * onViewCreated binds the views and calls finishCreateView. lazyLoad then runs once, from
 * whichever of onViewCreated or setUserVisibleHint first sees both isPrepared and isVisible true.
 * onDestroyView undoes the binding, the EventBus registration and the presenter's attachment,
 * while onAttach and onDetach keep the host activity in mContext.
 */
package com.taltevan.base.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kingja.loadsir.core.LoadService;
import com.taltevan.base.utils.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实现Fragment懒加载的基类
 */
public abstract class BaseLazyFragment<P extends BasePresenter> extends Fragment implements BaseView {
    //Fragment的View加载完毕的标记
    protected boolean isPrepared = false;
    //Fragment对用户可见的标记
    protected boolean isVisible=false;
    /**
     * Set after the first lazyLoad and never reset, so lazyLoad runs at most once per fragment
     * instance, even when the view is recreated.
     */
    private boolean isDataAdd=false;

    protected Activity mContext;
    protected P mPresenter;
    private Unbinder bind;

    protected View parentView;

    //专属标题
    private String title;
    private int iconId;

    //第一次加载
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // parentView is kept after onDestroyView, so a recreated view reuses the same hierarchy
        // instead of inflating it again.
        if (parentView == null) {
            parentView = inflater.inflate(getLayoutResId(), container, false);
            isPrepared=true;
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mPresenter = getPresenter();

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind = ButterKnife.bind(this, view);

        // finishCreateView runs every time the view is created. lazyLoad runs here only if the
        // fragment is already visible and has not loaded yet; otherwise setUserVisibleHint
        // triggers it later.
        if (isPrepared) {
            finishCreateView(savedInstanceState);
            if (isVisible && !isDataAdd) {
                //开启懒加载
                lazyLoad();
                isDataAdd = true;
            }

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Covers a fragment that becomes visible after onViewCreated has run. A visibility change
        // before the view is prepared only records the flag.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;
        if (isVisible && isPrepared && !isDataAdd) {
            lazyLoad();
            isDataAdd=true;
        }
    }

    public void showToast(String msg) {
        ToastUtils2.showShort(msg);

    }

    /**
     * Prefers the attached activity, then falls back to getActivity, and returns null when neither
     * is available.
     */
    public Context getApplicationContext() {
        if (mContext == null) {
            if (getActivity()==null) {
                return null;
            }else {
                return getActivity().getApplicationContext();
            }
        }else {
            return mContext.getApplicationContext();
        }
    }

    protected void hideSoftKeyboard() {
        // Hides the keyboard only when some view holds focus. mContext must be non-null, so call
        // this between onAttach and onDetach.
        if (mContext.getCurrentFocus() != null) {
            ((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mContext.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bind != null) {
            bind.unbind();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
    public abstract void finishCreateView(Bundle state);

    @LayoutRes public abstract int getLayoutResId();

    protected abstract P getPresenter();

    protected void lazyLoad(){
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * Main-thread subscriber that subclasses override. onCreateView registers every fragment with
     * EventBus, and EventBus rejects a class that has no subscriber method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String msg) {//此方法专门用于子类重写接受事件
    }

    /**
     * Ends both the load-more and the refresh state, so the spinner stops whichever one was
     * running. A null layout is ignored.
     */
    protected void finishRefreshOrLoadMore(SmartRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    /** A vertical list in the fragment's scrolling page. */
    protected RecyclerView list(int id) {
        // parentView must already be inflated. Nested scrolling is turned off so the list scrolls
        // together with the enclosing page.
        RecyclerView list = parentView.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setNestedScrollingEnabled(false);
        return list;
    }

    /** Wraps a section's view (BaseActivity.register). */
    protected LoadService register(int id, Runnable load) {
        // The id must name a view inside parentView, so call this only after onCreateView.
        return BaseActivity.register(parentView.findViewById(id), load);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
