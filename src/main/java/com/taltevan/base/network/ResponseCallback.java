package com.taltevan.base.network;

import io.reactivex.subscribers.DisposableSubscriber;

import retrofit2.HttpException;

/**
 * 统一处理接口结果的订阅者
 */
public abstract class ResponseCallback<T> extends DisposableSubscriber<T> {

    /**
     * Status used when the failure carries none (a connection error, or a status that is not a
     * number).
     */
    private static final int UNKNOWN_CODE = -1;

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * RxUtils reports a failed status as a plain Exception whose message is "msg|status"; anything
     * else (no connection, HTTP error, unreadable body) is a network error.
     */
    @Override
    public void onError(Throwable e) {
        String message = e.getMessage();
        if (e.getClass() == Exception.class && message != null && message.contains("|")) {
            int index = message.lastIndexOf('|');
            int code;
            try {
                code = Integer.parseInt(message.substring(index + 1).trim());
            } catch (NumberFormatException ex) {
                code = UNKNOWN_CODE;
            }
            onFailure(message.substring(0, index), code, false);
        } else if (e instanceof HttpException) {
            onFailure(message, ((HttpException) e).code(), true);
        } else {
            onFailure(message, UNKNOWN_CODE, true);
        }
    }

    @Override
    public void onComplete() {
    }

    protected abstract void onSuccess(T data);

    /**
     * @param msg        提示信息
     * @param code       接口状态码（2000 表示没有数据），或 HTTP 状态码
     * @param isNetError 是否为网络错误
     */
    protected void onFailure(String msg, int code, boolean isNetError) {
    }
}
