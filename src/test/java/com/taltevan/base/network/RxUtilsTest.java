/*
 * Runs one response at a time through an RxUtils transformer into a ResponseCallback that logs
 * each outcome in events as ok:data or fail:msg:code:isNetError. One assertion then checks every
 * outcome of a test, in order. IO work is forced onto the calling thread and the main looper is
 * drained after each run, which keeps the log in call order.
 */
package com.taltevan.base.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RxUtilsTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void runIoInline() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    private <T> void run(T response, FlowableTransformer transformer) {
        Flowable.just(response).compose(transformer).subscribeWith(new ResponseCallback<Object>() {
            @Override
            protected void onSuccess(Object data) {
                events.add("ok:" + data);
            }

            @Override
            protected void onFailure(String msg, int code, boolean isNetError) {
                events.add("fail:" + msg + ":" + code + ":" + isNetError);
            }
        });
        ShadowLooper.idleMainLooper();
    }

    private static ApiResponse<String> api(String json) {
        return new Gson().fromJson(json, new TypeToken<ApiResponse<String>>() { }.getType());
    }

    @Test
    public void resultStatusDecidesSuccessOrFailure() {
        // Traced: status 1 passes V through, and a missing V still succeeds with an empty value.
        // Status 2000 fails with its msg, and 0 without a msg fails with a fixed message.
        // transformResultWithCode(1000) treats 1000 as success.
        run(api("{\"S\":1,\"V\":\"data\"}"), RxUtils.transformResult());
        run(api("{\"S\":1}"), RxUtils.transformResult());
        run(api("{\"S\":2000,\"msg\":\"没有数据\"}"), RxUtils.transformResult());
        run(api("{\"S\":0}"), RxUtils.transformResult());
        run(api("{\"S\":1000,\"V\":\"token\"}"), RxUtils.transformResultWithCode(1000));
        assertEquals("[ok:data, ok:, fail:没有数据:2000:false, fail:接口访问异常，请重试:0:false, ok:token]", events.toString());
    }

    @Test
    public void stringStatusAndRawBodies() {
        StringResponse<String> matched = new Gson().fromJson("{\"S\":\"1\",\"V\":\"v\"}", new TypeToken<StringResponse<String>>() { }.getType());
        StringResponse<String> other = new Gson().fromJson("{\"S\":\"3\",\"msg\":\"m\"}", new TypeToken<StringResponse<String>>() { }.getType());
        run(matched, RxUtils.transformStringResult("1"));
        run(other, RxUtils.transformStringResult("1"));
        // transformObject passes a non-empty raw body through unchanged, while an empty body fails
        // with an empty message and code -1.
        run("{\"S\":1}", RxUtils.transformObject());
        run("", RxUtils.transformObject());
        assertEquals("[ok:v, fail:m:3:false, ok:{\"S\":1}, fail::-1:false]", events.toString());
    }
}
