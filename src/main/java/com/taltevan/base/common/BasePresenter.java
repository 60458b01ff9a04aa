package com.taltevan.base.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base presenter holding a view, a model created by the subclass, and the RxJava subscriptions it
 * starts. attachView sets the view, creates the model and derives a context from the view.
 * detachView drops the view and disposes every subscription that was collected.
 */
public abstract class BasePresenter<M extends BaseModel, V extends BaseView> {

    protected V view;
    protected M model;
    protected CompositeDisposable compositeDisposable;
    protected Context context;

    /**
     * 绑定View层
     *
     * @param view
     */
    protected void attachView(V view) {
        this.view = view;
        this.model = createModel();
        this.initContext(view);
    }

    private void initContext(V view) {
        // A view that is not an activity is cast to a support Fragment, and other BaseView types
        // fail here. A fragment that has no activity yields a null context.
        if (view instanceof Activity) {
            this.context = (Activity) view;
        } else {
            this.context = ((Fragment)view).getActivity();
        }
    }

    protected abstract M createModel();


    /**
     * 添加Disposable对象
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * 解绑View层并清除Disposables
     */
    public void detachView() {
        if (view != null) {
            view = null;
        }
        clearDisposables();
    }

    /**
     * 清除Disposables
     */
    protected void clearDisposables() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            // Once disposed, the container disposes anything added to it later, and addDisposable
            // does not replace it.
            compositeDisposable.dispose();
        }
    }
}
