package com.taltevan.base.network;

import com.taltevan.base.common.ApiConstants;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 实例
 */
public class ServiceFactory {

    /**
     * System property naming the host every request is sent to instead (e.g. "http://127.0.0.1:8123").
     * It is read for each request, relative paths and absolute URLs alike.
     */
    public static final String API_HOST_PROPERTY = "eduol.api";

    /** Keeps the server's session cookie between requests and runs; the app's cache implements it. */
    public interface SessionStore {
        String getSession();

        void saveSession(String session);
    }

    private static SessionStore sessionStore;
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;

    public static Retrofit getInstance() {
        return getRetrofit();
    }

    public static void setSessionStore(SessionStore store) {
        sessionStore = store;
    }

    /**
     * The client behind the Retrofit, for plain requests that should follow the same host setting.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HostInterceptor())
                    .addInterceptor(new SessionInterceptor())
                    .build();
        }
        return httpClient;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // StringConverterFactory comes first so that String results get the raw body.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConstants.questionBankUrl)
                    .client(getHttpClient())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /** Sends the kept session cookie with each request and keeps the one the server sets. */
    private static class SessionInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String session = sessionStore == null ? null : sessionStore.getSession();
            if (session != null && !session.isEmpty()) {
                request = request.newBuilder().header("Cookie", session).build();
            }
            Response response = chain.proceed(request);
            String cookie = response.header("Set-Cookie");
            if (sessionStore != null && cookie != null) {
                sessionStore.saveSession(cookie.split(";")[0]);
            }
            return response;
        }
    }

    /**
     * Where a request for url goes: to the host of the API_HOST_PROPERTY setting when it is set, else
     * to url itself. Requests made outside Retrofit (a file download) go there too.
     */
    public static HttpUrl target(HttpUrl url) {
        String host = System.getProperty(API_HOST_PROPERTY);
        HttpUrl target = host == null ? null : HttpUrl.parse(host);
        if (target == null) {
            return url;
        }
        return url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
    }

    private static class HostInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain.proceed(request.newBuilder().url(target(request.url())).build());
        }
    }
}
