/*
 * Converts streams of server responses into streams of their payloads. Each transformer flatMaps
 * every response through a check. The int and String variants compare the response status to an
 * expected code, and the object variant only rejects null or "". A passing response emits its
 * payload through justValue, or through emptyObservable when the payload is null; a failing one
 * becomes an error. All three chains subscribe and unsubscribe on the io scheduler and deliver
 * results on the Android main thread.
 */
package com.taltevan.base.network;

import android.text.TextUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class RxUtils {

    /**
     * 统一转化结果集，并过滤错误返回的结果
     */
    public static <T> FlowableTransformer<ApiResponse<T>, T> transformResult() {
        // The default success code is 1, so only responses whose getS() returns 1 pass.
        return transformResultWithCode(1);
    }

    public static <T> FlowableTransformer<ApiResponse<T>, T> transformResultWithCode(final int code) {
        return upstream -> applyCodeCheck(code, upstream);
    }

    private static Publisher applyCodeCheck(final int code, Flowable upstream) {
        // subscribeOn affects the whole upstream even though it follows flatMap, so the request
        // itself runs on io, and observeOn placed last means subscribers receive items on the main
        // thread.
        return upstream.flatMap((Function<ApiResponse, Flowable>) response -> checkCodeResponse(code, response))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Flowable checkCodeResponse(int code, ApiResponse response) throws Exception {
        // With code 1, a response with getS() of 1 and a non-null getV() emits getV() once and
        // completes; a getS() of 0 goes to the error branch.
        if (response.getS() == code) {
            if (response.getV() != null) {
                return justValue(response.getV());
            } else {
                return emptyObservable();
            }
        } else {
            StringBuffer message = new StringBuffer();
            // The message is getMsg(), or the default retry text when that is null or empty, then
            // a pipe, then the status; for example, msg "busy" with status 0 gives "busy|0".
            message.append(TextUtils.isEmpty(response.getMsg()) ? "接口访问异常，请重试" : response.getMsg())
                    .append("|")
                    .append(response.getS());
            return Flowable.error(new Exception(message.toString()));
        }
    }

    /**
     * 统一转化结果集，并过滤错误返回的结果
     */
    public static <T> FlowableTransformer<StringResponse<T>, T> transformStringResult(final String code) {
        return upstream -> applyStringCheck(code, upstream);
    }

    private static Publisher applyStringCheck(final String code, Flowable upstream) {
        return upstream.flatMap((Function<StringResponse, Flowable>) response -> checkStringResponse(code, response))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Flowable checkStringResponse(String code, StringResponse response) throws Exception {
        // equals is called on the expected code, so a null status from the response simply fails
        // the match, while a null code argument throws inside flatMap and reaches subscribers as
        // an error.
        if (code.equals(response.getS())) {
            if (response.getV() != null) {
                return justValue(response.getV());
            } else {
                return emptyObservable();
            }
        } else {
            StringBuffer message = new StringBuffer();
            message.append(TextUtils.isEmpty(response.getMsg()) ? "接口访问异常，请重试" : response.getMsg())
                    .append("|")
                    .append(response.getS());
            return Flowable.error(new Exception(message.toString()));
        }
    }

    private static Publisher applyObjectCheck(Flowable upstream) {
        return upstream.flatMap((Function<Object, Flowable>) response -> checkObjectResponse(response))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The returned transformer is untyped: items that are neither null nor equal to "" pass
     * through unchanged.
     */
    public static <T> FlowableTransformer transformObject() {
        return upstream -> applyObjectCheck(upstream);
    }

    private static Flowable checkObjectResponse(Object response) throws Exception {
        if (response != null && !"".equals(response)) {
            if (response != null) {
                return justValue(response);
            } else {
                return emptyObservable();
            }
        } else {
            StringBuffer message = new StringBuffer();
            // For an empty string response the message is "" plus "|" plus "", so it is just "|".
            message.append(response != null ? response : "接口访问异常，请重试")
                    .append("|")
                    .append(response);
            return Flowable.error(new Exception(message.toString()));
        }
    }

    /**
     * 不返回数据
     */
    public static Flowable emptyObservable() {
        // Emits one empty string and then completes, so downstream onNext still fires once when
        // the payload is null.
        return Flowable.create(emitter -> emitEmpty(emitter), BackpressureStrategy.BUFFER);
    }

    private static void emitEmpty(FlowableEmitter emitter) throws Exception {
        // An exception thrown from onNext or onComplete is handed to onError instead of escaping
        // create.
        try {
            emitter.onNext("");
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    /**
     * 返回数据
     */
    public static <T> Flowable<T> justValue(T value) {
        // A single-item stream built with create; BUFFER only matters if downstream has not yet
        // requested, and it holds at most this one value.
        return Flowable.create(emitter -> emitValue(value, emitter), BackpressureStrategy.BUFFER);
    }

    private static void emitValue(Object value, FlowableEmitter emitter) throws Exception {
        try {
            emitter.onNext(value);
            emitter.onComplete();
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
